/*
 * Runs the electronic-waybill scan screen for one task: it reads the task code and route from the
 * launching intent, takes labels from the camera activity or a scan message, validates each one,
 * saves it to the local store and queues it for upload through ScanLoadService. Weight comes from
 * typed input or a Bluetooth scale, never both, and is stamped onto each saved scan. After each
 * scan and on resume, the list and the piece, waybill and revoke counters are reloaded. Submitting
 * sends a finish request, and on success asks whether to hand over to the business department.
 * Each stage's outcome arrives in threadMessage keyed by a message code.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.adapter.EwaybillScanListAdapter;
import com.brilarix.express.accept.ewaybill.entity.EwaybillFinishAcceptEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillScanUploadEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanHandlerOverEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanUploadEntity;
import com.brilarix.express.accept.ewaybill.service.IEwaybillScanListInterface;
import com.brilarix.express.accept.ewaybill.service.NetServiceForEwayBill;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.bluetooths.service.BluetoothScaleUtils;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: EwaybillScanListActivity
 * @Description: 电子运单扫描
 */
public class EwaybillScanListActivity extends BasicActivity implements View.OnClickListener,
		IEwaybillScanListInterface<ScanListDBEntity>,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Filled with the task code and route only at submit time, then sent as the
	 * "finishAcceptEntity" entry of the request map.
	 */
	private EwaybillFinishAcceptEntity finishAcceptEntity;
	// 任务次交接收表
	private ScanHandlerOverEntity upLoadDepartment;
	// 扫描接收功能的Service
	ScanLoadService scanLoadService;
	/**
	 * 装车扫描条码
	 */
	@InjectView(R.id.scan_barcode)
	EditText originalWblCode;
	/** 路由编码和名称 */
	private String revenueCode;
	private String revenueName;
	@InjectView(R.id.ewaybill_scan_taskcode_value)
	protected TextView ewaybillScanTaskcode;
	@InjectView(R.id.ewaybill_scan_state)
	protected TextView ewaybillScanState;
	/** 交接完成标识 */
	private boolean isupLoadDepartment;
	@InjectView(R.id.ewaybill_scan_listview)
	protected ListView listView;
	@InjectView(R.id.ewaybill_scan_button_summit)
	protected Button ewaybillScanButtonSummit;
	@InjectView(R.id.ewaybill_cancel_scan_button)
	protected Button ewaybillCancelScan;
	
	// 扫描
	@InjectView(R.id.scan_button)
	Button btnscan;
	// 一共扫描的件数
	@InjectView(R.id.total_piece_value)
	protected TextView totalPieceValue;
	// 一共扫描的票数
	@InjectView(R.id.total_tickets_value)
	protected TextView totalTicketsValue;
	// 一共撤销数量
	@InjectView(R.id.total_cancel_value)
	protected TextView totalCancelValue;
	// 扫描列表适配器
	private EwaybillScanListAdapter adapter;

	/**
	 * Manual-weight mode; the click handlers keep it and blueToothWeight mutually exclusive, so
	 * unchecking one happens whenever the other is checked.
	 */
	@InjectView(R.id.weight)
	private CheckBox chekWeight; // 是否录入重量
	@InjectView(R.id.et_weight)
	private EditText et_weight; // 重量
	@InjectView(R.id.blue_weight)
	private CheckBox blueToothWeight;// 是否使用蓝牙电子秤

	/**
	 * Reused for every scan and overwritten field by field (with a fresh UUID) before being passed
	 * to sendScanDetails for upload.
	 */
	private ScanUploadEntity scanUploadEntity;
	/**
	 * Reused record written to the local scan database for a newly accepted label; created lazily
	 * on the first accepted scan.
	 */
	private EwaybillScanUploadEntity ewaybillScanUploadEntity;
	String waybill;
	Intent intent;

	/**
	 * Views must be injected and scanLoadService created before initView runs, because initView
	 * builds the adapter from getData, which queries that service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillscanlist);
		String titleTxt = getResources().getString(R.string.ewaybillscanlist);
		setTitleText(titleTxt);
		originalWblCode.setEnabled(false);
		if (scanLoadService == null) {
			scanLoadService = new ScanLoadService();
		}
		if (finishAcceptEntity == null) {
			finishAcceptEntity = new EwaybillFinishAcceptEntity();
		}
		if (upLoadDepartment == null) {
			upLoadDepartment = new ScanHandlerOverEntity();
		}
		if (scanUploadEntity == null) {
			scanUploadEntity = new ScanUploadEntity();
		}
		ewaybillScanButtonSummit.setOnClickListener(this);
		chekWeight.setOnCheckedChangeListener(this); // 绑定监听器(重量)
		btnscan.setOnClickListener(this);// 扫描
		ewaybillCancelScan.setOnClickListener(this);// 电子运单撤销
		chekWeight.setOnClickListener(this);
		blueToothWeight.setOnClickListener(this);
		blueToothWeight.setOnCheckedChangeListener(this);
		this.initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化页面
	 * @return void
	 */
	private void initView() {
		// TASKCODE, taken from the extras below, keys every service query, save and request in
		// this screen; if the intent has no extras it is not set here.
		originalWblCode.setEnabled(false);
		// 获取任务号
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			TASKCODE = bundle.getString(Constants.EWATBILL_TASKCODE_FLAG);
			
			// 路由名称编码和 路由信息
			revenueCode = bundle.getString(Constants.REVENUE_CODE);
			revenueName = bundle.getString(Constants.REVENUE_NAME);
			ewaybillScanTaskcode.setText(this.TASKCODE);
			ewaybillScanState.setText("执行中");
			UIUtils.showShortToast(this, revenueCode + revenueName);
		}
		// The adapter starts from getAllScanListData, while later refreshes in updateNewData swap
		// in getScanListData.
		adapter = new EwaybillScanListAdapter(EwaybillScanListActivity.this,
				getData());
		listView.setAdapter(adapter);
		// Replaces the service instance made in onCreate; the adapter's initial data was already
		// read through the earlier one.
		scanLoadService = new ScanLoadService();
		
		// 获取卡车号
		ExpressApplication.getInstance().getPdaInfo();
		upLoadDepartment.setTruckCode((String) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.truckCode));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scale link is closed only when the scale box is still checked, matching the case
		// where the reading thread was started.
		if(blueToothWeight.isChecked()){
			BluetoothScaleUtils.closeScaleConnect();
		}
	}
	
	/**
	 * Reloading here refreshes the list and counters after returning from the camera or the revoke
	 * screen.
	 */
	@Override
	protected void onResume() {
		updateNewData();
		super.onResume();
	}
	/**
	 * Receives scale events from the background thread started in the blue_weight click case;
	 * every message first dismisses the progress dialog opened when connecting or disconnecting.
	 */
	Handler weightHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cancelDialog();
			 if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SCALE_CONNECT_SUCCESS.ordinal()) {// 链接蓝牙电子秤成功
				// 显示对话框
				UIUtils.showShortToast(EwaybillScanListActivity.this, "蓝牙电子秤连接成功，正在接受数据");
			} else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SCALE_WEIGHT.ordinal()) {// 获取蓝牙电子秤数据
				if (msg.obj != null) {
					float weight = (Float) msg.obj;
					// A received reading overwrites the weight field, so the latest scale value is
					// what the next scan stores.
					et_weight.setText(""+weight);
				}
			} else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SCALE_CONNECT_FAILURE.ordinal()) {// 蓝牙电子秤连接失败
				// Unchecking here lets a later tap start a fresh connection attempt.
				blueToothWeight.setChecked(false);
				UIUtils.showShortToast(EwaybillScanListActivity.this, "蓝牙电子秤连接失败，请重新连接");
			} else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SCALE_CLOSED.ordinal()){//蓝牙被人为断开
				et_weight.setText("");
				UIUtils.showShortToast(EwaybillScanListActivity.this, "蓝牙电子秤已断开连接");
			}
		}
	};

	/** 规范handle写法 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			Constants.MessageHandlerEnum.EWAYBILLSCAN.ordinal();
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	/**
	 * Dispatches the submit, revoke, weight-mode, scale-mode and scan buttons; the checkbox modes
	 * are driven from clicks, not from onCheckedChanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ewaybill_scan_button_summit:
			// When the service reports true for this task, scans are still waiting to upload, so
			// only a notice is shown and nothing is submitted.
			if (!checkUpLoadScan()) {
				final CustomPopupWindow coupons = UIUtils.showConfirmDialog(EwaybillScanListActivity
						.this, ewaybillScanButtonSummit, "温馨提示", "校验扫描完成，是否提交任务");
				coupons.setClickHandler(new CustomPopupWindow.ClickHandler() {
					public void doConfirm() {
						coupons.dismiss();
						setDialogMessage("提交任务", "提交任务中...");
						// The outcome arrives later as an EWAYSCANFISH message in threadMessage.
						submitTask();
					}

					@Override
					public void doCancel() {
						coupons.dismiss();
					}
				});

			} else {
				final CustomPopupWindow coupon = UIUtils.showConfirmDialog(
						EwaybillScanListActivity.this, ewaybillScanButtonSummit,
						"温馨提示", "运单数据正在排队上传,请稍后重试");

				coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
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
		// Revoking happens on a separate screen; counts refresh in onResume when it returns.
		case R.id.ewaybill_cancel_scan_button: {
			final CustomPopupWindow coupons = UIUtils.showConfirmDialog(this, this.ewaybillCancelScan,
					"温馨提示", "是否确定撤销以下货物装车？");

			coupons.setClickHandler(new CustomPopupWindow.ClickHandler() {
				public void doConfirm() {
					coupons.dismiss();
					cancelScan();
				}

				@Override
				public void doCancel() {
					coupons.dismiss();
				}
			});
			break;
		}

		case R.id.weight:
			if (chekWeight.isChecked()) {
				et_weight.setVisibility(View.VISIBLE);
				et_weight.setEnabled(true);
				et_weight.setText("");
				// Switching to typed weight drops an active scale connection so the two sources
				// never both write et_weight.
				if(blueToothWeight.isChecked()){
					showDialog("处理中", "正在断开蓝牙电子秤...");
					blueToothWeight.setChecked(false);
					BluetoothScaleUtils.closeScaleConnect();
				}
			} else {
				et_weight.setText("");
				et_weight.setEnabled(false);

			}
			break;
		case R.id.blue_weight:
			if (blueToothWeight.isChecked()) {
				et_weight.setVisibility(View.VISIBLE);
				// A scale must already be chosen and reported connected; otherwise the box is
				// reverted and no thread is started.
				if(BluetoothScaleUtils.IsConnect()){
					showDialog("处理中", "正在连接蓝牙电子秤...");
				}else{
					blueToothWeight.setChecked(false);
					UIUtils.showToast(this,"请先选择要连接的蓝牙电子秤");
					return;
				}
				et_weight.setEnabled(false);
				et_weight.setText("");
				// The field is made read-only and cleared so only scale readings fill it.
				chekWeight.setChecked(false);
				//开启获取重量线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the UI thread because opening the link and reading weights
						// block; results come back only through weightHandler.
						BluetoothScaleUtils.openConnect();
						BluetoothScaleUtils.getWeight(weightHandler);
					}
				}).start();
			} else {
				showDialog("处理中", "正在断开蓝牙电子秤...");
				BluetoothScaleUtils.closeScaleConnect();
			}
			break;
		// Typed weight is validated before the camera opens so a bad value does not waste a scan.
		case R.id.scan_button:
			// 扫描之前先判断是否选择重量
			String weight = et_weight.getText().toString();
			if (chekWeight.isChecked()) {// 选中了重量
				// 判断有没有输入重量
				if (StringUtils.isBlank(weight)) {
					Toast.makeText(EwaybillScanListActivity.this, "请输入重量",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 判断重量
				float inputWeight;
				try {
					inputWeight = Float.parseFloat(weight);
				} catch (NumberFormatException e) {
					// Text that is not a number becomes -1 so the range check below rejects it,
					// e.g. "abc" gives -1, which is below 0.
					inputWeight = -1;
				}
				// Accepted range is 0 to 50 inclusive; for example 50 passes and 50.1 is refused.
				if (inputWeight > 50 || inputWeight < 0) {// 重量大于50或者是负数
					Toast.makeText(EwaybillScanListActivity.this, "重量不符，请核实！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 开启二维码扫描
			intent = new Intent(EwaybillScanListActivity.this,
					ScanCameraActivity.class);
			// Request code 4 is what onActivityResult matches to read the scanned code.
			startActivityForResult(intent, 4);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: submitTask @Description:提交任务，发送交接扫描指令 @param @return void @throws
	 */
	public void submitTask() {
		// TASKCODE and the route fields must be set before the map is built, as the entity is
		// handed over by reference.
		this.finishAcceptEntity.setTaskCode(this.TASKCODE);
		finishAcceptEntity.setRevenueCode(revenueCode);
		finishAcceptEntity.setRevenueName(revenueName);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("finishAcceptEntity", this.finishAcceptEntity);
		NetServiceForEwayBill netServiceFor = new NetServiceForEwayBill(handle,
				this, map);
		netServiceFor.start();
	}

	/**
	 * @Title: cancelScan @Description: 撤销扫描 @param @return void @throws
	 */
	private void cancelScan() {
		// Passes the same "ACCT_39" type that sendScanDetails uses, together with the task code.
		Intent revokeIntent = new Intent(this, RevokeScanLoadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Constants.TASKCODE_FLAG, this.TASKCODE);
		bundle.putString("type", "ACCT_39");
		revokeIntent.putExtras(bundle);
		startActivity(revokeIntent);
	}

	/**
	 * @Title: upLoadDepmentDaiog
	 * @Description: 提示是否交接营业部，确认后发送交接请求，取消则关闭页面
	 * @return void
	 */
	public void upLoadDepmentDaiog() {
		// Shown only after a successful finish request; confirming sends the department handover,
		// whose outcome arrives as EWAYUPLOADDEPARTMENT.
		final CustomPopupWindow coupons = UIUtils.showConfirmDialog(
				EwaybillScanListActivity.this, ewaybillScanButtonSummit,
				"温馨提示", "是否交接营业部");
		coupons.setClickHandler(new CustomPopupWindow.ClickHandler() {
			public void doConfirm() {
				// The truck code was stored on this entity in initView, so only the task code is
				// added here.
				upLoadDepartment.setTaskCode(TASKCODE);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("upLoadDepartment", upLoadDepartment);
				NetServiceForEwayBill netServiceFor = new NetServiceForEwayBill(
						handle, EwaybillScanListActivity.this, map);
				netServiceFor.start();
				coupons.dismiss();
			}

			@Override
			public void doCancel() {
				// Declining the handover closes the screen without recording any further task
				// state.
				finish();
				coupons.dismiss();
			}
		});
	}

	/**
	 * 
	 * @Title: checkUpLoadStatus @Description: 验证是否能提交 @param @param taskCode
	 * @param @return @return String @throws
	 */
	public String checkUpLoadStatus(String taskCode) {
		String status = scanLoadService.checkUpLoadStatus(taskCode);
		return status;
	}

	/**
	 * @Title: checkUpLoadScan @Description: 验证是否能提交 @param @return @return
	 *         boolean @throws
	 */
	private boolean checkUpLoadScan() {
		// Returns the service's answer unchanged; onClick treats true as uploads still pending.
		boolean isUpload = scanLoadService
				.checkUpLoadScanIsOrNoSuccess(this.TASKCODE);
		return isUpload;
	}

	/**
	 * 获取适配器模型的方法
	 */
	@Override
	public List<ScanListDBEntity> getData() {
		// Used once, when the adapter is built in initView.
		return scanLoadService.getAllScanListData(this.TASKCODE);
	}
	
	
	
	/**
	 * Only request code 4 is handled; resultCode is not consulted, and a null data intent ends
	 * handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle infoBundleStr = null;
			infoBundleStr = data.getExtras();
			switch (requestCode) {
			case 4: {

				// The camera activity returns the code under the "barCode" extra.
				waybill = infoBundleStr.getString("barCode");
				// Each rejection plays sound 1 and stops here, so processScanResult only sees
				// codes that pass the waybill-number check and start with 6, 8 or 9.
				if (!StringUtils.isWayBillCodeNum(waybill)) {
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
					UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
					return;
				}
				// 判断是否是电子运单
				if (!(waybill.startsWith("6") || waybill.startsWith("8") || waybill.startsWith("9"))) {
					Toast.makeText(EwaybillScanListActivity.this,
							"扫描的单号" + waybill + "非电子运单",
							Toast.LENGTH_SHORT).show();
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
					return;
				}
				// 处理扫描结果
				processScanResult(waybill);
			}
			}
		}
	}
	
	/**
	 * Shared by the camera path and the scan-message path: it rechecks weight, normalises the code
	 * to a label barcode and hands the label to addToScanDB.
	 */
	public void processScanResult(String waybill) {
		// 判断是否有重量
		String weight = et_weight.getText().toString();
		// A blank weight is allowed here and is later stored as "0"; a present weight must lie
		// within 0 to 50.
		if (!StringUtils.isBlank(weight)) {
			if (Float.parseFloat(weight) > 50 || Float.parseFloat(weight) < 0) {// 重量大于50或者是负数
				Toast.makeText(EwaybillScanListActivity.this, "重量不符，请核实！",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Only digits pass; for example "6A12" is refused before any length checks.
		if (!waybill.matches("[0-9]+")) {
			Toast.makeText(EwaybillScanListActivity.this, "您扫描的不是快递单号！", 0)
					.show();
			return;
		}
		// 判断有没有加0
		if (waybill != null && waybill.length() == 10) {
			// A 10-digit waybill is widened to a 14-digit label as the first piece, e.g.
			// "6123456789" becomes "61234567890001".
			waybill = waybill + "0001";
		}
		boolean flagBar = BarcodeUtils.isBarcode(waybill);
		if (waybill != null && flagBar) {
			// After the barcode check, only 14- or 18-digit codes are accepted; a valid barcode of
			// another length gets the "not an express number" message instead of the length
			// message.
			if (waybill.length() == 18 || waybill.length() == 14) {
				// 拆分条码得到标签号
				String labelCode = BarcodeUtils.splitLabelCode(waybill);
				// The list and counters are refreshed right after each attempt, whether or not
				// addToScanDB accepted the label.
				addToScanDB(labelCode);
				// 刷新（扫描计数）扫描分批的新列表
				updateNewData();
			} else {
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(EwaybillScanListActivity.this, "您扫描的不是快递单号！", 0)
						.show();
			}
		} else {
			SoundUtils.playerScanGanOkWav(this, 1);
			Toast.makeText(EwaybillScanListActivity.this, "扫描标签位数不正确，请核对！", 0)
					.show();
		}
	}


	/**
	 * @Title: addToScanDB @Description: 向数据库添加一条扫描信息 @param @param
	 *         labelCode @return void @throws
	 */
	public void addToScanDB(String labelCode) {
		// Stays 0 when no weight is entered, so the blank case below stores "0".
		float fWeight = 0.0f;
		// The waybill code is derived from the label before any checks, so both the new-scan and
		// restore paths use the same split.
		String wblCode = BarcodeUtils.splitFourTeenWblcode(labelCode);
		// 判断条码是否已扫描
		boolean flag = checkScanInfo(labelCode, this.TASKCODE);
		// 判断条码是否已录入卡车（已检校）
		boolean isTrunck = scanLoadService.checkLabelExistsTruck(labelCode);
		// Four outcomes follow: already scanned in this task is refused; absent from the truck is
		// refused; a revoked label is restored; otherwise a new record is saved and uploaded.
		boolean isRevoke = scanLoadService
				.checkIsRevoke(labelCode, this.TASKCODE);
		if (!flag) {
			if (isTrunck) {
				if (!isRevoke) {
					//保存电子运单
					if (ewaybillScanUploadEntity == null) {
						ewaybillScanUploadEntity = new EwaybillScanUploadEntity();
					}
					// Each accepted scan gets a new UUID even though the entity object is reused.
					ewaybillScanUploadEntity.setId(UUIDUtils.getUUID());
					ewaybillScanUploadEntity.setWblCode(wblCode);//运单
					String ser = BarcodeUtils.splitSeriCode(labelCode);
					ewaybillScanUploadEntity.setLabelCode(ser);// 标签号
					ewaybillScanUploadEntity.setTaskCode(this.TASKCODE);
					ewaybillScanUploadEntity.setScanTime(new Date());
					ewaybillScanUploadEntity
							.setScanStatus("NORMAL");
					// 添加重量
					String weight = et_weight.getText().toString();
					if (!StringUtils.isBlank(weight)) {
						// Rounds to two decimals via hundredths, e.g. 3.456 gives 345.6, rounded
						// to 346, divided to 3.46.
						int iWeight = Math.round(Float.parseFloat(weight) * 100);
						fWeight = (float) iWeight / 100;
					} 
						//路由编码和名称
						ewaybillScanUploadEntity.setRevenueCode(revenueCode);
						ewaybillScanUploadEntity.setRevenueName(revenueName);
						if ("".equals(weight)) {
							ewaybillScanUploadEntity.setWeight("0");
						} else {
							ewaybillScanUploadEntity.setWeight(fWeight + "");
						}
						ewaybillScanUploadEntity
								.setScanFlag("SCANED");
						// The upload record mirrors the saved record but uses scan status "SCANED"
						// and the same serial-number label.
						if (this.scanUploadEntity == null) {
							scanUploadEntity = new ScanUploadEntity();
						}
						//路由编码
						scanUploadEntity.setRevenueCode(revenueCode);
						scanUploadEntity.setId(UUIDUtils.getUUID());
						scanUploadEntity.setLabelCode(ser);// 标签号
						scanUploadEntity
								.setScanStatus("SCANED");
						scanUploadEntity.setScanTime(new Date());
						scanUploadEntity.setTaskCode(this.TASKCODE);
						scanUploadEntity.setWblCode(wblCode);//运单
						if ("".equals(weight)) {
							scanUploadEntity.setWeight("0");
						} else {
							scanUploadEntity.setWeight(fWeight + "");
						}
						// 保存到本地数据库
						if (scanLoadService
								.addToScanDB(ewaybillScanUploadEntity)) {
							// 添加成功，发送上传扫描指令
							scanLoadService.sendScanDetails(scanUploadEntity,
									"ACCT_39");
							// Upload is queued only after the local save succeeds, so the upload
							// record always has a matching stored row.
							SoundUtils.playerScanGanOkWav(this, 0);
						} else {
							SoundUtils.playerScanGanOkWav(this, 1);
							UIUtils.showShortToast(this, "该标签号保存成功！");
						}
					} else {
						// 撤销件中已存在，获取撤销件的扫描记录并改为正常状态
						EwaybillScanUploadEntity entity = scanLoadService
								.getEntityEwayBill(this.TASKCODE, labelCode);
						// For a revoked label, the waybill and label are read from the stored
						// revoke record rather than from the scanned code.
						if (scanUploadEntity == null) {
							scanUploadEntity = new ScanUploadEntity();
						}
						scanUploadEntity.setId(UUIDUtils.getUUID());
						String ser = BarcodeUtils.splitSeriCode(entity
								.getLabelCode());
						scanUploadEntity.setRevenueCode(revenueCode);
						scanUploadEntity.setLabelCode(ser);// 标签号
						scanUploadEntity
								.setScanStatus("SCANED");
						scanUploadEntity.setScanTime(new Date());
						scanUploadEntity.setTaskCode(this.TASKCODE);
						scanUploadEntity.setWblCode(entity.getWblCode());//运单
						// 添加重量
						String weights = et_weight.getText().toString();
						if ("".equals(weights)) {
							scanUploadEntity.setWeight("0");
						} else {
							int iWeight = Math.round(Float.parseFloat(weights) * 100);
							fWeight = (float) iWeight / 100;
							scanUploadEntity.setWeight(fWeight + "");
						}
						// The raw weight text is passed to the update, while the upload record
						// gets the rounded value.
						if (scanLoadService.updateScanDB(this.TASKCODE,
								labelCode, weights)) {
							SoundUtils.playerScanGanOkWav(this, 0);
							scanLoadService.sendScanDetails(scanUploadEntity,
									"ACCT_39");
						} else {
							SoundUtils.playerScanGanOkWav(this, 1);
							UIUtils.showShortToast(this, "该标签号保存成功！");
						}

					}
			} else {
				// Reached when the label is not found on the truck.
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "该标签号已经扫描过完成了,请不要重复扫描！");
			}
		} else {
			// Reached when the label already exists for this task, which prevents duplicate
			// pieces.
			SoundUtils.playerScanGanOkWav(this, 1);
			UIUtils.showShortToast(this, "该标签号已经扫描过了！");
		}

	}

	/**
	 * @Title: updateTaskState @Description: 更新任务状态 @param @param
	 *         taskCode @param @param exeSuccess @param @return
	 *         boolean @throws
	 */
	public boolean updateTaskState(String taskCode, String exeSuccess) {
		// The "scan" argument is passed as the third parameter on every call from this class.
		boolean updateFlag = scanLoadService.updateScanTaskState(taskCode,
				exeSuccess, "scan");
		return updateFlag;
	}

	/**
	 * @Title: updateNewData @Description: 刷新最新的数据列表方法 @param @return void @throws
	 */
	private void updateNewData() {
		// The same list object becomes the adapter's data, so it must not be changed by the
		// counting below.
		List<ScanListDBEntity> list = scanLoadService
				.getScanListData(this.TASKCODE);
		this.adapter.list = list;
		this.adapter.notifyDataSetChanged();
		// countTicketNum removes entries from the list it is given, so it works on this copy to
		// keep the adapter's rows intact.
		List<ScanListDBEntity> listTemp = new ArrayList<ScanListDBEntity>();
		for (int i = 0; i < list.size(); i++) {
			listTemp.add(list.get(i));
		}
		// Pieces count every label row, while tickets count distinct waybill codes.
		int pieces = list.size();
		int tickets = countTicketNum(listTemp);
		// 刷新撤销数量
		int countClear = scanLoadService.getClearCount(this.TASKCODE);
		if (pieces == 0) {
			totalPieceValue.setText("0");
		} else {
			totalPieceValue.setText(String.valueOf(pieces));
		}
		if (tickets == 0) {
			totalTicketsValue.setText("0");
		} else {
			totalTicketsValue.setText(String.valueOf(tickets));
		}
		if (countClear == 0) {
			totalCancelValue.setText("0");
		} else {
			totalCancelValue.setText(String.valueOf(countClear));
		}
	}
	/**
	 * @Title: countTicketNum @Description: 计算票数方法 @param @param list @param @return
	 *         int @throws
	 */
	private int countTicketNum(List<ScanListDBEntity> list) {
		// Deduplicates in place by waybill code, keeping the first occurrence; for codes A, B, A,
		// C the second A is removed and 3 is returned.
		List<ScanListDBEntity> loadList = list;
		// The inner loop walks from the end down, so removing index j never shifts an element it
		// has yet to visit.
		for (int i = 0; i < loadList.size() - 1; i++) {
			for (int j = loadList.size() - 1; j > i; j--) {
				if (loadList.get(j).getWblCode()
						.equals(loadList.get(i).getWblCode())) {
					loadList.remove(j);
				}
			}
		}
		return loadList.size();
	}

	/**
	 * @Title: checkScanInfo @Description: 查重 @param @param labelCode @return
	 *         boolean @throws
	 */
	public boolean checkScanInfo(String labelCode, String taskCode) {
		return scanLoadService.checkLabelExists(labelCode, taskCode);
	}

	/**
	 * Handles outcomes by message code: scan result, finish result, handover result and a
	 * phone-scanned barcode; each failure carries its text under the "failure" key.
	 */
	@Override
	protected void threadMessage(Message msg) {
		if (msg.what == Constants.MessageHandlerEnum.EWAYBILLSCAN.ordinal()) {
			Bundle bund = msg.getData();
			// 是否失败
			if (bund.containsKey("failure")) {
				UIUtils.showToast(EwaybillScanListActivity.this,
						"扫描单号失败:" + bund.getString("failure"));
			} else {
				UIUtils.showShortToast(EwaybillScanListActivity.this, "扫描单号成功");
			}
			// The screen closes after this outcome whether it failed or succeeded.
			finish();
		} else if (msg.what == Constants.MessageHandlerEnum.EWAYSCANFISH.ordinal()) {
			Bundle bund = msg.getData();
			cancelDialog();
			// 是否失败
			if (bund.containsKey("failure")) {
				cancelDialog();
				UIUtils.showToast(EwaybillScanListActivity.this, ":"
						+ bund.getString("failure"));
			} else {
				// The finish request succeeded, so task state "2" is recorded before the handover
				// question is asked.
				updateTaskState(this.TASKCODE, "2");
				cancelDialog();
				upLoadDepmentDaiog();
			}
		} else if (msg.what == Constants.MessageHandlerEnum.EWAYUPLOADDEPARTMENT.ordinal()) {
			Bundle bund = msg.getData();
			// 是否失败
			if (bund.containsKey("failure")) {
				UIUtils.showToast(EwaybillScanListActivity.this, ":"
						+ bund.getString("failure"));
			} else {
				// Task state "4" is recorded and the screen closed only when the handover reply
				// carries no failure.
				isupLoadDepartment = true;// 标识交接完成
				if (isupLoadDepartment) {// 交接完成
					updateTaskState(this.TASKCODE, "4");
					Toast.makeText(EwaybillScanListActivity.this, "交接完成", 1).show();
					finish();
				} else {
					Toast.makeText(EwaybillScanListActivity.this, "交接失败,请重新交接",
							1).show();
				}
			}
		} else if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE
				.ordinal()) {//手机扫码
			
			//1.检验扫的条码是否是运单
			if(!StringUtils.isWayBillCodeNum(msg.getData().getString("SCAN_RESULT"))){
				SoundUtils.playerScanGanOkWav(EwaybillScanListActivity.this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
				return;
			}
			
			
			// 【处理录入扫描、蓝牙电子秤】
			String weight = et_weight.getText().toString();
			// In either weight mode a weight must be present and numeric before the scanned code
			// is used.
			if (chekWeight.isChecked() || blueToothWeight.isChecked()) {
				// 检验重量是否录入
				if (StringUtils.isBlank(weight)) {
					Toast.makeText(EwaybillScanListActivity.this, "请输入重量在扫描",
							Toast.LENGTH_SHORT).show();
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
					return;
				}
				// 重量限制在50公斤
				try {
					// Parsed once only to catch non-numeric text; negative values are left to the
					// range check in processScanResult.
					Float.parseFloat(weight);
				} catch (NumberFormatException e) {
					Toast.makeText(EwaybillScanListActivity.this, "重量不符，请核实！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Upper limit is 50; for example 50.5 is refused here.
				if (Float.parseFloat(weight) > 50) {
					Toast.makeText(EwaybillScanListActivity.this, "重量不可超过50千克！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String result = msg.getData().getString("SCAN_RESULT");
				if (StringUtils.isBlank(result)) {
					Toast.makeText(EwaybillScanListActivity.this, "获取扫面结果为空！",
							Toast.LENGTH_SHORT).show();
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
					return;
				} else if (result.startsWith("6") || result.startsWith("8")
						|| result.startsWith("9")) {// 电子运单以6、8、9开头
					processScanResult(result);
					
				} else {
					Toast.makeText(EwaybillScanListActivity.this,
							"扫描的单号" + result + "非电子运单", Toast.LENGTH_SHORT)
							.show();
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
				}
			} else { // 【处理不录入扫描】
				// Without a weight mode, blank weight is fine and processScanResult stores "0".
				String result = msg.getData().getString("SCAN_RESULT");
				if (StringUtils.isBlank(result)) {
					Toast.makeText(EwaybillScanListActivity.this, "获取扫面结果为空！",
							Toast.LENGTH_SHORT).show();
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
					return;
				} else if (result.startsWith("6") || result.startsWith("8")
						|| result.startsWith("9")) {// 电子运单以6、8、9开头
					processScanResult(result);
				} else {
					Toast.makeText(EwaybillScanListActivity.this,
							"扫描的单号" + result + "非电子运单", Toast.LENGTH_SHORT)
							.show();
					SoundUtils.playerScanGanOkWav(
							EwaybillScanListActivity.this, 1);
				}
			}
			
		}
	}

	/**
	 * Kept to satisfy the listener interface; all checkbox behaviour is handled in the click cases
	 * for R.id.weight and R.id.blue_weight.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
