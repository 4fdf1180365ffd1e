/*
 * Amount entry screen with an on-screen keypad: each key press appends digits to a raw string of
 * minor units (cents), and fomartAmount turns that string into a display value with two decimals
 * such as "12.34". The raw digits live in inputStr while inputEditText holds only the formatted
 * text, and every digit key goes through append, so the two change together. Confirming strips the
 * dot from the shown text and, when the intent's type is 1, asks the inherited service to start a
 * SALE. onShowResult then hands the sale's log record to SignedActivity and closes this screen.
 */
package com.evretec.android.payservice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brilarix.express.R;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.service.PayService;
import com.evretec.android.payservice.upload.SignedActivity;

public class InputMoneyActivity extends BaseActivity {

	/**
	 * Digits typed so far with no dot, e.g. "1234" for 12.34. It is kept empty rather than "0" or
	 * "00", so leading zeros never build up.
	 */
	private String inputStr;
	/**
	 * Set from the intent extra "type"; only 1 starts a sale on confirm, and -1 means the extra
	 * was absent.
	 */
	private int type = -1;

	private EditText inputEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_money);
		type = this.getIntent().getIntExtra("type", -1);

		Button confirmButton = (Button) this.findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toSwipingCardActivity();
			}
		});

		inputStr = "";
		inputEditText = (EditText) this.findViewById(R.id.input_edit);
		inputEditText.setText("0.00");
		// Consuming every touch keeps the system keyboard and cursor out of the field, so its text
		// changes only through the keypad; a touch also clears any limit error.
		inputEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				inputEditText.setError(null);
				return true;
			}
		});

		Button key1 = (Button) this.findViewById(R.id.key1);
		Button key2 = (Button) this.findViewById(R.id.key2);
		Button key3 = (Button) this.findViewById(R.id.key3);
		Button key4 = (Button) this.findViewById(R.id.key4);
		Button key5 = (Button) this.findViewById(R.id.key5);
		Button key6 = (Button) this.findViewById(R.id.key6);
		Button key7 = (Button) this.findViewById(R.id.key7);
		Button key8 = (Button) this.findViewById(R.id.key8);
		Button key9 = (Button) this.findViewById(R.id.key9);
		Button key10 = (Button) this.findViewById(R.id.key10);
		Button key11 = (Button) this.findViewById(R.id.key11);

		ImageButton key12 = (ImageButton) this.findViewById(R.id.key12);
		// key12 is hidden and key13 is shown in its place; KeyClickListenser treats key13 as the
		// clear key.
		key12.setVisibility(View.GONE);

		Button key13 = (Button) this.findViewById(R.id.key13);
		key13.setVisibility(View.VISIBLE);

		// key10 is labelled with a double zero to match the "00" that KeyClickListenser appends
		// for it.
		key10.setText("00");

		KeyClickListenser keyClickListenser = new KeyClickListenser();
		key1.setOnClickListener(keyClickListenser);
		key2.setOnClickListener(keyClickListenser);
		key3.setOnClickListener(keyClickListenser);
		key4.setOnClickListener(keyClickListenser);
		key5.setOnClickListener(keyClickListenser);
		key6.setOnClickListener(keyClickListenser);
		key7.setOnClickListener(keyClickListenser);
		key8.setOnClickListener(keyClickListenser);
		key9.setOnClickListener(keyClickListenser);
		key10.setOnClickListener(keyClickListenser);
		key11.setOnClickListener(keyClickListenser);
		key13.setOnClickListener(keyClickListenser);
	}

	private void toSwipingCardActivity() {
		if (inputEditText.getText().length() > 0) {
			// Removing the dot turns the display into minor units: "12.34" becomes "1234", and
			// "0.00" becomes "000", which is 0 and gets the wrong-amount dialog. Because append
			// caps input at 9 digits, the value fits in an int.
			String amount = inputEditText.getText().toString();
			amount = amount.replace(".", "");
			if (Integer.valueOf(amount) > 0) {
				// For any type other than 1, a positive amount does nothing.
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
	 * Only SALE results are acted on: the method returns 0 for SALE and -1 for any other type.
	 * When the service has a log record, it is passed as "infoItems" to SignedActivity; with no
	 * record, the dialog is dismissed and the screen stays open.
	 */
	@Override
	public int onShowResult(PayService.TransType type, String tilte,
			String message) {
		super.onShowResult(type, tilte, message);
		if (type == PayService.TransType.SALE) {
			dismissDialog();
			LogInfo info = service.getLogItem();
			if (info != null) {
				Intent intent = new Intent(InputMoneyActivity.this,
						SignedActivity.class);
				intent.putExtra("infoItems", info);
				startActivity(intent);
				// Finishing here means Back from the signing screen does not return to this amount
				// entry.
				finish();
			}
		} else {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event, not an auto-repeat, closes the screen; every other key is
		// reported as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return false;
	}

	/**
	 * Maps each keypad button id to the text it appends; key13 instead resets both the raw digits
	 * and the display to zero.
	 */
	class KeyClickListenser implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			inputEditText.setError(null);
			if (view.getId() == R.id.key1) {
				append("1");
			} else if (view.getId() == R.id.key2) {
				append("2");
			} else if (view.getId() == R.id.key3) {
				append("3");
			} else if (view.getId() == R.id.key4) {
				append("4");
			} else if (view.getId() == R.id.key5) {
				append("5");
			} else if (view.getId() == R.id.key6) {
				append("6");
			} else if (view.getId() == R.id.key7) {
				append("7");
			} else if (view.getId() == R.id.key8) {
				append("8");
			} else if (view.getId() == R.id.key9) {
				append("9");
			} else if (view.getId() == R.id.key10) {
				append("00");
			} else if (view.getId() == R.id.key11) {
				append("0");
			} else if (view.getId() == R.id.key13) {
				inputStr = "";
				inputEditText.setText("0.00");
			}
		}
	}

	private void append(String moneyStr) {
		// The method works on a copy, so a rejected press leaves inputStr unchanged. The
		// do-while(false) is a block that break can leave: more than 9 digits falls through to the
		// error, otherwise the display updates and the method returns. Example: inputStr "12" plus
		// "3" gives "123" and shows "1.23". Pressing "0" on empty input formats to "0.00", so
		// inputStr is reset to empty.
		String strTemp = inputStr;
		strTemp += moneyStr;
		do {
			// A "00" press with 8 digits stored makes 10 characters and is rejected whole, even
			// though a single "0" would still fit.
			if (strTemp.length() > 9) {
				break;
			}
			String formatMoney = fomartAmount(strTemp);
			inputEditText.setText(formatMoney);
			if (formatMoney.equals("0.00")) {
				inputStr = "";
			} else {
				inputStr = strTemp;
			}
			return;
		} while (false);
		ShowError(inputEditText, "输入金额不能超出限额");
	}

	/**
	 * Shows the message as the field's error popup, coloured blue by a span over the whole text.
	 */
	private void ShowError(EditText inputEdittext, String strError) {
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(strError);
		ssbuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
				strError.length(), 0);
		inputEdittext.setError(ssbuilder);
	}

	/**
	 * Turns a string of minor units into a display amount with a dot before the last two
	 * characters. Input shorter than 12 is left-padded with zeros, and leading zeros are then
	 * skipped until the first non-zero digit. Trace "5": it is padded to eleven zeros and "5". At
	 * i = 10 the buffer is empty, so "0." is written and needZero is set, then "0" and "5" follow,
	 * giving "0.05".
	 */
	public String fomartAmount(String amountStr) {
		if ((amountStr == null) || (amountStr.length() == 0)) {
			return "0.00";
		} else {
			// 输入金额自动填充为12位
			if (amountStr.length() < 12) {
				// Eleven zeros are always enough, because amountStr has at least one character
				// here and so needs at most 11 to reach 12.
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
					// At the second-last character the dot is written. An empty buffer means every
					// earlier digit was zero, so a 0 goes first and later zeros are kept.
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
					// A leading D or C can only be at index 0 when the input has 12 or more
					// characters, since shorter input is padded with zeros first. D becomes a
					// minus sign and C is dropped.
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
			// Characters that match no branch, such as letters after index 0, are dropped, so the
			// result holds only digits, an optional minus and the dot.
			return outMoney.toString();
		}
	}
}
