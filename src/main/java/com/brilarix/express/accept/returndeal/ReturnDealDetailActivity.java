/*
 * Shows one return-deal record passed by the list adapter under the key "SELECT_ITEM3", turning
 * its codes into display text. It asks the service whether goods were already returned, then
 * combines that answer with the handle status and return type to set the order button's state.
 * When the button is enabled, clicking it passes the waybill code to BackNewOrderActivity and
 * closes this screen.
 */
package com.brilarix.express.accept.returndeal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.backneworder.BackNewOrderActivity;
import com.brilarix.express.accept.returndeal.entity.ReturnDealEntity;
import com.brilarix.express.accept.returndeal.service.ReturnDealService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

public class ReturnDealDetailActivity extends BasicActivity implements
		View.OnClickListener {

	@InjectView(R.id.tv_detail_number_order)
	TextView tvDetailNumOrder;
	@InjectView(R.id.tv_detail_number_waybill)
	TextView tvDetailNumWaybill;
	@InjectView(R.id.tv_detail_return_reason)
	TextView tvDetailReturnReason;
	@InjectView(R.id.tv_detail_return_type)
	TextView tvDetailReturnType;
	@InjectView(R.id.tv_detail_survey_reason)
	TextView tvDetailSurveyReason;
	@InjectView(R.id.btn_detail_return_order)
	Button btnDetailReturnOrder;

	@InjectView(R.id.tv_detail_return_way)
	TextView returnWay;
	private ReturnDealService returnDealService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_deal_detail);
		this.setTitleText("返货受理明细");
		showData();
	}

	private void showData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// These empty defaults mean that a missing bundle or item leaves the button disabled
		// through the final else branch.
		String isReturnGoods = "";
		String handleStatus = "";
		returnDealService = new ReturnDealService();

		if (bundle != null) {
			ReturnDealEntity item = (ReturnDealEntity) bundle
					.getSerializable("SELECT_ITEM3");
			if (item != null) {
				// Every getter used below must return non-null, because toString is called on each
				// result.
				isReturnGoods = returnDealService.qureyIsReturnGoods(item
						.getWblCode().toString());
				handleStatus = item.getHandleStatus().toString();
				tvDetailNumOrder.setText(item.getWorkOrderCode().toString());
				tvDetailNumWaybill.setText(item.getWblCode().toString());
				tvDetailReturnReason.setText(equalReturnReason(item
						.getReturnReason().toString()));
				tvDetailReturnType.setText(equalReturnType(item.getReturnType()
						.toString()));
				tvDetailSurveyReason.setText(item.getSurveyReason().toString());
				returnWay.setText(getReturnWay(item.getReturnWay()));
			}
		}
		// This compares against the displayed text, so it depends on equalReturnType still mapping
		// CUSTORMER_REFUSE to 客户拒收. Example: a refused record with status HANDLED and
		// isReturnGoods "N" enables the button. The same record with "Y" shows 已开单, and status
		// RETURNED shows 已退回.
		if (tvDetailReturnType.getText().toString().equals("客户拒收")
				&& handleStatus.equals("HANDLED")
				&& (isReturnGoods.equals("N") || isReturnGoods.equals(""))
				) {
			btnDetailReturnOrder.setEnabled(true);
			btnDetailReturnOrder.setOnClickListener(this);
		} else if (isReturnGoods.equals("Y")) {
			btnDetailReturnOrder.setEnabled(false);
			btnDetailReturnOrder.setText("已开单");
		} else if (handleStatus.equals("RETURNED") || handleStatus.equals("REFUSED")) {
			btnDetailReturnOrder.setEnabled(false);
			btnDetailReturnOrder.setText("已退回");
		} else {
			btnDetailReturnOrder.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detail_return_order:
			Bundle bundle = new Bundle();
			// The waybill code is read back from the view, which holds the item's getWblCode
			// value.
			bundle.putString("wblCode",
					tvDetailNumWaybill.getText().toString());
			Intent intent = new Intent(ReturnDealDetailActivity.this,
					BackNewOrderActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Closes the detail screen so that Back from the new order screen skips it.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 返货类型代码转为显示文字
	 */
	public String equalReturnType(String str) {
		// An unmatched code returns null, and a null str throws NullPointerException because
		// equals is called on it.
		String returnType = null;

		if (str.equals("SEVEN_DAYS_RETURN")) {
			returnType = "七天返货";
		} else if (str.equals("OUTBOUND_THREE_DAYS_RETURN")) {
			returnType = "外发三天返货";
		} else if (str.equals("CUSTORMER_REFUSE")) {
			returnType = "客户拒收";
		}
		return returnType;
	}

	/**
	 * 返货原因代码转为显示文字
	 */
	public String equalReturnReason(String str) {
		// Only two reason codes are mapped. Any other code gives null, and a null str throws.
		String returnReason = null;

		if (str.equals("CUSTOMER_REASON")) {
			returnReason = "客户原因";
		} else if (str.equals("COMPANY_REASON")) {
			returnReason = "我司原因";
		}
		return returnReason;
	}

	/**
	 * Unlike the two mappers above, an unknown code gives an empty string rather than null.
	 */
	private String getReturnWay(String str) {
		String returnway = "";
		if (str.equals("RETURN_PIECE")) {
			returnway = "按件返";
		} else if (str.equals("RETURN_CARGO")) {
			returnway = "按票返";
		}
		return returnway;
	}

}
