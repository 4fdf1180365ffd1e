/*
 * Detail screen for one returned order. It reads the OrderEntity put in the intent extras under
 * "SELECT_ITEM" by BackOrderActivity and fills one text view per field. The transport type and
 * pickup way are turned into fixed labels, and the other fields are shown as they are.
 */
package com.brilarix.express.accept.orderback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.orderback.entity.OrderEntity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

/**
 * 
 * 
 * <p>
 * Title: OrderBackDetailsActivity
 * </p>
 * <p>
 * Description: 订单明细页面
 * </p>
 * 
 * 
 */
public class OrderBackDetailsActivity extends BasicActivity {

	/**
	 * Must equal the key BackOrderActivity uses when it starts this screen.
	 */
	private String SELECT_ITEM = "SELECT_ITEM";
	// 退回时间
	@InjectView(R.id.tv_returnTime)
	TextView returnTimeTextView;
	// 订单号
	@InjectView(R.id.tv_orderCode)
	TextView orderCodeTextView;
	// 运单号
	@InjectView(R.id.tv_waybillCode)
	TextView wayBillCodeTextView;
	// 接货部门
	@InjectView(R.id.tv_deptReceiving)
	TextView deptReceivingTextView;
	// 目的部门
	@InjectView(R.id.tv_deptArrive)
	TextView deptArriveTextView;
	// 运输性质
	@InjectView(R.id.tv_transportNature)
	TextView transportNatureTextView;
	// 取货方式
	@InjectView(R.id.tv_pickupWay)
	TextView pickupWayTextView;
	// 付款方式
	@InjectView(R.id.tv_payWay)
	TextView payWayTextView;
	// 提醒次数
	@InjectView(R.id.tv_reminder)
	TextView reminderTextView;
	// 重量
	@InjectView(R.id.tv_weight)
	TextView weightTextView;
	// 体积
	@InjectView(R.id.tv_volume)
	TextView volumeTextView;
	 // 件数
	@InjectView(R.id.tv_piece)
	TextView pieceTextView;
	// 备注
	@InjectView(R.id.tv_comments)
	TextView commentsTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_back_details);
		setTitleText("订单明细");

		showData();

	}

	/**
	 * 
	 * <p>
	 * Description:展示相应的表格文本数据
	 * </p>
	 */
	private void showData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// If the extras or the entity are missing, no view is filled and the layout's default text
		// stays.
		if (bundle != null) {
			OrderEntity orderEntity = (OrderEntity) bundle
					.getSerializable(SELECT_ITEM);
			if (orderEntity != null) {
				returnTimeTextView.setText(orderEntity.getReturnTime());
				orderCodeTextView.setText(orderEntity.getOrderCode());
				wayBillCodeTextView.setText(orderEntity.getWaybillCode());
				deptReceivingTextView.setText(orderEntity.getDeptReceiving());
				deptArriveTextView.setText(orderEntity.getDeptArrive());
				
				// Only the code "RCP" gets the special label. Any other value, including null,
				// shows as standard express, because the equals call is made on the literal.
				if ("RCP".equals(orderEntity.getTransportNature())) {
					transportNatureTextView.setText("3.60特惠件");
				}else {
					transportNatureTextView.setText("标准快递");
				}
				// "DELIVER_UP" shows as delivery. Every other value, null included, falls back to
				// self-pickup.
				if ("DELIVER_UP".equals(orderEntity.getTakeType())) {
					pickupWayTextView.setText("送货");
				}else {
					pickupWayTextView.setText("自提");
				}
				
				// Payment type and the fields below go to the views unchanged, with no label
				// mapping.
				payWayTextView.setText(orderEntity.getPayType());
				reminderTextView.setText(orderEntity.getReminderCount());
				weightTextView.setText(orderEntity.getWeight());
				volumeTextView.setText(orderEntity.getVolume());
				pieceTextView.setText(orderEntity.getPieceNumber());
				commentsTextView.setText(orderEntity.getRemark());
				
			}
		}

	}

}
