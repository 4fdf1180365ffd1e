/*
 * Takes a waybill number either from a scan-result message or from the text already in the barcode
 * field, and accepts it only if it is exactly ten digits. Both input paths end in processResult,
 * which puts the accepted number in the field and passes it to verifiedByCode. verifiedByCode
 * starts an activity in another package through an explicit Intent. Each rejection ends in a
 * toast, and a failed launch also closes this screen.
 */
package com.brilarix.express.accept.verified;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.sound.SoundUtils;

public class VerifiedActivity extends BasicActivity implements View.OnClickListener {

	
	private TextView scan_barcode;
	private Button btn_back;
	private Button btn_verified;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verified);
		initView();
	}

	private void initView() {
		setTitleText("实名认证");
		scan_barcode = (TextView) findViewById(R.id.scan_barcode);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_verified = (Button) findViewById(R.id.btn_verified);
		
		btn_back.setOnClickListener(this);
		btn_verified.setOnClickListener(this);
	}
	
	@Override
	protected void threadMessage(Message msg) {
		// Only the scan message is handled here, and any other what value is ignored; the scanned
		// text is read from the "SCAN_RESULT" key of the message's data Bundle.
		if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			String result = msg.getData().getString("SCAN_RESULT");
			// A blank result gets a toast and a sound and never reaches validation.
			if (StringUtils.isBlank(result)) {
				Toast.makeText(this, "获取扫面结果为空！", Toast.LENGTH_SHORT).show();
				SoundUtils.playerScanGanOkWav(this, 1);
			} else {
				processResult(result);
			}
		}
	}

	private void processResult(String result) {
		String wayBillNo = result;
		// matches() tests the whole string, so "12A4567890" fails here and gets a toast but no
		// sound, unlike the length failure below.
		if (!wayBillNo.matches("[0-9]+")) {
			Toast.makeText(this, "您扫描的不是快递单号！", Toast.LENGTH_SHORT).show();
			return;
		}

		if (wayBillNo != null) {
			// "0123456789" (10 digits) is shown in the field and sent on, while "123456789" (9
			// digits) plays the sound and is rejected.
			if (wayBillNo.length() == 10) {
				scan_barcode.setText(wayBillNo);
				verifiedByCode(wayBillNo);
			} else {
				// 运单号长度判断
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(this, "运单号位数不正确，请核对！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
	}
	
	private void verifiedByCode(String waybill) {
		Intent intent = new Intent();
		try {
			// An explicit component names one activity in another package; if it is not installed,
			// startActivity throws and the catch below runs.
			ComponentName comp = new ComponentName(
					"kaicom.com.security","kaicom.com.security.MainActivity");
			intent.setComponent(comp);
			intent.putExtra("barcode", waybill);
			intent.putExtra("com", "示例快递");
			intent.putExtra("netcode", "");
			// The workid extra is the user code from the application's PDA info.
			intent.putExtra("workid", ExpressApplication.getInstance().getPdaInfo().getUserCode());
			startActivity(intent);
		} catch (Exception e) {
			// Any exception while building or starting the Intent lands here, and finish() closes
			// this screen.
			Toast.makeText(this, "请先安装实名认证软件！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_verified:
			// The manual path trims the field text, so " 0123456789 " passes, and then applies the
			// same processResult checks as a scan.
			String barcode = scan_barcode.getText().toString().trim();
			if(TextUtils.isEmpty(barcode)){
				Toast.makeText(this, "请输入运单号！", Toast.LENGTH_SHORT).show();
				break;
			}
			processResult(barcode);
			break;
		}
	}

}
