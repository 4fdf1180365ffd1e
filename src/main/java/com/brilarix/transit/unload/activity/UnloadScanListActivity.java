/*
 * Runs the unload-scan screen for one unloading task: it loads the task's local waybill rows,
 * shows piece and waybill totals, and handles barcode scans, task completion and task submission.
 * initDate loads the rows through UnloadScanListService and setViewText turns them into the totals
 * kept in digitEntity. Scans reach threadMessage, are checked, and are passed to
 * service.asyncUploadAndChangeList; the UNLD_21 and UNLD_23 branches then refresh the screen.
 * Completion and submission are handled by the UNLD_25 and UNLD_26 branches. Submit only proceeds
 * once the local task status is COMPLETE, and the UNLD_25 success branch is what writes that
 * status.
 */
package com.brilarix.transit.unload.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.transit.unload.adapter.UnloadScanListAdapter;
import com.brilarix.transit.unload.entity.QryUnldInfo;
import com.brilarix.transit.unload.entity.UnldCrgDetail;
import com.brilarix.transit.unload.entity.UnloadDigitEntity;
import com.brilarix.transit.unload.entity.UnloadScanFinishEntity;
import com.brilarix.transit.unload.entity.UnloadScanSubmitEntity;
import com.brilarix.transit.unload.service.UnloadScanListService;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * name：UnloadScanListActivity
 * 卸车扫描列表界面
 */
public class UnloadScanListActivity extends BasicActivity implements View.OnClickListener {
	private static final String TAG = UnloadScanListActivity.class.getSimpleName();

	private UnloadScanListAdapter adapter;

	private QryUnldInfo info;
	private UnloadScanListService service;
	/**
	 * Waybill rows (query flag "N") shared with the adapter and handed to the service on each
	 * scan; set to null once submission succeeds.
	 */
	private List<UnldCrgDetail> unldDetails = new ArrayList<UnldCrgDetail>();
	/**
	 * Package totals are filled only by the Complete confirmation handler and read by Submit; if
	 * Complete was not run in this screen instance, both stay 0, so the package comparison in
	 * Submit passes.
	 */
	int totalScanpackagepices;
	private int packagepices;
	/**
	 * Becomes true after a submit error whose message contains BDM-6603, so every later submit in
	 * this instance is treated as forced.
	 */
	private boolean flag;

