/*
 * Screen that lists returned orders loaded from BackOrderService and shows how many there are.
 * Tapping a row passes that order, as a Serializable, to OrderBackDetailsActivity under the
 * "SELECT_ITEM" key.
 */
package com.brilarix.express.accept.orderback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.orderback.adapter.OrderBackAdapter;
import com.brilarix.express.accept.orderback.entity.OrderEntity;
import com.brilarix.express.accept.orderback.service.BackOrderService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * <p>
 * Title: BackOrderActivity
 * </p>
 * <p>
 * Description: 已退回订单
 * </p>
 * 
 * 
 */
public class BackOrderActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Must match the key OrderBackDetailsActivity reads, or the details screen finds no order.
	 */
	private String SELECT_ITEM = "SELECT_ITEM";

	BackOrderService backOrderService = new BackOrderService();

	/**
	 * Backs the adapter. onItemClick indexes it by row position, so it must keep the same order as
	 * the rows shown.
	 */
	List<OrderEntity> showList = null;

	@InjectView(R.id.lv_backorder)
	ListView backOrderListView;

	@InjectView(R.id.tv_backordernum)
	TextView backOrderNumTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backorder);
		setTitleText("已退回订单");

		// Set before the data is loaded. Taps cannot arrive until the adapter is attached.
		backOrderListView.setOnItemClickListener(this);

		showData();
	}

	/**
	 * 
	 * <p>
	 * Description:展示数据
	 * </p>
	 */
	private void showData() {
		// A new list is built on each call, so repeated calls replace the rows instead of
		// appending to them.
		showList = new ArrayList<OrderEntity>();
		// 查询出所有已返回的订单
		showList.addAll(backOrderService.showOrderBack());
		int backOrderNum = showList.size();
		// The count is the number of loaded orders, for example "4" for four returned orders.
		backOrderNumTextView.setText(Integer.toString(backOrderNum));
		OrderBackAdapter backOrderAdapter = new OrderBackAdapter(this, showList);
		backOrderListView.setAdapter(backOrderAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to showList because the adapter was built from this same
		// list.
		OrderEntity selectedOrderEntity = showList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable(SELECT_ITEM, selectedOrderEntity);
		Intent intent = new Intent(this, OrderBackDetailsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	

}
