/*
 * Lists orders on one screen. It builds a single list of no-order entries followed by accepted
 * orders from AcceptedOrderService and shows two counts above it. Tapping a row sends that
 * OrderEntity to OrderAcceptedDetailsActivity.
 */
package com.brilarix.express.accept.acceptedorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.acceptedorder.adapter.AcceptedOrderAdapter;
import com.brilarix.express.accept.acceptedorder.entity.OrderEntity;
import com.brilarix.express.accept.acceptedorder.service.AcceptedOrderService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class AcceptedOrderActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	
	@InjectView(R.id.lv_acceptedorder)
	ListView acceptedOrderListView;

	@InjectView(R.id.tv_activity_accepted)
	TextView accetedTextView;

	@InjectView(R.id.tv_activity_no_orders_billing)
	TextView noOrderBillingTextView;

	/**
	 * This extras key must equal the key OrderAcceptedDetailsActivity reads, which is the same
	 * string.
	 */
	private String SELECT_ITEM="SELECT_ITEM";
	
	AcceptedOrderService acceptOrderService = new AcceptedOrderService();

	List<OrderEntity> showList = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptedorder);
		setTitleText("已接货订单");
		acceptedOrderListView.setOnItemClickListener(this);
		this.showData();
	}

	/**
	 * No-order entries go first so their count can be taken before accepted orders are appended.
	 * The second count is the list size after both are added, e.g. 2 no-order entries plus 3
	 * accepted orders shows 2 and 5.
	 */
	private void showData() {
		showList = new ArrayList<OrderEntity>();
		showList.addAll(acceptOrderService.showNoOrderAccept());
		int noOrderNum = showList.size();
		showList.addAll(acceptOrderService.showOrderAccepted());
		int acceptedNum = showList.size();
		accetedTextView.setText(Integer.toString(acceptedNum));
		noOrderBillingTextView.setText(Integer.toString(noOrderNum));
		AcceptedOrderAdapter acceptedOrderAdapter = new AcceptedOrderAdapter(
				this, showList);
		acceptedOrderListView.setAdapter(acceptedOrderAdapter);
	}

	/*
	 * @Description: 点击已接单跳转明细页面
	 * 
	 * @param parent
	 * 
	 * @param view
	 * 
	 * @param position
	 * 
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes showList directly, which lines up because the adapter was built from
		// this same list in the same order.
		OrderEntity selectedOrderEntity = showList.get(position);
		Bundle bundle = new Bundle();
		// putSerializable requires OrderEntity to be Serializable, and the receiving activity
		// casts it back under the same key.
		bundle.putSerializable(SELECT_ITEM, selectedOrderEntity);
		Intent intent = new Intent(AcceptedOrderActivity.this,
				OrderAcceptedDetailsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
