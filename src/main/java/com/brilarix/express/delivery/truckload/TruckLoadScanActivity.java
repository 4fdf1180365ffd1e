/*
 * Runs the truck-loading scan screen for a single task. It shows that task's scanned labels, takes
 * barcodes from a scan thread or from a camera activity, and stores each new label through the
 * shared TruckLoadService. A scan goes from processScanResult to addToScanDB, then
 * updateTaskState, then updateNewData, which reloads the list and the ticket/piece counter.
 * Submitting first checks for unfinished uploads and then asks the service whether child/parent
 * pieces exist. The answer comes back through threadMessage into handleChildrenParent, whose
 * dialogs set the confirm flag and submit. The submit outcome returns to threadMessage, which
 * either navigates or shows a toast. All steps key on the inherited TASKCODE, which onCreate
 * resolves.
 */
package com.brilarix.express.delivery.truckload;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.delivery.truckload.adapter.TruckLoadScanAdapter;
import com.brilarix.express.delivery.truckload.entity.ChildrenParentRequestEntity;
import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskEntity;
import com.brilarix.express.delivery.truckload.entity.ErrorLableEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.delivery.truckload.service.TruckLoadScanAdapterInterface;
import com.brilarix.express.delivery.truckload.service.TruckLoadScanAdapterInterfaceImpl;
import com.brilarix.express.delivery.truckload.service.TruckLoadService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 装车扫描页面
 * 
 */
