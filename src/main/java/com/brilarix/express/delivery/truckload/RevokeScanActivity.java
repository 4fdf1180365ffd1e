/*
 * Revokes earlier loading scans within one task. A barcode arrives either as a THREAD_SCAN_BARCODE
 * message or from ScanCameraActivity through onActivityResult. Both paths validate the code and
 * pass it to processScanResult, which normalizes its length. managerCode then splits the code and,
 * if the local check finds the waybill in the task, sends the revoke request. The server reply
 * comes back through threadMessage, which on success updates the local record and increments the
 * on-screen counter.
 */
package com.brilarix.express.delivery.truckload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.delivery.truckload.entity.RevokeScanReqEntity;
import com.brilarix.express.delivery.truckload.service.TruckLoadService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.Date;

/**
 * 
 * 撤销扫描
 * 
 */
public class RevokeScanActivity extends BasicActivity implements View.OnClickListener {

	@InjectView(R.id.revoke_lablecode)
	protected Button lableCode;

	@InjectView(R.id.revoke_waybillcode)
	protected TextView wayBillCode;

	@InjectView(R.id.btn_finished)
	protected Button btn_finished;

	@InjectView(R.id.account)
	protected TextView account;

	/**
	 * Read from the intent extras in onCreate; it stays null if no extras were passed.
	 */
	private String taskCode;

	private String wblcode;
	/**
	 * Set by managerCode and read by the success branch of threadMessage, so a second scan before
	 * the reply arrives changes which label the local update uses.
	 */
	private String lcode;
	private String serCode;
	/**
	 * Static counter of revokes; onCreate resets it, so the number shown covers the revokes since
	 * the screen was opened.
	 */
	private static int count = 0;

	/**
	 * Static and created lazily by getTruckLoadServiceInstance, so all instances of this activity
	 * share one service.
	 */
	private static TruckLoadService truckLoadService;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private static TruckLoadService getTruckLoadServiceInstance() {
		if (truckLoadService == null) {
			truckLoadService = new TruckLoadService();
		}
		return truckLoadService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revoke_scan);
		count = 0;
		setTitleText("撤销扫描");
		btn_finished.setOnClickListener(this);
		lableCode.setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			taskCode = bundle.getString(Constants.TASKCODE_FLAG);
		}
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// Only codes that pass StringUtils.isWayBillCodeNum are processed; any other code
			// plays sound 1 and asks for a rescan, the same rejection used in onActivityResult.
			String code = msg.getData().getSerializable("SCAN_RESULT").toString();
			if (StringUtils.isWayBillCodeNum(code)) {
				processScanResult(code);
			} else {
				SoundUtils.playerScanGanOkWav(RevokeScanActivity.this, 1);
				UIUtils.showShortToast(RevokeScanActivity.this, "扫描识别失败,请重新扫描!");
			}
		}

		if (Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS
				.ordinal() == msg.what) {
			// A successful server reply is applied locally only when checkRevokeScan allows it for
			// the stored label and task. Otherwise both views are cleared and a duplicate-revoke
			// message is shown instead of counting.
			if (getTruckLoadServiceInstance().checkRevokeScan(lcode, taskCode)) {
				getTruckLoadServiceInstance().revokeScanUpdate(lcode, taskCode);
				cancelDialog();
				count++;
				account.setText(String.valueOf(count));
				SoundUtils.playerScanGanOkWav(RevokeScanActivity.this, 0);
				UIUtils.showShortToast(RevokeScanActivity.this, "撤销成功！");
			} else {
				cancelDialog();
				SoundUtils.playerScanGanOkWav(RevokeScanActivity.this, 1);
				lableCode.setText("");
				wayBillCode.setText("");
				UIUtils.showShortToast(RevokeScanActivity.this, "已撤销过了，不要重复撤销！");
			}
		}
		if (Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_FAIL
				.ordinal() == msg.what) {
			cancelDialog();
			// The failure text is read from the message bundle under the key named after the
			// message.
			UIUtils.showShortToast(
					RevokeScanActivity.this,
					"撤销失败:"
							+ msg.getData()
									.getSerializable(
											"THREAD_MSG_CANCEL_SCAN_TASK_FAIL")
									.toString());
		}
	}

	/**
	 * 处理扫描后结果--手持手机、高拍仪
	 */
	private void processScanResult(String scanCode) {
		if (!StringUtils.isEmpty(scanCode)) {
			// 手机扫描运单号为10位，拼接4位默认序号变成14位运单号
			if(scanCode.length()==10){
				// Example: the 10-character code "1234567890" becomes "12345678900001", the
				// 14-character form that managerCode splits.
				scanCode=scanCode+"0001";
			}			
			managerCode(scanCode);
		}
	}

	/**
	 * 
	 * 处理扫描的码
	 * 
	 * */
	private void managerCode(String code) {
		// All three parts are derived from the same normalized code by BarcodeUtils, and the
		// waybill part is shown in both views.
		wblcode = BarcodeUtils.splitFourTeenWblcode(code);
		lcode = BarcodeUtils.splitLabelCode(code);
		serCode = BarcodeUtils.splitSeriCode(code);
		lableCode.setText(wblcode);
		wayBillCode.setText(wblcode);
		RevokeScanReqEntity requestBean = new RevokeScanReqEntity();
		requestBean.setId(UUIDUtils.getUUID());
		requestBean.setTaskCode(taskCode);
		requestBean.setWblCode(wblcode);
		// The request carries the serial part as its label code, while the local check and update
		// in threadMessage use lcode.
		requestBean.setLabelCode(serCode);
		requestBean.setLoadType("2");
		requestBean.setScanFlag("SCANED");
		requestBean.setScanTime(new Date());
		requestBean.setScanStatus("NORMAL");
		// The request is sent only after this local check, so a waybill that is not in this task
		// is rejected without contacting the server.
		if (getTruckLoadServiceInstance().checkRevoleScanIsExist(requestBean)) {
			setDialogMessage("提示", "正在撤销，请稍后...");
			getTruckLoadServiceInstance().revokeScanFromNet(requestBean);
		} else {
			SoundUtils.playerScanGanOkWav(RevokeScanActivity.this, 1);
			UIUtils.showShortToast(RevokeScanActivity.this, "该运单不在此任务列表中！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.revoke_lablecode:
			//高拍仪扫描
			Intent in = new Intent(RevokeScanActivity.this,ScanCameraActivity.class);
			// Request code 4 is matched in onActivityResult, which accepts only result code 5 and
			// reads the code from the "barCode" extra.
			startActivityForResult(in, 4);
			break;
		case R.id.btn_finished:
			// The scan screen is opened without any extras.
			Intent intent = new Intent(RevokeScanActivity.this,
					TruckLoadScanActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
	}
	/**
	 * ********************************处理扫描结果生命周期**************************************
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
			if (resultCode == 5) {
				String barCode = data.getExtras().getString("barCode");
				if (StringUtils.isWayBillCodeNum(barCode)) {
					processScanResult(barCode);
				} else {
					SoundUtils.playerScanGanOkWav(RevokeScanActivity.this, 1);
					UIUtils.showShortToast(RevokeScanActivity.this, "扫描识别失败,请重新扫描!");
				}
			}
			break;
		}
	}
}
