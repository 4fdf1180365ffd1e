/*
 * Lets the user revoke an already scanned waybill within a task. A barcode arrives from the camera
 * screen's result or as a THREAD_SCAN_BARCODE message, and processScanResult normalises and checks
 * its length. managerCode then splits it into waybill, label and serial codes and, if the task
 * holds it, sends a cancel request through the shared ScanLoadService, picking the truck or scan
 * entity by the "type" extra. threadMessage handles the cancel success and fail messages. lcode
 * and TASKCODE are set before the request and read again when success arrives, so a newer scan in
 * between replaces them.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.entity.EwaybillScanUploadEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanUploadEntity;
import com.brilarix.express.accept.ewaybill.entity.TruckUploadEntity;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.Date;

/**
 * 撤销扫描
 * 
 * 
 */
public class RevokeScanLoadActivity extends BasicActivity implements View.OnClickListener {

	/** The TAG. */
	private final static String TAG = RevokeScanLoadActivity.class.getSimpleName();

	/**
	 * Shows the running count of revokes that passed the repeat check.
	 */
	@InjectView(R.id.account)
	protected TextView account;
	@InjectView(R.id.btn_finished)
	protected Button btn_finished;
	@InjectView(R.id.revoke_lablecode)
	protected Button lableCode;

	@InjectView(R.id.revoke_waybillcode)
	protected TextView wayBillCode;

	/**
	 * Static, so it is shared by every instance of this screen. It is reset in onCreate, so it
	 * counts revokes since the screen was opened.
	 */
	private static int count = 0;

	/**
	 * Only one of these is filled per scan: the truck entity for type ACCT_44, the scan entity for
	 * ACCT_39.
	 */
	private ScanUploadEntity scanUploadEntity;
	private TruckUploadEntity truckUploadEntity;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Static, so every instance of this screen reuses the same service once
	 * getTruckLoadServiceInstance has created it.
	 */
	private static ScanLoadService truckLoadService;

	/**
	 * These three are overwritten on every accepted scan; lcode is read again by the success
	 * branch of threadMessage.
	 */
	private String wblcode;

	private String lcode;
	
	private String serCode;

	/**
	 * Comes from the intent extra "type". It selects the upload entity and the list screen opened
	 * on finish; any other value sends no request.
	 */
	private String type;
	/**
	 * 返回装车扫描服务实例.
	 * 
	 * @return ScanLoadService 扫描服务实例
	 */
	private static ScanLoadService getTruckLoadServiceInstance() {
		if (truckLoadService == null) {
			truckLoadService = new ScanLoadService();
		}
		return truckLoadService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revoke_scan_load);
		count = 0;
		setTitleText("撤销扫描");
		btn_finished.setOnClickListener(this);
		lableCode.setOnClickListener(this);
		final Bundle bundle = getIntent().getExtras();
		
