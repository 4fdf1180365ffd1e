/*
 * Screen for reprinting waybill labels over a range of piece serial numbers. The waybill number
 * can come from an intent extra, from typing, from a camera scan returned through
 * onActivityResult, or from a scanner message through threadMessage. A scanned code of 18
 * characters is cut to its first 10. Submitting needs a 10-character waybill. print then checks
 * that the bill exists and that 1 <= start <= end <= the bill's piece count, and only then passes
 * the entity and the range to the label print service.
 */
package com.brilarix.express.accept.reprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.billing.util.BillingUtils;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

public class ReLabelPrintActivity extends BasicActivity implements View.OnClickListener {
	/*
	 * 运单号
	 */
	@InjectView(R.id.scan_barcode)
	EditText labelPrintWblCode;
	/*
	 * 开始流水号
	 */
	@InjectView(R.id.reprint_label_start_sericode)
	EditText startPieces;
	/*
	 * 结束流水号
	 */
	@InjectView(R.id.reprint_label_end_sericode)
	EditText endPieces;
	
	/*
	 * 扫描
	 */
	@InjectView(R.id.scan_button)
	Button btnScan;
	
	/**
	 * This service is used both for the existence check and for loading the billing record in
	 * print.
	 */
	INoOrderBillingService service = new NoOrderBillingServiceImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reprint_label);
		init();
		this.setTitleText("重打标签");
	}

	//初始化
	private void init() {
		findViewById(R.id.label_reprint_submit).setOnClickListener(this);
		btnScan.setOnClickListener(this);
		
		Bundle bund = this.getIntent().getExtras();
		// A caller can prefill the waybill by passing it under the extra key waybill.
		if(bund!=null&&bund.containsKey("waybill")){
			labelPrintWblCode.setText(bund.getString("waybill"));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_reprint_submit://提交
			// Only the length is checked here. Whether the bill exists is checked in print.
			if (labelPrintWblCode.getText().toString().length()!=10) {
				UIUtils.showToast(this, "请输入10位的运单号");
				return;
			}else{
				print();
			}
			break;
		case R.id.scan_queryButton://查询
			UIUtils.showToast(this, "查询");
			break;
		case R.id.scan_button:
			Intent intent = new Intent(this, ScanCameraActivity.class);
			// Request code 4 is the code onActivityResult looks for, so both places must change
			// together.
			startActivityForResult(intent, 4);
			break;
		default:
			break;
		}
	}
	
	private void print(){
		String waybill = labelPrintWblCode.getText().toString();
		
		if(!service.checkBillExsists(waybill)){
			UIUtils.showToast(this, "订单号不存在");
		}else{
			ToSubmitBillingEntity en = service.getBillingByWaybill(waybill);
			String start = startPieces.getText().toString();
			if (StringUtils.isBlank(start)) {
				UIUtils.showToast(this, "起始流水号不能为空");
				return;
			}
			// Text that is not a number makes Integer.valueOf throw NumberFormatException, and
			// nothing here catches it. Example: with a piece count of 5, start 2 with end 4
			// passes, while start 0, start 6 or end 6 is rejected.
			int count = Integer.valueOf(start);
			if (count<=0 || count>Integer.valueOf(en.getPiece())) {
				UIUtils.showToast(this, "起始流水号范围错误");
				return;
			}
			
			String end = endPieces.getText().toString();
			if (StringUtils.isBlank(end)) {
				UIUtils.showToast(this, "结束流水号不能为空");
				return;
			}
			
			count = Integer.valueOf(end);
			// An end equal to the start is accepted.
			if (count < Integer.valueOf(start)) {
				UIUtils.showToast(this, "结束流水号要大于等于开始流水号");
				return;
			}
			if(count>Integer.valueOf(en.getPiece())){
				UIUtils.showToast(this, "结束流水号范围错误");
				return;
			}
			UIUtils.showToast(this, "开始打印标签");
				//打标签
				LabelPrintEntity printEn = BillingUtils.getReLabelEntity(en);
				// The start and end numbers are passed as parsed, after all the range checks above
				// have passed.
				LabelPrintServices.rePrintStart(printEn, Integer.valueOf(start), Integer.valueOf(end));
		}
	}
	
	//线程消息返回
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// The payload is read as a Serializable and turned into text with toString, so a
			// message without SCAN_RESULT throws before the blank check is reached.
			String code = msg.getData().getSerializable("SCAN_RESULT")
					.toString();// 获取运单号
			if (StringUtils.isBlank(code)) {
				SoundUtils.playerScanGanOkWav(this, 1);// 响铃
				Toast.makeText(this, "扫面失败，未获取到运单号！",
						Toast.LENGTH_SHORT).show();
			} else if (code.length() != 10 && code.length() != 18) {
				// 10位的单号和18位的包含运单号的打印标签都放行
				SoundUtils.playerScanGanOkWav(this, 1);// 响铃
				Toast.makeText(this, "扫描对象不是运单号或者标签！",
						Toast.LENGTH_SHORT).show();
			} else {
				SoundUtils.playerScanGanOkWav(this, 0);// 响铃
				// Example: for an 18-character label, only characters 0 to 9 are kept as the
				// waybill.
				if (code.length() == 10) {
					// 运单号
					labelPrintWblCode.setText(code);
				} else {
					// 18位的包含运单号的打印标签
					labelPrintWblCode.setText(code.substring(0, 10));
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that comes back without data is ignored.
		if (data != null) {
			Bundle infoBundle = data.getExtras();
			if (requestCode == 4) {
				// 扫码结果
				String waybill = infoBundle.getString("barCode");
				if (StringUtils.isBlank(waybill)) {
					SoundUtils.playerScanGanOkWav(this, 1);// 响铃
					Toast.makeText(this, "扫面失败，未获取到运单号！",
							Toast.LENGTH_SHORT).show();
				} else if (waybill.length() != 10 && waybill.length() != 18) {
					// 10位的单号和18位的包含运单号的打印标签都放行
					SoundUtils.playerScanGanOkWav(this, 1);// 响铃
					Toast.makeText(this, "扫描对象不是运单号或者标签！",
							Toast.LENGTH_SHORT).show();
				} else {
					SoundUtils.playerScanGanOkWav(this, 0);// 响铃
					if (waybill.length() == 10) {
						// 运单号
						labelPrintWblCode.setText(waybill);
					} else {
						// 18位的包含运单号的打印标签
						labelPrintWblCode.setText(waybill.substring(0, 10));
					}
				}
			}
		}
	}
}
