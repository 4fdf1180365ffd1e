/*
 * Lets the user type a variance report code and opens the variance detail screen for it. A code
 * ending in "_c" goes straight through; any other code first raises a confirm dialog, and
 * confirming adds "_c" before opening the detail screen. Both paths pack the code into a
 * QryUnldExceReportEntity with hand-input flag "N" and send it as the "QryUnldExceReportEntity"
 * extra, which UnloadVarianceDetailActivity reads in its onCreate.
 */
package com.brilarix.transit.unload.variancereports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.transit.unload.variancereports.entity.QryUnldExceReportEntity;

public class QueryVarianceReportActivity extends BasicActivity implements View.OnClickListener{
	@InjectView(R.id.btn_vari_create)
	Button btn_vari_create;
	@InjectView(R.id.et_vari_code)
	EditText et_vari_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_variance_report);
		setTitleText("查询差异报告");
		
		btn_vari_create.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_vari_create) {
			checkReportCodeEndC();
		}	
	}
	
	/**
	 * The check is case-sensitive and runs on the raw text, so "ABC_C" or "ABC_c " with a trailing
	 * space does not pass and would be offered as "ABC_C_c". An empty field also takes the dialog
	 * path and becomes just "_c".
	 */
	private void checkReportCodeEndC(){
		    String reportCode = et_vari_code.getText().toString();
			if (reportCode.endsWith("_c")) {		
				QryUnldExceReportEntity entity = new QryUnldExceReportEntity();
				entity.setReportCode(reportCode);
				entity.setHandInputFlg("N");
				Intent intent = new Intent(QueryVarianceReportActivity.this,UnloadVarianceDetailActivity.class);
				intent.putExtra("QryUnldExceReportEntity", entity);
				startActivity(intent);
			}else {
				final CustomPopupWindow coupon = UIUtils.showConfirmDialog(QueryVarianceReportActivity.this, et_vari_code, "温馨提示" , "差异编号不是以_c结尾,是否补全！");
				coupon.setClickHandler(new CustomPopupWindow.ClickHandler(){
					@Override
					public void doConfirm() {
						coupon.dismiss();
						// The field is read again at confirm time instead of reusing reportCode,
						// so the value sent is whatever the field holds when confirm is pressed.
						String code = et_vari_code.getText().toString();
						code = code+"_c";
						
						QryUnldExceReportEntity entity = new QryUnldExceReportEntity();
						entity.setReportCode(code);
						entity.setHandInputFlg("N");
						Intent intent = new Intent(QueryVarianceReportActivity.this,UnloadVarianceDetailActivity.class);
						intent.putExtra("QryUnldExceReportEntity", entity);
						startActivity(intent);
					}
					@Override
					public void doCancel() {
						coupon.dismiss();
					}
				});
			
			}
	}
	
}
