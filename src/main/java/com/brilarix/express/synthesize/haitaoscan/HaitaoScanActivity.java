/*
 * Screen that takes a barcode from the camera scanner's result or from a scan message, shows it in
 * the text field and hands it to HaitaoScanService for upload. First it asks the service whether
 * the logged-in user already saved this code locally. If so, a dialog asks before uploading again.
 * The upload runs on a background thread in the service, and its outcome comes back to
 * threadMessage as a success or fail message, which calls cancelDialog and shows a toast.
 */
package com.brilarix.express.synthesize.haitaoscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.haitaoscan.service.HaitaoScanService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

public class HaitaoScanActivity extends BasicActivity implements View.OnClickListener {
	@InjectView(R.id.scan_new_barcode)
	protected EditText scanNewBarcode;
	@InjectView(R.id.scan_new_button)
	protected Button scanNewButton;

	/**
	 * Created lazily by getServiceInstance, so go through that accessor; the field stays null
	 * until its first call.
	 */
	private HaitaoScanService haitaoScanService;

	public HaitaoScanService getServiceInstance() {
		if (haitaoScanService == null) {
			haitaoScanService = new HaitaoScanService();
		}
		return haitaoScanService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_haitaoscan);
		setTitleText(getString(R.string._haitaoscan));
		// Only the scan button is wired to onClick; scanNewBarcode is filled by code when a
		// barcode arrives.
		scanNewButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击进入扫描界面
			case R.id.scan_new_button :
				Intent intent = new Intent(this, ScanCameraActivity.class);
				// Request code 4 must match the check in onActivityResult, which ignores results
				// for any other request code.
				startActivityForResult(intent, 4);
				break;
		}
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// This message carries the code under "SCAN_RESULT"; codes rejected by
		// StringUtils.isWayBillCodeNum play sound 1, show a toast and never reach
		// sendCustomsCodeInfo.
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			String cCode = msg.getData().getSerializable("SCAN_RESULT").toString();
			if (!StringUtils.isWayBillCodeNum(cCode)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
				return;
			}
			sendCustomsCodeInfo(cCode);
		}

		// 上传成功
		if (Constants.MessageHandlerEnum.THREAD_MSG_CUSTOMS_SEND_SUCCESS.ordinal() == msg.what) {
			cancelDialog();
			UIUtils.showShortToast(this, "上传成功！");
		}

		// 上传失败
		if (Constants.MessageHandlerEnum.THREAD_MSG_CUSTOMS_SEND_FAIL.ordinal() == msg.what) {
			cancelDialog();
			// errMsg is the PdaException message that HaitaoScanService puts into the bundle when
			// the upload fails.
			String errMsg = msg.getData().getString("errMsg");
			UIUtils.showShortToast(this, errMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 5 with non-null data counts as a scan; the code is read from the
		// "barCode" extra.
		if (requestCode == 4
				&& resultCode == 5 && data != null) {
			String barCode = data.getExtras().getString("barCode");
			sendCustomsCodeInfo(barCode);
		}
	}

	/**
	 * 处理扫描到的条码并上传
	 * 
	 * @param barCode
	 */
	private void sendCustomsCodeInfo(final String barCode) {
		// 获取到的扫描结果为空
		if (TextUtils.isEmpty(barCode)) {
			scanNewBarcode.setText("");
			SoundUtils.playerScanGanOkWav(this, 1);
			UIUtils.showToast(this, "未获取到扫描的编码！");
		} else {
			scanNewBarcode.setText(barCode);
			SoundUtils.playerScanGanOkWav(this, 0);
			// 校验条码是否已经上传保存
			boolean flag = getServiceInstance().checkCustomCode(barCode);
			setDialogMessage("提示", "正在上传数据，请等候...");
			// For a code already saved, nothing is sent until the user taps "是"; "否" only calls
			// cancelDialog.
			if (flag) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示：");
				builder.setMessage("本条码已上传成功，是否重新上传打印？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelDialog();
						// Uploading again is allowed; the DAO then skips the duplicate insert but
						// still reports success.
						getServiceInstance().sendCustomCodeToServer(barCode);
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelDialog();
					}
				});
				builder.create().show();
			} else {
				cancelDialog();
				// 未上传过，直接上传保存
				getServiceInstance().sendCustomCodeToServer(barCode);
			}
		}
	}
}
