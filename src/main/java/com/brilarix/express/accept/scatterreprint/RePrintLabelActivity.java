/*
 * Screen that reprints a label for a waybill number that is typed in or scanned. Scan results
 * delivered through threadMessage, and the field text when Print is pressed, both go through
 * checkWayBill. That check stores a valid number in the shared request entity, which startPrint
 * then passes with the handler to FITOrdePrintService. Print presses are throttled to one per two
 * seconds, and the Bluetooth serial print connection is closed when the activity is destroyed.
 */
package com.brilarix.express.accept.scatterreprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.express.R;
import com.brilarix.express.accept.scatterreprint.entity.FITReprintRequestEntity;
import com.brilarix.express.accept.scatterreprint.service.FITOrdePrintService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.zbar.ScanCameraActivity;

/**
 * 
 * <p>
 * 描述：独立打印标签
 * </p>
 *
 */
public class RePrintLabelActivity extends BasicActivity{
	
	@InjectView(R.id.scan_barcode)
	// 运单号
	private EditText scanBarcode;
	@InjectView(R.id.scan_button)
	// 运单号扫描
	private Button scanButton;
	@InjectView(R.id.btn_fitreprintlabel_print)
	// 打印
	private Button btPrint;
	@InjectView(R.id.btn_fitreprintlabel_back)
	// 返回
	private Button btBack;
	private FITReprintRequestEntity fitReprintRequestEntity;
	private FITOrdePrintService fitOrdePrintService;
	private Context context;
	/**
	 * Time of the last Print press. It starts at 0, so the first press always passes the
	 * two-second check.
	 */
	private long time = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titreprint_label);
		context = this;
		setTitleText(getResources().getString(R.string.fitreprint_label));
		
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		fitOrdePrintService = new FITOrdePrintService();
		fitReprintRequestEntity = new FITReprintRequestEntity();
		scanButton.setOnClickListener(this);
		btBack.setOnClickListener(this);
		btPrint.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		case R.id.scan_button:
			// 打开摄像头 扫码
			Intent intent = new Intent(this,ScanCameraActivity.class);
			// Launches the camera scanner with request code 4.
			startActivityForResult(intent,4);
			break;
		case R.id.btn_fitreprintlabel_back:
			finish();
			break;
		case R.id.btn_fitreprintlabel_print:
			long nowTime = System.currentTimeMillis();
			// time is updated even when a press is rejected. Presses at 1000, 2500 and 4000 ms are
			// all rejected after a press at 0, because each gap is 1500 ms, not the time since the
			// last print.
			if(nowTime - time < 2000)
			{
				MessageUtils.sendErrMessage("打印间隔时间不能低于两秒");
				time = nowTime;	
			}
			else 
			{
				time = nowTime;	
				startPrint();
			}
			break;
		default:
			break;
		}
	}
	
	private void startPrint()
	{
		String text = scanBarcode.getText().toString();
		if(checkWayBill(text))
		{
			// The request entity is reused between prints. checkWayBill has just written the
			// waybill number into it.
			fitReprintRequestEntity.setIsECSSK("Y");
			MessageUtils.sendErrMessage("即将开始打印");
			FITOrdePrintService.startPrint(fitReprintRequestEntity, threadHander);
		}
	}
	
	/*
	 * 描述：处理扫码结果
	 * @see com.brilarix.express.system.ui.framework.activity.BasicActivity#threadMessage(android.os.Message)
	 */
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			String result = msg.getData().getString("SCAN_RESULT");
			// A scanned value replaces the field text only if it passes validation. An invalid
			// scan leaves the previous text in place.
			if (checkWayBill(result)) {
				scanBarcode.setText(result);
			}
		}
	}	
	
	/**
	 * 
	 * <p>
	 * 描述：校验运单
	 * </p>
	 * @param result
	 * @return
	 */
	private boolean checkWayBill(String result) {
		// Besides validating, a valid number is stored in the request entity and the field
		// background switches between the alert and normal drawables.
		if (StringUtils.isBlank(result)) {
			UIUtils.showToast(context, "扫描结果为空!");
			return false;
		}else if(!StringUtils.isSonWayBillNo(result)){
			scanBarcode.setBackgroundResource(R.drawable.reprint_alert_backage);
			UIUtils.showToast(context, "运单号格式不正确!");
			return false;
		}else {
			scanBarcode.setBackgroundResource(R.drawable.long_txt_bg);
			fitReprintRequestEntity.setWaybillNo(result);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 关闭打印连接 **/
		BtSPP.SPPClose();
	}


}