	/** 加载对话款 */
	private CustomProgressDialog refreshDialog;
	/** 扫描按钮 */
	@InjectView(R.id.unload_scan)
	Button unloadScan;
	/** 转包按钮 */
	@InjectView(R.id.bt_packsan)
	Button mpacksan;
	/** ListView */
	@InjectView(R.id.unload_scan_lv)
	ListView mListView;
	/** 撤销扫描勾选框 */
	@InjectView(R.id.cb_upload)
	CheckBox mCheck;
	/** 任务编号 */
	@InjectView(R.id.unload_detail_taskcoad)
	TextView mTaskCode;
	/** 任务状态 */
	@InjectView(R.id.unload_detail_taskstat)
	TextView mTastStat;
	/** 总卸载单数TextView*/
	@InjectView(R.id.unload_detail_tototaskno)
	TextView mTottalTaskNo;
	/** 已卸载单数TextView*/
	@InjectView(R.id.unload_detail_hasunldtaskcoad)
	TextView mHasunldTaskCoad;
	/** 完成Button */
	@InjectView(R.id.unload_detail_complete)
	Button mComplte;
	/** 提交Button */
	@InjectView(R.id.unload_detail_submit)
	Button mSubmit;
	/** 任务编号 */
	private String taskCode;
	/**电子扫描件数、运单等基础数据**/
	private UnloadDigitEntity digitEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView, initDate and initListener run in this order; initDate writes to the injected
		// views and may show a toast, so the layout must be set first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unload_variance_scan);
		initView();
		initDate();
		initListener();
	}

	private void initListener() {
		unloadScan.setOnClickListener(this);
		mpacksan.setOnClickListener(this);
		mComplte.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	private void initDate() {
		refreshDialog = new CustomProgressDialog(this);
		refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		refreshDialog.setTitle(getString(R.string.unload_scan_wait));
		refreshDialog.setMessage(getString(R.string.unload_scan_handing));
		refreshDialog.setCanceledOnTouchOutside(false);
		// The spinner stays up until setViewText or one of the UNLD_25/UNLD_26 handlers dismisses
		// it; on the empty-list path nothing here dismisses it.
		refreshDialog.show();

		// Requires the launching intent to carry extras with a serializable "QryUnldInfo";
		// otherwise this line throws.
		info = (QryUnldInfo) getIntent().getExtras().getSerializable(
				"QryUnldInfo");
		taskCode = info.getTaskCode();
		mTaskCode.setText(taskCode);
		
		service = new UnloadScanListService();
		try {
			// "N" selects waybill rows, while the Complete handler passes "Y" to read package
			// rows.
			unldDetails=service.qureeylist(taskCode,"N");
			if (CollectionUtils.isEmpty(unldDetails)) 
			{
				//将本地任务状态改为未执行
				mTastStat.setText("未执行");
				// With no local rows, the waybill list is requested with the UNLD_04 code, and the
				// counters are not drawn here.
				service.requestdScanList("UNLD_04", info, unldDetails,"N");
				
			}
			else
			{
				String taskStatus=service.qureeyTaskStatus(taskCode);
				if("EXECUTE".equals(taskStatus))
				{
					mTastStat.setText("执行中");
				}
				else if("COMPLETE".equals(taskStatus))
				{
					// A completed task locks scanning, repacking, completing and the undo box;
					// threadMessage drops scans when both scan buttons are disabled.
					mTastStat.setText("已完成");
					unloadScan.setEnabled(false);
					mpacksan.setEnabled(false);
					mComplte.setEnabled(false);
					mCheck.setEnabled(false);
				}
				else
				{
					mTastStat.setText("未执行");
				}
				setViewText();
			}
		} catch (BusiException e) {
			UIUtils.showToast(this, "SQL异常" + e.getMessage());
		}
	}
	/**
	 * 重新统计件数并刷新显示
	 */
	private void setViewText()
	{
		// Rebuilds digitEntity from unldDetails. Example: pieces 5, 3, 4, scanned 5, 0, 2, with
		// the second row marked unusual "Y", gives 2 waybills / 9 pieces in total and 2 unloaded /
		// 7 pieces; unusual rows still add their scanned count.
		digitEntity=new UnloadDigitEntity();
		//已扫描件数总和
		int totalUnldTaskPieces = 0;
		//运单件数总和（不含异常运单）
		int totalTaskPieces = 0;
        //实际已卸载单数（已扫描明细件数大于0的运单数）
        int totalUnldTaskCount = 0;		
		//实际总运单数
		int totalTaskCount= unldDetails.size();

		for (int i = 0; i < unldDetails.size(); i++) {
			UnldCrgDetail unldCrgDetail = unldDetails.get(i);
			totalUnldTaskPieces+=unldCrgDetail.getHasScanCount();
			//运单异常时，无需计算运单件数
			String unusualNo = unldCrgDetail.getUnusualNo();
			if("Y".equals(unusualNo)){
				totalTaskCount--;
			}else{
				totalTaskPieces+= unldCrgDetail.getPieces();
			}
			//已卸载单数（已扫描明细件数大于0的运单数）
			
			if(unldCrgDetail.getHasScanCount()>0){
				totalUnldTaskCount++;
			}
		}
		digitEntity.setTotalTaskPieces(totalTaskPieces);
		digitEntity.setTotalUnldTaskCount(totalUnldTaskCount);
		digitEntity.setTotalUnldTaskPieces(totalUnldTaskPieces);
		// 设置总单/件
		mTottalTaskNo.setText("总票/件：" + totalTaskCount + "/" + digitEntity.getTotalTaskPieces());
		mHasunldTaskCoad.setText("已卸载：" + digitEntity.getTotalUnldTaskCount() + "/" 
								+ digitEntity.getTotalUnldTaskPieces());
		// A new adapter is attached on every recount instead of notifying the old one.
		adapter = new UnloadScanListAdapter(this, unldDetails);
		mListView.setAdapter(adapter);
		if (refreshDialog.isShowing()) {
			refreshDialog.dismiss();
		}
		
	}
	
	/**
	 * 设置界面信息
	 */
	private void initView() {
		super.setTitleText("卸车扫描列表");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The button checks are independent ifs; the Submit check sits inside the try below so
		// that its BusiException is caught.
		int id = v.getId();
		/** 扫描 */
		if (id == R.id.unload_scan) {
			Intent intent = new Intent(this, ScanCameraActivity.class);
			startActivityForResult(intent, 4);

		}
		/** 转包按钮 */
		if (id == R.id.bt_packsan) {
			Intent intent = new Intent(this, UnloadPackageScanListActivity.class);
			intent.putExtra("QryUnldInfo", info);
			startActivity(intent);
		}
		/** 完成按钮 */
		if (id == R.id.unload_detail_complete) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("是否要完成任务");
			dialog.setMessage("点击确定后，任务将不可再操作");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs on the confirm button; the spinner shown here is dismissed on failure
					// below, and otherwise by the UNLD_25 handlers in threadMessage.
					refreshDialog.show();
			
					UnloadScanFinishEntity entity = new UnloadScanFinishEntity();
					entity.setId(UUIDUtils.getUUID());
					entity.setScanFlag(0);
					entity.setScanTime(new Date());
					entity.setTaskCode(taskCode);
					try {
						//计算扫描件数
						int pieces = service.qureeyCaclScanPieces(taskCode);
						entity.setCaclScanPieces(pieces);
						// Sums package rows. Example: pieces 10 and 6, scanned 10 and 0, gives
						// totalScanpackagepices 10, totalUnldCount 1 and packagepices 16.
						List<UnldCrgDetail> packagelist=service.qureeylist(taskCode,"Y");
						int totalUnldCount=0;
						totalScanpackagepices = 0;
						packagepices = 0;
						for (UnldCrgDetail unldCrgDetail : packagelist) {
							 int count= unldCrgDetail.getHasScanCount();
							//累加包已扫描件数
							 if(count>0){
								 totalScanpackagepices += count;
								 totalUnldCount++;
							 }
							 packagepices += unldCrgDetail.getPieces();
							
						}
						//已卸载单数---包括运单和包单
						entity.setTotalVotes(digitEntity.getTotalUnldTaskCount()+totalUnldCount);
						entity.setScanPieces(digitEntity.getTotalUnldTaskPieces() + totalScanpackagepices);
						service.finishUnloadTask(entity);
						
					} catch (PdaException e) {
						if (refreshDialog.isShowing()) {
							refreshDialog.dismiss();
						}
						MessageUtils.sendErrMessage(e.getMessage());
					}
					
					

				}
				
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
			
		}
		/** 提交按钮 */
		try {
			if (id == R.id.unload_detail_submit) {
				// Submit requires the local status COMPLETE and, from qureeyUpdateStatus,
				// confirmation that the completion upload has finished.
				String taskStatus=service.qureeyTaskStatus(taskCode);
				if("COMPLETE".equals(taskStatus))
				{
					Boolean taskUpdateStatus=service.qureeyUpdateStatus(taskCode);
					if(!taskUpdateStatus)
					{
						UIUtils.showToast(this, "完成功能异步任务尚未完全上传到服务器，请稍后再试！");
					}
					else
					{
						final UnloadScanSubmitEntity submitEntity=new UnloadScanSubmitEntity();
						submitEntity.setTaskCode(taskCode);
						submitEntity.setScanTime(new Date());
						//判断是否需要强制提交，如果扫描的件数等于单的件数则直接提交，否则弹出对话框。
						if (digitEntity.getTotalUnldTaskPieces() >= digitEntity.getTotalTaskPieces() && totalScanpackagepices >= packagepices)
						{
							submitEntity.setIsForceSmt(0);
							
							for (int i = 0; i < unldDetails.size(); i++) {
								UnldCrgDetail unldCrgDetail = unldDetails.get(i);
								//标准件数
								int pieces=unldCrgDetail.getPieces();
								//扫描的件数
								int hasScanCount=unldCrgDetail.getHasScanCount();
								if(pieces>hasScanCount)
								{
									submitEntity.setIsForceSmt(1);
									break;
								}
							}
						}
						else
						{
							submitEntity.setIsForceSmt(1);
						}
						
						//之前提交报BDM-6603时强制提交
						if(flag) {
						submitEntity.setIsForceSmt(1);
						}
						//是否强制的状态 1 是 0 否
						if (submitEntity.getIsForceSmt() == 1) 
						{
							AlertDialog.Builder dialog = new AlertDialog.Builder(this);
							dialog.setTitle("发现未扫描任务");
							dialog.setMessage("是否强制提交");
							// A forced submit goes ahead only after the user confirms; Cancel
							// sends nothing.
							dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									
									try {
										refreshDialog.show();
										service.submitUnloadTask(submitEntity);
									} catch (PdaException e) {
										//报BDM-6603时下次提交改为强制提交
										if (e.getMessage().contains("BDM-6603"))
										{
											flag = true;
										}
										MessageUtils.sendErrMessage(e.getMessage());
									}
								
								}
							});
							dialog.setNegativeButton("取消", null);
							dialog.show();
						}
						else
						{
							try {
							refreshDialog.show();
							service.submitUnloadTask(submitEntity);
							} catch (PdaException e) {
								//报BDM-6603时下次提交改为强制提交
								if (e.getMessage().contains("BDM-6603"))
								{
									flag = true;
								}
								MessageUtils.sendErrMessage(e.getMessage());
							}
						}
					}
				}
				else
				{
					UIUtils.showToast(this, "请先点击完成按钮");
				}
			}
		} catch (BusiException e) {
			MessageUtils.sendErrMessage("SQL异常" + e.getMessage());
		}
	}
	
	/**
	 * 线程消息处理
	 * 
	 * @param msg
	 */
	@Override
	public void threadMessage(Message msg) {
		super.threadMessage(msg);
		// 扫描条形码的消息
		if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			//卸车扫描和提交时控制扫描过程
			if(!unloadScan.isEnabled()&&!mpacksan.isEnabled())
			{
				//扫描按钮都已禁用（任务已完成）时无需扫描
				return;
			}
			String currentSheelNo = msg.getData().getString(
					"SCAN_RESULT");
			// A code that fails the waybill-number format check is rejected with sound mode 1, the
			// error tone also used below; mode 2 marks success.
			if (!StringUtils.isWayBillCodeNum(currentSheelNo)) {
				SoundUtils.playerScanGanOkWav(UnloadScanListActivity.this,
						1);
				UIUtils.showShortToast(UnloadScanListActivity.this,
						"扫描识别失败,请重新扫描!");
				return;
			}
			if (StringUtils.isBlank(currentSheelNo)) {
				UIUtils.showToast(this, "扫描结果为空，请重新扫描");
				SoundUtils.playerScanGanOkWav(UnloadScanListActivity.this,
						1);
				return;
			} 
			// Package numbers only get a toast telling the user to use package scanning, and the
			// else branch that would process the scan is skipped.
			if (StringUtils.isPackageNo(currentSheelNo)) {
				UIUtils.showToast(this, "单号为包号，请转包扫描");
			} else {
				System.out.println(currentSheelNo);
				if (!StringUtils.isWibillNO(currentSheelNo)) {
					UIUtils.showToast(this, "非法运单号码！");

					SoundUtils.playerScanGanOkWav(UnloadScanListActivity.this,
							1);
					return;
				} else {
					try {
						//检查运单是否已扫描
						boolean hasScanned = service.hasScanned(currentSheelNo,"N",taskCode);
					if (!mCheck.isChecked()) {
								if (hasScanned) {
									UIUtils.showToast(this, "标签已扫，不可重复扫描");
									SoundUtils
											.playerScanGanOkWav(
													UnloadScanListActivity.this,
													1);
									return;
								}
					} 
					else 
					{
						if (!hasScanned) {
							UIUtils.showToast(this, "运单未扫,不可撤销");
							SoundUtils.playerScanGanOkWav(
									UnloadScanListActivity.this,
									1);
							return;
						}

					}
					} catch (BusiException e) {
						// A lookup failure only shows a toast, and the scan still goes on to the
						// async call below.
						UIUtils.showToast(this, "SQL异常" + e.getMessage());
					}
					//异步计算处理
					service.asyncUploadAndChangeList(taskCode, currentSheelNo,mCheck,unldDetails ,"N",digitEntity);

				}
			}
		}

		// Success and failure both recount from unldDetails; the failure branch also shows the
		// text stored under "UNLD".
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_SUCCESS.ordinal()) {
			setViewText();
		}
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_EXCEPT.ordinal()) {
			setViewText();
			UIUtils.showShortToast(this, msg.getData().getString(
					"UNLD"));
		}
		// Completion success: the local status becomes COMPLETE, which Submit needs. If that write
		// fails, the method returns before the buttons are locked.
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_25_SUCCESS.ordinal()) {
			if (refreshDialog.isShowing()) {
				refreshDialog.dismiss();
			}
			try {
				//完成任务时需要修改本地任务状态
				service.updateTaskStatus(taskCode, "COMPLETE");
			} catch (BusiException e) {
				UIUtils.showToast(this, "SQL异常" + e.getMessage());
				return;
			}
			unloadScan.setEnabled(false);
			mpacksan.setEnabled(false);
			mTastStat.setText("已完成");
			mComplte.setEnabled(false);
			mCheck.setEnabled(false);
			UIUtils.showToast(this, "卸车任务完成");
		}
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_25_EXCEPT.ordinal()) {
			if (refreshDialog.isShowing()) {
				refreshDialog.dismiss();
			}
			UIUtils.showShortToast(this, msg.getData().getString(
					"FINISH"));
		}
		// Submit success clears the field list, deletes the task's local waybill and package rows,
		// and closes the screen.
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_26_SUCCESS.ordinal()) {
			if (refreshDialog.isShowing()) {
				refreshDialog.dismiss();
			}
			unldDetails = null;
			adapter.notifyDataSetChanged();
			UIUtils.showToast(this, "卸车任务提交完成");
			try {
				//根据任务编号将运单和包单删除
				service.deleteTaskByTaskCode(taskCode);
			} catch (BusiException e) {
				MessageUtils.sendErrMessage("SQL异常" + e.getMessage());
			}
			finish();
		}
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_26_EXCEPT.ordinal()) {
			if (refreshDialog.isShowing()) {
				refreshDialog.dismiss();
			}
			UIUtils.showShortToast(this, msg.getData().getString(
					"SUBMIT"));
		}
		// A first successful scan moves the local status from UNSTART to EXECUTE.
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_SUCCESS.ordinal()) {
			// 刷新界面
			// 更新运单列表
			adapter.notifyDataSetChanged();
			try {
				String taskStatus=service.qureeyTaskStatus(taskCode);
				//如果第一次扫描则需要修改本地任务状态为执行中
				if("UNSTART".equals(taskStatus))
				{
					mTastStat.setText("执行中");
					service.updateTaskStatus(taskCode, "EXECUTE");
				}
			} catch (BusiException e) {
				UIUtils.showToast(this, "SQL异常" + e.getMessage());
			}

			// Only the unloaded counter is redrawn, using digitEntity as it stands after the
			// service call; the total counter keeps its value.
			mHasunldTaskCoad.setText("已卸载：" + digitEntity.getTotalUnldTaskCount() + "/" 
										+ digitEntity.getTotalUnldTaskPieces());
			UIUtils.showShortToast(this, "扫描成功");
			SoundUtils.playerScanGanOkWav(UnloadScanListActivity.this, 2);
			

		}
	}

}
