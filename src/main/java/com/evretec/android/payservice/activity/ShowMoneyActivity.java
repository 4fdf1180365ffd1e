/*
 * Payment screen for an amount passed in by the calling activity: it shows the amount read-only
 * and starts a SALE straight from onCreate, with no keypad. When the service reports the sale,
 * onShowResult copies the log record into the shared result bean and opens SignedActivity with
 * request code 11. A successful return adds the invoice path, and setThisResult sends the bean
 * back to the caller as extra "reason" and finishes. Cancel returns code 0 with a failure reason,
 * and hardware keys are swallowed so Back does not close the screen.
 */
package com.evretec.android.payservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilarix.express.R;
import com.ixvazo.utils.FileHelper;
import com.evretec.android.payservice.data.MposResultBean;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.service.PayService;
import com.evretec.android.payservice.upload.SignedActivity;

import java.text.NumberFormat;
import java.util.UUID;

public class ShowMoneyActivity extends BaseActivity {

	/**
	 * Amount in main units as a float, taken from extra "Amount", with 0.01 when the extra is
	 * missing.
	 */
	private float amount;
	private int type = -1;
	private String orderNo;
	/**
	 * Bean returned to the caller. It is filled in onShowResult, given the invoice path in
	 * onActivityResult, and replaced by a failure bean in setThisResult if still null.
	 */
	private MposResultBean result;
	private EditText inputEditText;
	public static String filePath = Environment.getExternalStorageDirectory() + "/MPos";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_money);
		FileHelper.setFileHelper(getApplicationContext());
		// Fixed to 1, so toSwipingCardActivity starts a sale whenever the amount is positive.
		type = 1;
		amount = this.getIntent().getFloatExtra("Amount", 0.01f);
		orderNo = this.getIntent().getStringExtra("OrderNo");

		inputStr = "";
		inputEditText = (EditText) this.findViewById(R.id.input_edit);
		// With no key listener, the field cannot be edited from a keyboard.
		inputEditText.setKeyListener(null);

		// Formats with exactly two decimals in the default locale: 12.5 shows as "12.50", and
		// 1234.5 as "1,234.50" where a comma groups thousands. toSwipingCardActivity strips both
		// symbols to get "123450" minor units.
		NumberFormat nFormat = NumberFormat.getNumberInstance();
		nFormat.setMaximumFractionDigits(2);
		nFormat.setMinimumFractionDigits(2);
		inputEditText.setText((nFormat.format(amount)));
		inputEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				inputEditText.setError(null);
				return true;
			}
		});

		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MposResultBean result = new MposResultBean();
				result.setFailureReason("用户手动取消!");
				// Code 0 is the value of RESULT_CANCELED.
				setThisResult(0, result);
			}
		});

		Button confirmButton = (Button) this.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toSwipingCardActivity();
			}
		});

		// Starts the sale as soon as the screen is created. callOnClick is available only from API
		// 15, so older versions call the same method directly.
		if (android.os.Build.VERSION.SDK_INT >= 15) {
			confirmButton.callOnClick();
		} else {
			toSwipingCardActivity();
		}

	}

	@Override
	protected void setThisResult(int resultCode, MposResultBean result) {
		super.setThisResult(resultCode, result);
		this.result = result;
		Intent resultData = new Intent();
		int code = resultCode;
		if (this.result == null) {
			code = 0;
			this.result = new MposResultBean();
			this.result.setFailureReason("未知原因导致退出!");
		}
		resultData.putExtra("reason", this.result);
		setResult(code, resultData);
		finish();
	}

	private void toSwipingCardActivity() {
		if (inputEditText.getText().length() > 0) {
			String amount = inputEditText.getText().toString();
			// 去掉小数点和分组符号
			amount = amount.replace(".", "").replace(",", "");
			if (Integer.valueOf(amount) > 0) {
				if (type == 1) {
					this.service.startTrans(PayService.TransType.SALE, amount);
				}
			} else {
				showInfoDialog("请输入正确金额");
			}
		} else {
			Toast.makeText(this, "请先输入金额！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only SALE results are handled: 0 is returned for SALE and -1 otherwise. Each sale gets a
	 * fresh random UUID as its id, the card number goes through getSafeCardNo, and the waybill
	 * number is the OrderNo from the intent. Request code 11 ties the signing screen to the branch
	 * in onActivityResult.
	 */
	@Override
	public int onShowResult(PayService.TransType type, String tilte,
			String message) {
		super.onShowResult(type, tilte, message);
		if (type == PayService.TransType.SALE) {
			dismissDialog();

			LogInfo info = service.getLogItem();
			if (info != null) {
				if (result == null)
					result = new MposResultBean();
				result.setId(UUID.randomUUID().toString());
				result.setAmount(info.amount + "");
				result.setTraceNo(info.traceno);
				result.setWayBillNo(orderNo);
				result.setCardNo(PayService.getSafeCardNo(info.account1));
				result.setReferenceNo(info.refno);
				result.setIssue(info.tIssNo);
				result.setType("");
				result.setDate(info.hostdate);
				result.setTime(info.hosttime);
				result.setTerminalId(info.termid);
				result.setMerchantId(info.merchid);
				result.setMerchantName("");
				result.setFailureReason("");
				Intent intent = new Intent(ShowMoneyActivity.this,
						SignedActivity.class);
				intent.putExtra("infoItems", info);
				intent.putExtra("OrderNo", orderNo);
				startActivityForResult(intent, 11);
			}
		} else {
			return -1;
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11 with RESULT_OK and non-null data completes the flow, using the result
		// bean built in onShowResult before SignedActivity was started. Any other outcome leaves
		// this screen open.
		switch (requestCode) {
		case 11:
			if (resultCode == RESULT_OK && data != null) {
				String detailPath = data.getStringExtra("detailPath");
				result.setInvoice(detailPath);
				setThisResult(RESULT_OK, result);
			}
			break;
		}
	}

	/**
	 * Same minor-unit formatting as the keypad screen: zero-pad to 12 characters, skip leading
	 * zeros and put the dot before the last two digits, so "123" gives "1.23".
	 */
	public String fomartAmount(String amountStr) {
		if ((amountStr == null) || (amountStr.length() == 0)) {
			return "0.00";
		} else {
			// 输入金额自动填充为12位
			if (amountStr.length() < 12) {
				String strDefault = "00000000000";
				String strFill = strDefault.substring(0,
						12 - amountStr.length());
				amountStr = strFill + amountStr;
			}

			StringBuffer outMoney = new StringBuffer();
			boolean needZero = false;
			for (int i = 0; i < amountStr.length(); i++) {
				// 输出.
				if (i + 2 == amountStr.length()) {
					if (outMoney.length() == 0) {
						outMoney.append('0');
						needZero = true;
					}
					outMoney.append('.');
				}
				// 提取一个字符
				char ch = amountStr.charAt(i);
				// 首个D输出负号
				if (i == 0 && ch == 'D') {
					outMoney.append('-');
					continue;
				}
				// 跳过首个C
				if (i == 0 && ch == 'C') {
					continue;
				}
				// 去除前面的0
				if (!needZero && ch == '0') {
					continue;
				}
				// 遇到第一个非0字符
				if (!needZero && ch >= '1' && ch <= '9') {
					outMoney.append(ch);
					needZero = true;
					continue;
				}
				// 追加后面的数字
				if (needZero && ch >= '0' && ch <= '9') {
					outMoney.append(ch);
					continue;
				}
			}
			return outMoney.toString();
		}
	}

	private String inputStr;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every key, Back included, is reported as handled, so keys cannot close the screen; leaving
	 * goes through cancel or setThisResult.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
}
