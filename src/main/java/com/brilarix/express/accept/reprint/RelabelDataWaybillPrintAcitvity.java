/*
 * Screen for reprinting electronic waybills, with a waybill field and start and end serial fields.
 * Submit shows a toast and then runs the waybill, billing and piece checks in that order. Because
 * the checks are joined with &&, they stop at the first one that decides the result. A scanner
 * message through threadMessage writes the scanned code into the waybill field as it is, with no
 * length filtering.
 */
package com.brilarix.express.accept.reprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.zbar.ScanCameraActivity;

public class RelabelDataWaybillPrintAcitvity extends BasicActivity implements View.OnClickListener {
	/*
	 * 运单号
	 */
	@InjectView(R.id.scan_barcode)
	EditText PrintDataWblCode;
	/*
	 * 开始流水号
	 */
	@InjectView(R.id.reprint_data_start_sericode)
	EditText startPieces;
	/*
	 * 结束流水号
	 */
	@InjectView(R.id.reprint_data_end_sericode)
	EditText endPieces;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reprint_data_waybill);
		init();
		this.setTitleText("重打电子运单");
	}

	//初始化
	private void init() {
		
		findViewById(R.id.data_reprint_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_reprint_submit://提交
			UIUtils.showToast(this, "即将开始重新打印标签");
			// checkInputPieces is negated, so the condition needs it to return false while the
			// other two checks return true.
			if (checkInputDataWblcode()
					&&checkBillingData()
					&&!checkInputPieces()) {
				
			}
			
			break;
		case R.id.scan_queryButton://查询
			UIUtils.showToast(this, "查询");
			break;
		case R.id.scan_button:
			onClickScan(null);
			break;
		default:
			break;
		}
	}
	
	  /**
	   * Opens the camera scanner with the photo extra set to false and request code 4. The view
	   * argument is not read, which is why onClick passes null.
	   */
	  public void onClickScan(View view) {
			Intent intent = new Intent(this, ScanCameraActivity.class);
			intent.putExtra("photo", false);
			startActivityForResult(intent, 4);
	    }

	//校验流水号
	private boolean checkInputPieces() {
		return false;
	}

	//校验运单信息
	private boolean checkBillingData() {
		return false;
	}

	//校验输入的运单号
	private boolean checkInputDataWblcode() {
		return false;
	}
	
	//线程消息返回
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			String code = msg.getData().getSerializable("SCAN_RESULT").toString();// 获取运单号或者标签
			// Unlike the label reprint screen, this screen does not cut an 18-character code down
			// to 10 characters.
			PrintDataWblCode.setText(code);
		}
	}
}