@SuppressLint("InflateParams")
public class TruckLoadScanActivity extends BasicActivity implements
		View.OnClickListener
{

	/**
	 * Service shared by every instance of this activity. It is created on first use by
	 * getTruckLoadServiceInstance and then reused.
	 */
	private static TruckLoadService loadService;
	/** 调接口需要的对象 */
	private LoadScanEntity entity;
	/** 调接口需要的传入对象 */
	private CreateLoadTaskEntity createLoadTask;
	/** 任务号文本 */
	@InjectView(R.id.truckloading_scan_taskcode_value)
	protected TextView taskcode;
	/** 为一票/件文本 */
	@InjectView(R.id.tv_ticket_piece_value)
	protected TextView pieceOrTicKet;
	/** ListView控件 */
	@InjectView(R.id.truckloading_scan_listview)
	protected ListView truckloading_scan_listview;
	/** 为完成顶层查件布局 */
	@InjectView(R.id.ll_truckloading_scan)
	protected LinearLayout layout;
	/** 为完成提交按钮 */
	@InjectView(R.id.truckloading_scan_button_summit)
	protected Button truckloading_scan_button_summit;
	/** 为完成提扫描交按钮 */
	@InjectView(R.id.truckloading_scan_button_scan)
	protected Button truckloading_scan_button_scan;
	/** 已装车状态文本 */
	@InjectView(R.id.tv_truckloading_scan_state)
	protected TextView truckloading_scan_state;
	/** adapter变量 */
	public TruckLoadScanAdapter truckLoadScanAdapter;
	/** adapterinterface的接口对象 */
	public TruckLoadScanAdapterInterface truckLoadScanAdapterInterface;
	/** 扫描条形码返回的返回单号 */
	private String scanCode;
	/** 判断是否是子母件 */
	private String isExistChildrenParent;
	/** 扫描标签条形码按钮 */
	@InjectView(R.id.truckloading_scan_btn)
	Button btnScan;

	/**
	 * Lazily creates the shared service. Call this rather than reading loadService directly,
	 * because the field stays null until the first call.
	 */
	public static TruckLoadService getTruckLoadServiceInstance()
	{
		if (loadService == null)
		{
			loadService = new TruckLoadService();
		}
		return loadService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truckloading_scan);
		// 为完成按钮监听
		truckloading_scan_button_summit.setOnClickListener(this);
		// 撤销scanning按钮
		truckloading_scan_button_scan.setOnClickListener(this);
		// 接收配载页面的result表名来自装车扫描页面
		Intent intent = getIntent();
		// The task code arrives in one of two ways: as a full CreateLoadTaskEntity from the
		// loading-plan screen, or as a plain task code string when the screen is opened from the
		// task list.
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				createLoadTask = (CreateLoadTaskEntity) bundle
						.getSerializable(Constants.CREATE_LOADTASK);
				if (createLoadTask != null)
				{
					TASKCODE = createLoadTask.getTaskCode();
					taskcode.setText(TASKCODE);
				}
				else
				{// 避免从列表进入，createLoadTask为空的情况
					// In the list-entry path, only the code is in the extras, so the task entity
					// is looked up by that code. The lookup runs even when the code is null.
					TASKCODE = bundle.getString(Constants.TASKCODE_FLAG);
					// 根据任务号查询任务
					createLoadTask = TruckLoadScanActivity
							.getTruckLoadServiceInstance().queryLoadTaskInfo(
									TASKCODE);
					// This null check only controls the label text. createLoadTask may still be
					// null here, and handleChildrenParent allows for that.
					if (TASKCODE != null)
					{// 任务号不为空显示任务号
						taskcode.setText(TASKCODE);

					}
				}
			}
		}
		// 创建adapterinterface的对象
		truckLoadScanAdapterInterface = new TruckLoadScanAdapterInterfaceImpl();
		/* 给adapter关联适配器 */
		truckLoadScanAdapter = new TruckLoadScanAdapter(this,
				truckLoadScanAdapterInterface, TASKCODE);
		/* 设置查询列表到ListView */
		truckloading_scan_listview.setAdapter(truckLoadScanAdapter);
		// 设置标题标签
		String titleTxt = "装车扫描";
		setTitleText(titleTxt);
		// The adapter must exist before this refresh, because updateNewData writes into its list.
		// onResume refreshes again straight after onCreate.
		updateNewData();
		btnScan.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		// Reloading on every resume picks up changes made elsewhere, for example labels removed on
		// RevokeScanActivity.
		updateNewData();
		super.onResume();
	}

	/**
	 * Each message kind is handled in its own if block, keyed by the ordinal of a
	 * MessageHandlerEnum value. A null message matches none of the blocks and is ignored.
	 */
	@Override
	protected void threadMessage(Message msg)
	{
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal())
		{
			// 接收线程里的信息
			scanCode = msg.getData().getSerializable("SCAN_RESULT").toString();
			// Only strings that pass the waybill-number check reach processScanResult. Anything
			// else gets tone 1, the tone every rejection in this class uses, plus a retry toast.
			if (StringUtils.isWayBillCodeNum(scanCode))
			{
				// 调用处理扫描结果
				processScanResult();
			}
			else
			{
				SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 1);
				UIUtils.showShortToast(TruckLoadScanActivity.this,
						"扫描识别失败,请重新扫描!");
			}
		}
		// 1.提交装车扫描任务成功
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_LOAD_TASK_SUCCESS
						.ordinal())
		{
			// Closes the progress dialog that handleChildrenParent opened with setDialogMessage
			// before submitting.
			cancelDialog();
			// 跳转装车任务列表页面
			Intent intent = new Intent(this, TruckLoadActivity.class);
			startActivity(intent);
			// Finishing after opening the task list keeps the back button from returning to a task
			// that has already been submitted.
			finish();
		}
		// 2.正常校验报异常
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_LOAD_TASK_EXCEPTION
						.ordinal())
		{
			cancelDialog();
			// The rejected-label list is passed on with the task code, so ErrorDetailsActivity can
			// show it for this task. This screen stays open underneath.
			@SuppressWarnings("unchecked")
			List<ErrorLableEntity> errorInfoList = (List<ErrorLableEntity>) msg
					.getData().getSerializable(Constants.LOAD_EXCEPTION);
			Intent intent = new Intent(this, ErrorDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constants.ERRORLABLE,
					(Serializable) errorInfoList);
			bundle.putString(Constants.TASKCODE_FLAG, TASKCODE);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 3.未知异常报异常
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_LOAD_TASK_FAIL
						.ordinal())
		{
			cancelDialog();
			String excStr = (String) msg.getData().getSerializable(
					Constants.LOAD_FAIL);
			// Failure texts containing either of the two BDM codes get the same "data is syncing,
			// please wait" toast. Any other failure text is shown as it is.
			if (excStr.contains("BDM-1103"))
			{// 判断是否含有BDM-1103
				UIUtils.showToast(this, "FOSS正在同步数据，请耐心等待！");
			}
			else if (excStr.contains("BDM-5000"))
			{
				UIUtils.showToast(this, "FOSS正在同步数据，请耐心等待！");
			}
			else
			{
				UIUtils.showToast(this, excStr);
			}
		}
		// 4.是否有子母件校验报异常
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_PARENT_FAIL
						.ordinal())
		{
			String excStr = (String) msg.getData().getSerializable(
					Constants.ERRORLABLE);
			UIUtils.showToast(this, excStr);
		}
		// 5.判断是否有子母件
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_PARENT_SUCCESS
						.ordinal())
		{
			@SuppressWarnings("unchecked")
			List<String> list = (List<String>) msg.getData().getSerializable(
					"childrenParent");
			// Only the last list element decides the mode. "Y" and "N" are kept; any other value
			// becomes "S", which handleChildrenParent ignores, so no dialog appears.
			String isParentChildren = list.get(list.size() - 1);
			if (isParentChildren.equals("Y"))
			{
				isExistChildrenParent = "Y";
			}
			else if (isParentChildren.equals("N"))
			{
				isExistChildrenParent = "N";
			}
			else
			{
				isExistChildrenParent = "S";
			}
			handleChildrenParent();
		}
	}

	/**
	 * 获取数据信息，更新
	 */
	private void updateNewData()
	{
		if (truckLoadScanAdapterInterface == null)
		{
			// 创建adapterinterface的对象
			truckLoadScanAdapterInterface = new TruckLoadScanAdapterInterfaceImpl();
		}
		// Fetches every label row for the task. The adapter shows this same list object.
		List<LoadScanInfoEntity> list = truckLoadScanAdapterInterface
				.getData(TASKCODE);
		// 显示已扫描、未扫描数据
		truckLoadScanAdapter.truckLoadScanList = list;
		// 更新
		truckLoadScanAdapter.notifyDataSetChanged();
		// The counter works on a copy because countTicketNum removes duplicates from the list it
		// is given. Passing the adapter's list would remove rows from the screen.
		List<LoadScanInfoEntity> listTemp = new ArrayList<LoadScanInfoEntity>();
		for (int i = 0; i < list.size(); i++)
		{
			listTemp.add(list.get(i));
		}
		// 件数
		int pieces = list.size();
		// 票数
		int tickets = countTicketNum(listTemp);
		// The counter shows tickets over pieces. For labels A-0001, A-0002 and B-0001 it shows
		// "2/3": two waybills and three labels.
		pieceOrTicKet.setText(tickets + "/" + pieces);
	}

	/**
	 * 计算list中最终需要的票数
	 * 
	 * @param list
	 * @return count
	 */
	private int countTicketNum(List<LoadScanInfoEntity> list)
	{
		List<LoadScanInfoEntity> loadList = list;
		// Removes every later row with the same waybill code as row j, so one row per waybill
		// remains. i walks backwards, so a removal never shifts an index still to be checked. For
		// example, [A,B,A,A] becomes [A,B] and the method returns 2.
		for (int j = 0; j < loadList.size() - 1; j++)
		{
			for (int i = loadList.size() - 1; i > j; i--)
			{
				if (loadList.get(i).getWblCode()
						.equals(loadList.get(j).getWblCode()))
				{
					loadList.remove(i);
				}
			}
		}
		return loadList.size();
	}

	/**
	 * 根据任务号更新任务状态
	 * 
	 * @param taskCode
	 */
	private void updateTaskState(String taskCode)
	{
		// Marks the task as "scan" after each accepted scan, whether or not the label was new.
		TruckLoadScanActivity.getTruckLoadServiceInstance().updateTaskState(
				taskCode, "scan");
	}

	/**
	 * 写扫描信息操作数据库
	 */
	private void addToScanDB(String labelCode)
	{
		// The waybill code and the serial part are both taken from the same label code. The full
		// label code is also passed to the service for its own insert.
		String wblcode = BarcodeUtils.splitFourTeenWblcode(labelCode);
		// 先从数据据查该条数据是否已经扫描过
		boolean flag = checkScanInfo(labelCode, TASKCODE);
		// 调用添加查票数据库操作
		if (flag == false)
		{
			// One entity object is reused for every scan. Each call sets a fresh UUID and
			// overwrites every field before storing it.
			if (entity == null)
			{
				entity = new LoadScanEntity();
			}
			// 根据查询条件更新
			entity.setId(UUIDUtils.getUUID());
			// 运单号
			entity.setWblCode(wblcode);
			// 二级标签号
			entity.setLabelCode(BarcodeUtils.splitSeriCode(labelCode));
			// 任务号
			entity.setTaskCode(TASKCODE);
			// 扫描时间
			entity.setScanTime(new Date());
			// 扫描人工号
			entity.setScanUser(PropertieUtils
					.getProperties("loginInfo.userCode"));
			// 扫描状态
			entity.setScanFlag("SCANED");
			// 扫描结果是否正确
			entity.setScanStatus("NORMAL");
			// If the service reports a failed insert, the label is treated as a duplicate, the
			// same as when checkScanInfo finds it first.
			if (TruckLoadScanActivity.getTruckLoadServiceInstance()
					.addToScanDB(entity, BarcodeUtils.splitLabelCode(labelCode)))
			{// 添加成功
				SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 0);
				// 异步发送接口，记录扫描轨迹
				getTruckLoadServiceInstance().sendScanDetails(entity,
						"LOAD_18");
			}
			else
			{// 单号已经扫描过重复扫描
				SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 1);
				UIUtils.showShortToast(TruckLoadScanActivity.this,
						"该标签号已经扫描过了！");
			}
		}
		else
		{// 单号已经扫描过重复扫描
			SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 1);
			UIUtils.showShortToast(TruckLoadScanActivity.this, "该标签号已经扫描过了！");
		}
	}

	/**
	 * 
	 * 检查该标签在该任务中是否已经扫描过
	 * 
	 * @param labelCode
	 * @param taskCode
	 * @return
	 */
	private boolean checkScanInfo(String labelCode, String taskCode)
	{
		return getTruckLoadServiceInstance()
				.checkScanInfo(labelCode, taskCode);
	}

	/**
	 * 将相应的控件和事件联系起来
	 */

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 条形码扫描
		case R.id.truckloading_scan_btn:
			Intent in = new Intent(TruckLoadScanActivity.this,
					ScanCameraActivity.class);
			// Request code 4 must match the case in onActivityResult, or the camera result is
			// dropped.
			startActivityForResult(in, 4);
			break;
		// 提交
		case R.id.truckloading_scan_button_summit:
			// 是否有未上传成功的扫描记录
			if (!checkUpLoadScan())
			{
				// 是否有子母件调用接口
				ChildrenParentRequestEntity entity = new ChildrenParentRequestEntity();
				// 设置taskCode
				entity.setTaskCode(TASKCODE);
				// By this point, the checkUpLoadScan call in the condition has already created
				// loadService, so the direct field access is not null.
				loadService.isExistChildrenParent(entity);
			}
			else
			{
				// Submission is blocked while any scan record for the task is still waiting to
				// upload. The dialog's two buttons only close it.
				final CustomPopupWindow coupon = UIUtils
						.showConfirmDialog(TruckLoadScanActivity.this,
								truckloading_scan_button_summit,
								"温馨提示", "任务还没有上传完成，请稍候再提交！");
				coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						coupon.dismiss();
					}

					@Override
					public void doCancel() {
						coupon.dismiss();
					}
				});
			}
			break;
		case R.id.truckloading_scan_button_scan:
			// Both dialogs are built on screen. Only the confirm button opens RevokeScanActivity.
			final CustomPopupWindow coupon = UIUtils
					.showConfirmDialog(TruckLoadScanActivity.this,
							truckloading_scan_button_scan, "温馨提示",
							"是否确定撤销以下货物装车？");
			coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					coupon.dismiss();
					cancelScan();
				}

				@Override
				public void doCancel() {
					coupon.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 根据子母件接口，动态展示界面
	 */
	public void handleChildrenParent()
	{

		// "Y" shows a child/parent warning first, then the dispatch question. "N" goes straight to
		// the dispatch question. A null or "S" value shows nothing.
		if (isExistChildrenParent != null && isExistChildrenParent.equals("Y"))
		{// 判断是否含有子母件

			final CustomPopupWindow coupons1 = UIUtils.showConfirmDialog(
					TruckLoadScanActivity.this,
					truckloading_scan_button_summit, "温馨提示",
					"存在子母件，若分批配送请提前联系客户，避免产生投诉，确认提交？");
			coupons1.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					coupons1.dismiss();
					final CustomPopupWindow coupon = UIUtils
							.showConfirmDialog2(TruckLoadScanActivity.this,
									truckloading_scan_button_summit,
									"温馨提示", "是否立即派送并触发短信？");
					coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
						@Override
						public void doConfirm() {
							coupon.dismiss();

							// This progress dialog stays up until threadMessage receives a submit
							// result and calls cancelDialog.
							setDialogMessage("提交任务", "提交任务中...");
							// 判断当前任务是否存在
							if (createLoadTask != null)
							{
								// Answering the dispatch question with either button submits the
								// task. Confirm sets flag "Y" and cancel sets "N".
								createLoadTask.setConfirmFlag("Y");
								// 正常调用提交接口
								submitTask();
							}
							else
							{
								// With no task entity, a minimal one is built from only the code,
								// the current time and the flag. avoidNullToSubmitTask then
								// submits it and warns that the task info is incomplete.
								createLoadTask = new CreateLoadTaskEntity();
								createLoadTask.setTaskCode(TASKCODE);
								createLoadTask.setScanTime(new Date());
								createLoadTask.setConfirmFlag("Y");
								// 为空的情况下
								avoidNullToSubmitTask();
							}
						}

						@Override
						public void doCancel() {
							coupon.dismiss();
							if (createLoadTask != null)
							{
								createLoadTask.setConfirmFlag("N");
								// 正常调用提交接口
								submitTask();
							}
							else
							{
								createLoadTask = new CreateLoadTaskEntity();
								createLoadTask.setTaskCode(TASKCODE);
								createLoadTask.setScanTime(new Date());
								createLoadTask.setConfirmFlag("N");
								// 为空的情况下
								avoidNullToSubmitTask();
							}
						}
					});
				}

				@Override
				public void doCancel() {
					coupons1.dismiss();
				}
			});

		}
		else if (isExistChildrenParent != null
				&& isExistChildrenParent.equals("N"))
		{
			// Same submission logic as the second dialog of the "Y" branch, without the
			// child/parent warning.
			final CustomPopupWindow coupon = UIUtils.showConfirmDialog2(
					TruckLoadScanActivity.this,
					truckloading_scan_button_summit, "温馨提示",
					"是否立即派送并触发短信？");
			coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
				@Override
				public void doConfirm() {
					coupon.dismiss();
					setDialogMessage("提交任务", "提交任务中...");
					// 判断当前任务是否存在
					if (createLoadTask != null)
					{
						createLoadTask.setConfirmFlag("Y");
						// 正常调用提交接口
						submitTask();
					}
					else
					{
						createLoadTask = new CreateLoadTaskEntity();
						createLoadTask.setTaskCode(TASKCODE);
						createLoadTask.setScanTime(new Date());
						createLoadTask.setConfirmFlag("Y");
						// 为空的情况下
						avoidNullToSubmitTask();
					}
				}

				@Override
				public void doCancel() {
					coupon.dismiss();
					if (createLoadTask != null)
					{
						createLoadTask.setConfirmFlag("N");
						// 正常调用提交接口
						submitTask();
					}
					else
					{
						createLoadTask = new CreateLoadTaskEntity();
						createLoadTask.setTaskCode(TASKCODE);
						createLoadTask.setScanTime(new Date());
						createLoadTask.setConfirmFlag("N");
						// 为空的情况下
						avoidNullToSubmitTask();
					}
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 4:
			// Result code 5 is the only result the camera activity returns with a barcode in the
			// "barCode" extra. Any other result is ignored.
			if (resultCode == 5)
			{
				// 得到扫描结果
				scanCode = data.getExtras().getString("barCode");
				if (StringUtils.isWayBillCodeNum(scanCode))
				{
					processScanResult();
				}
				else
				{
					SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 1);
					UIUtils.showShortToast(TruckLoadScanActivity.this,
							"扫描识别失败,请重新扫描!");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 是否有未上传成功的扫描记录
	 * 
	 * @return
	 */
	private boolean checkUpLoadScan()
	{
		// True means the task still has scan records that have not uploaded, which blocks
		// submission.
		return getTruckLoadServiceInstance()
				.checkUpLoadScanIsOrNoSuccess(TASKCODE);
	}

	/**
	 * 跳转到撤销列表中
	 */
	private void cancelScan()
	{
		// Passes only the task code. RevokeScanActivity loads the labels to revoke from that code.
		Intent intent = new Intent(TruckLoadScanActivity.this,
				RevokeScanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Constants.TASKCODE_FLAG, TASKCODE);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 提交装车任务操作
	 */
	private void submitTask()
	{
		// 先判断任务对象是否空
		if (createLoadTask != null)
		{
			// 根据任务中的信息开始操作
			getTruckLoadServiceInstance().checkScanInfo(createLoadTask);
		}
	}

	/**
	 * 为空的情况下
	 */
	private void avoidNullToSubmitTask()
	{
		// 根据任务中的信息开始操作
		getTruckLoadServiceInstance().checkScanInfo(createLoadTask);
		// 信息不完全
		UIUtils.showShortToast(this, "创建装车任务信息不完全!");
	}

	/**
	 * 处理扫描结果：将扫描的运单信息存入数据库，并异步上传
	 */
	private void processScanResult()
	{
		// A bare 10-character code is padded with the piece suffix "0001", so "1234567890" becomes
		// the 14-character "12345678900001" and passes the length check below.
		if (scanCode != null && scanCode.length() == 10)
		{
			scanCode = scanCode + "0001";
		}

		// The code must pass BarcodeUtils.isBarcode and also be 18 or 14 characters long. Each
		// failure gets a different toast.
		if (scanCode != null && BarcodeUtils.isBarcode(scanCode))
		{
			if (scanCode.length() == 18 || scanCode.length() == 14)
			{
				// 二级标签号
				String labelCode = BarcodeUtils.splitLabelCode(scanCode);
				// 扫描成功往数据库写数据并异步发到服务器
				addToScanDB(labelCode);
				// 1.根据任务号更新任务状态
				updateTaskState(TASKCODE);
				// 更新list里的数据
				updateNewData();
			}
			else
			{
				// Valid barcodes of any other length are rejected as not being express waybill
				// labels.
				SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 1);
				UIUtils.showShortToast(TruckLoadScanActivity.this, "您扫描的不是快递单号！");
			}
		}
		else
		{
			SoundUtils.playerScanGanOkWav(TruckLoadScanActivity.this, 1);
			UIUtils.showShortToast(TruckLoadScanActivity.this, "扫描标签位数不正确，请核对！");
		}
	}
}