		if (scanUploadEntity == null) {
			scanUploadEntity = new ScanUploadEntity();
		}
		if (truckUploadEntity == null) {
			truckUploadEntity = new TruckUploadEntity();
		}
		if (bundle != null) {
			// TASKCODE is inherited from BasicActivity; it tags every request and both success
			// checks.
			TASKCODE = bundle.getString(Constants.TASKCODE_FLAG);
			type = bundle.getString("type");
		}
	}

	@Override
	protected void threadMessage(Message msg) {
		// Scan local result：扫描获取的快递单号
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			String code = msg.getData().getSerializable("SCAN_RESULT").toString();
			processScanResult(code);
		}
		// 撤销扫描成功
		if (Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS.ordinal() == msg.what) {

			// If checkRevokeScan rejects the label for this task, the counter stays unchanged,
			// both code views are cleared and a repeat-revoke toast is shown.
			if (getTruckLoadServiceInstance().checkRevokeScan(lcode, TASKCODE)) {

				count += 1;
				account.setText(String.valueOf(count));
				// The updated count is passed on; a true result sends async scan data for the
				// waybill part split from lcode.
				boolean isClear = getTruckLoadServiceInstance().revokeScanUpdate(lcode, TASKCODE, count);
				// This local type comes from the message data and hides the intent-based field.
				String type = msg.getData().getSerializable("THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS").toString();
				if (isClear) {
					getTruckLoadServiceInstance().dlvAsyncScanData(
							TASKCODE,
							type,
							BarcodeUtils.splitWblcode(lcode));
				}
				cancelDialog();
				// Sound index 0 is played on success, 1 on every rejection path.
				SoundUtils.playerScanGanOkWav(this, 0);
				UIUtils.showShortToast(this, "撤销成功！");
			} else {
				cancelDialog();
				SoundUtils.playerScanGanOkWav(this, 1);
				lableCode.setText("");
				wayBillCode.setText("");
				UIUtils.showShortToast(this, "已撤销过了，不要重复撤销！");
			}

		}
		// 撤销扫描失败
		if (Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_FAIL.ordinal() == msg.what) {
			cancelDialog();
			String errMsg = msg.getData().getSerializable("THREAD_MSG_CANCEL_SCAN_TASK_FAIL").toString();
			UIUtils.showShortToast(this, "撤销失败:" + errMsg);
			MyLog.e(TAG, errMsg);
		}
	}

	/**
	 * lableCode shows lcode, but all three entities carry serCode as their label code.
	 */
	private void managerCode(final String code) {

		wblcode = BarcodeUtils.splitFourTeenWblcode(code);
		lcode = BarcodeUtils.splitLabelCode(code);
		serCode = BarcodeUtils.splitSeriCode(code);

		lableCode.setText(lcode);
		wayBillCode.setText(wblcode);

		// requestData only serves the existence check below; the network call sends the
		// type-specific entity instead.
		EwaybillScanUploadEntity requestData = new EwaybillScanUploadEntity();
		requestData.setId(UUIDUtils.getUUID());
		requestData.setTaskCode(TASKCODE);
		requestData.setWblCode(wblcode);
		requestData.setLabelCode(serCode);
		requestData.setScanTime(new Date());
		requestData.setScanStatus("CANCELED");
		if("ACCT_44".equals(type)){
			truckUploadEntity.setId(UUIDUtils.getUUID());
			truckUploadEntity.setLabelCode(serCode);
			truckUploadEntity.setScanStatus("CANCELED");
			truckUploadEntity.setScanTime(new Date());
			truckUploadEntity.setTaskCode(TASKCODE);
			truckUploadEntity.setWblCode(wblcode);
			// Weight is zero in both branches: a double here, the string "0" for the scan entity.
			truckUploadEntity.setWeight(Double.parseDouble("0"));
		}else if("ACCT_39".equals(type)){
			scanUploadEntity.setId(UUIDUtils.getUUID());
			scanUploadEntity.setLabelCode(serCode);
			scanUploadEntity.setScanStatus("CANCELED");
			scanUploadEntity.setScanTime(new Date());
			scanUploadEntity.setTaskCode(TASKCODE);
			scanUploadEntity.setWblCode(wblcode);
			scanUploadEntity.setWeight(String.valueOf(0));
		}
		// 判断此任务中是否存在此运单号
		if (getTruckLoadServiceInstance().checkRevoleScanIsExist(requestData)) {
			setDialogMessage("提示", "正在撤销，请稍后...");
			if("ACCT_44".equals(type)){
				getTruckLoadServiceInstance().revokeScanTruckFromNet(truckUploadEntity,type);
			}else if("ACCT_39".equals(type)){
				getTruckLoadServiceInstance().revokeScanFromNet(scanUploadEntity,type);
			}else{
				cancelDialog();
			}
		} else {
			SoundUtils.playerScanGanOkWav(this, 1);
			UIUtils.showShortToast(this, "该运单不在此任务列表中！");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revoke_lablecode:
			Intent in = new Intent(this, ScanCameraActivity.class);
			// Request code 4 is matched in onActivityResult.
			startActivityForResult(in, 4);
			break;
		case R.id.btn_finished:
			// Finishing opens the list screen that matches type; for any other type the screen
			// just closes.
			if("ACCT_39".equals(type)){
				Intent intent = new Intent(this, EwaybillScanListActivity.class);//正向扫描
				startActivity(intent);
			}else if("ACCT_44".equals(type)){
				Intent intent = new Intent(this, EwaybillLoadScanListActivity.class);//装车扫描
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
			// Only result code 5 is read for a "barCode" extra; any other result is ignored.
			if (resultCode == 5) {
				String barCode = data.getExtras().getString("barCode");
				processScanResult(barCode);
			}
			break;
		}
	}

	/**
	 * 处理扫描结果：10位单号补齐为14位，仅接受14位或18位单号.
	 * 
	 * @param scanCode
	 *            the scan code
	 */
	private void processScanResult(String scanCode) {
		// Example: a 10-character "1234567890" becomes "12345678900001" (14 characters) and is
		// accepted; a 12-character code gets the error sound and toast; null is dropped with no
		// feedback.
		String code = scanCode;
		if (code != null && code.length() == 10) {
			code = code + "0001";
		}
		if (code != null) {
			if (18 == code.length() || 14 == code.length()) {

				managerCode(code);

			} else {
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(this, "您扫描的不是快递单号！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
