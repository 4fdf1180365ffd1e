/*
 * Shows one order passed in as a serialized OrderEntity and turns its code values into display
 * text. Department codes go through the billing service to get names, while transport nature, take
 * type and pay type codes map to fixed labels. The reprint button forwards the order's waybill
 * code to ReLabelPrintActivity, or shows an error toast when no order or waybill is present.
 */
package com.brilarix.express.accept.acceptedorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.acceptedorder.entity.OrderEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.reprint.ReLabelPrintActivity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;

public class OrderAcceptedDetailsActivity extends BasicActivity implements
		View.OnClickListener {

	@InjectView(R.id.tv_transportNature)
	TextView transportNatureTextView;

	@InjectView(R.id.tv_ordernum)
	TextView orderNumTextView;

	@InjectView(R.id.tv_deptReceiving)
	TextView deptReceivingTextView;

	@InjectView(R.id.tv_deptArrive)
	TextView deptArriveTextView;

	@InjectView(R.id.tv_pickupWay)
	TextView pickupWayTextView;

	@InjectView(R.id.tv_payWay)
	TextView payWayTextView;

	@InjectView(R.id.tv_reminder)
	TextView reminderTextView;

	@InjectView(R.id.tv_weight)
	TextView weightTextView;

	@InjectView(R.id.tv_volume)
	TextView volumeTextView;

	@InjectView(R.id.tv_piece)
	TextView pieceTextView;

	@InjectView(R.id.tv_comments)
	TextView commentsTextView;

	@InjectView(R.id.tv_billingtime)
	TextView billingTimeTextView;
	
	@InjectView(R.id.tv_waybillcode)
	TextView wayBillCodeTextView;
	
	@InjectView(R.id.btn_reprint_label)
	Button reprintLabelBtn;

	/**
	 * This must equal the key AcceptedOrderActivity used when it put the order into the extras.
	 */
	private String SELECT_ITEM = "SELECT_ITEM";

	/**
	 * Used here only to resolve department codes into department names for display.
	 */
	INoOrderBillingService service = new NoOrderBillingServiceImpl();

	/**
	 * Stays null when the extras are missing, and onClick relies on that to refuse the reprint.
	 */
	private OrderEntity orderEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_accepted_details);
		setTitleText("订单明细");
		this.showData();
		reprintLabelBtn.setOnClickListener(this);
	}

	private void showData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras or no order under the key, every view keeps its layout text and
		// orderEntity stays null.
		if (bundle != null) {
			orderEntity = (OrderEntity) bundle.getSerializable(SELECT_ITEM);
			if (orderEntity != null) {
				billingTimeTextView.setText(orderEntity.getBillingTime());
				orderNumTextView.setText(orderEntity.getOrderCode());
				wayBillCodeTextView.setText(orderEntity.getWaybillCode());

				deptReceivingTextView.setText(service
						.selectDeptNameByCode(orderEntity.getDeptReceiving()));//接单部门
				deptArriveTextView.setText(service
						.selectDeptNameByCode(orderEntity.getDeptArrive()));//到达部门
				// An unrecognised or null transport code matches none of the branches and leaves
				// the view's text as it was.
				if ("RCP".equals(orderEntity.getTransportNature())) {
					transportNatureTextView.setText("3.60特惠件");
				} else if ("PACKAGE".equals(orderEntity.getTransportNature())) {
					transportNatureTextView.setText("标准快递");
				} else if ("EPEP".equals(orderEntity.getTransportNature())) {
					transportNatureTextView.setText("电商尊享");
				} else if ("DEAP".equals(orderEntity.getTransportNature())) {
					transportNatureTextView.setText("商务专递");
				}
				// Any value other than DELIVER_UP, null included, is shown as self-pickup.
				if ("DELIVER_UP".equals(orderEntity.getTakeType())) {
					pickupWayTextView.setText("送货");
				} else {
					pickupWayTextView.setText("自提");
				}
				payWayTextView.setText(this.getPayType(orderEntity.getPayType()));
				reminderTextView.setText(orderEntity.getReminderCount());
				weightTextView.setText(orderEntity.getWeight());
				volumeTextView.setText(orderEntity.getVolume());
				pieceTextView.setText(orderEntity.getPieceNumber());
				commentsTextView.setText(orderEntity.getRemark());
			}
		}
	}

	/**
	 * @Description: 获取支付类型
	 */
	private CharSequence getPayType(String payType) {
		// Calling equals on the literal keeps this null-safe. A null or unknown code yields an
		// empty string rather than the raw code.
		if ("CH".equals(payType)) {
			return "现金";
		} else if ("FC".equals(payType)) {
			return "到付";
		} else if ("CT".equals(payType)) {
			return "月结";
		} else {
			return "";
		}
	}

	/*
	 * @Description: 重打标签
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_reprint_label) {
			// Reprint needs both a received order and a non-blank waybill code. If either is
			// missing, control falls through to the toast.
			if(orderEntity!=null&&!StringUtils.isBlank(orderEntity.getWaybillCode())){
				Intent intent=new Intent(OrderAcceptedDetailsActivity.this,ReLabelPrintActivity.class);
				Bundle bund=new Bundle();
				// The reprint screen receives only the waybill code, under the key waybill.
				bund.putString("waybill", orderEntity.getWaybillCode());
				intent.putExtras(bund);
				startActivity(intent);
			}else{
				UIUtils.showToast(this, "订单信息异常：订单号为空！");
			}
		}
	}
}
