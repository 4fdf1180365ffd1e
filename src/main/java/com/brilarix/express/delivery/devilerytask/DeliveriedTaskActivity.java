/*
 * Shows the current user's delivered tasks, with a summary of undelivered and delivered counts and
 * the money amount. onCreate builds a pull-to-refresh list in code, adds it to the ll_delivery
 * layout and binds a DeliveriedTaskAdapter built with this activity. The activity implements the
 * adapter's callback interface. getDeliveriedTaskListEntity loads rows for the stored user code
 * through the manager, and onClick opens a row in DeliveryDetailActivity in view-only mode. A
 * pull-down refresh reloads by swapping in a new adapter. A pull-up only ends the refresh state.
 */
package com.brilarix.express.delivery.devilerytask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.delivery.devilerytask.adapter.DeliveriedTaskAdapter;
import com.brilarix.express.delivery.devilerytask.entity.DeloveryCountEntity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.service.DeliveriedManagerInterface;
import com.brilarix.express.delivery.devilerytask.service.DeliveriedManagerInterfaceImpl;
import com.brilarix.express.delivery.devilerytask.service.DeliveriedTaskAdapterInterface;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.io.MyLog;

import java.util.Date;
import java.util.List;

/**
 * 
 * <p>
 * 
 * 已派送任务
 * 
 * </p>
 * 
 */
public class DeliveriedTaskActivity extends BasicActivity implements
		DeliveriedTaskAdapterInterface {

	/**
	 * Injected from the layout but reassigned in onCreate to the pull list's inner ListView, which
	 * is the one that receives the adapter.
	 */
	@InjectView(R.id.lsv_deliveried_task)
	private ListView lsv_deliveried_task;

	private PullToRefreshListView mPullListView;

	@InjectView(R.id.ll_delivery)
	protected LinearLayout layout;

	protected DeliveriedTaskAdapter mydapter;
	
	protected DeliveriedManagerInterface managerInterface;
	
	@InjectView(R.id.tv_undeliveryWblOrLabelCount_code)
	protected TextView noDeliverCount;
	
	@InjectView(R.id.tv_deliveriedWblOrLabelCount_code)
	protected TextView deliverCount; 
	
	@InjectView(R.id.tv_delivery_money_amount)
	protected TextView moneyCount; 

	/**
	 * Read once in onCreate from the application's PDA info; every manager query in this class
	 * uses it.
	 */
	private String userCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_deliveried_task_list);
		String title = "已派送任务";
		
		mPullListView = new PullToRefreshListView(this);
		setTitleText(title);
		
		userCode = ExpressApplication.getInstance().getPdaInfo().getUserCode();
		
		// Height 0 with weight 11.6 sizes the list by its weight share of ll_delivery's leftover
		// height, not by its content.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT,  
                0,  
                (float) 11.6);  
        layout.addView(mPullListView, param); 
		
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
		// Manager and adapter must exist before setAdapter and initCount below, which use them.
		managerInterface = new DeliveriedManagerInterfaceImpl();
		mydapter = new DeliveriedTaskAdapter(this);
		
		lsv_deliveried_task = mPullListView.getRefreshableView();
		lsv_deliveried_task.setAdapter(mydapter);
		
		// Counts are computed only here; neither refresh callback calls initCount again, so the
		// totals reflect the moment the screen opened.
		initCount();
		
		mPullListView
		.setOnRefreshListener(new com.brilarix.express.common.pulltorefresh.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			    
				// Reloading works by replacing the adapter with a new instance. Both completion
				// calls then clear whichever refresh state is active, and more data stays enabled.
				mydapter = new DeliveriedTaskAdapter(
						DeliveriedTaskActivity.this);
				lsv_deliveried_task.setAdapter(mydapter);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(true);
				setLastUpdateTime();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pull-up fetches nothing; it only ends the refresh state and stamps the time.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(true);
				setLastUpdateTime();
			}
		});
	}

	@Override
	public List<DeryCrgEntity> getDeliveriedTaskListEntity() {
		return managerInterface.getDeliveriedTaskListEntity(userCode);
	}

	@Override
	public void onClick(DeryCrgEntity entity) {
		MyLog.v(this.getClass().getName(), "点击详情进入订单明细。");

		Intent it = new Intent();
		it.setClass(this, DeliveryDetailActivity.class);
		Bundle bundle = new Bundle();
		// The row travels as a Serializable under Constants.DERYDETAIL, the key
		// DeliveryDetailActivity reads it back with.
		bundle.putSerializable(Constants.DERYDETAIL, entity);
		it.putExtras(bundle);

		// This marker makes the detail screen show the address as collected, hide its sign
		// buttons, and skip its missing-detail exit.
		it.putExtra("INTENT_SOURCE", "SOURCE_ORDER_DETAIL_DELIVERY");

		startActivity(it);
	}

	@Override
	public Context getContext() {
		return this;
	}

	private void initCount(){

		// Each count is shown as "count/label count"; for example, 3 and 5 give "3/5". The money
		// amount gets "元" appended.
		DeloveryCountEntity result = managerInterface.queryCountMap(userCode);

		noDeliverCount.setText(result.getNoDeryCount()+"/"+result.getNoDeryLableCount());
		deliverCount.setText(result.getDeryCount()+"/"+result.getDeryLableCount());
		moneyCount.setText(result.getDeryMoneyCount()+"元");

	}
	
	private void setLastUpdateTime() {
		// Label text is the current time as formatted by DateUtils.
		String text = DateUtils.convertDateToString(new Date());
		mPullListView.setLastUpdatedLabel(text);
	}

}
