/*
 * Lists the courier's unhandled orders in a pull-to-refresh list and keeps the count label in step
 * with it. onCreate builds the PullToRefreshListView in code, connects OrderListAdapter to the
 * shared listData and registers with AppManager. onResume and the refresh notification both call
 * loadData, which reads orders from OrderManagerImpl, drops revoked ones and rebuilds listData in
 * display order. A pull-down runs DropOrderService on a background thread and then posts
 * THREAD_DRAGMES_NOTIFYUPDATE; threadMessage turns that message into a toast and a reload.
 */
package com.brilarix.express.accept.neworder;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.neworder.adapter.OrderListAdapter;
import com.brilarix.express.accept.neworder.service.DropOrderService;
import com.brilarix.express.accept.neworder.service.IOrderManager;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 待处理界面
 * 
 */
public class ToManageOrderListActivity extends BasicActivity {
	@InjectView(R.id.ll_toManageOrder_parent)
	LinearLayout parentLayout;
	private PullToRefreshListView mPullListView;
	ListView orderList;
	@InjectView(R.id.tv_toManageOrder_orderCount)
	TextView orderCount;
	private OrderListAdapter adapter;
	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	IOrderManager ordermanager = new OrderManagerImpl();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tomanage_order);
		// 清除通知栏中的通知
		NotificationManager noManager = (NotificationManager) TaskHelper.ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the status-bar notification with id 0 when this list opens.
		noManager.cancel(0);
		mPullListView = new PullToRefreshListView(this);
		float weight = 11.6f;
		// A height of 0 with weight 11.6 makes the list's height come from its weight share inside
		// parentLayout.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
				weight);

		parentLayout.addView(mPullListView, param);

		orderList = mPullListView.getRefreshableView();

		// The adapter holds this same listData instance, so loadData must clear and refill that
		// list rather than replace it.
		adapter = new OrderListAdapter(this, orderCount);
		adapter.setData(listData);
		orderList.setAdapter(adapter);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a network connection nothing is fetched and the refresh
						// indicators are reset at once.
						boolean flag = NetWorkUtils.isNetworkConnected();
						if (flag) {
							String text = DateUtils
									.convertDateToString(new Date());
							mPullListView.setLastUpdatedLabel(text);
							new Thread() {
								public void run() {

									// 更新未处理订单
									new DropOrderService().execute();
									try {
										MessageUtils
												.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_DRAGMES_NOTIFYUPDATE
														.ordinal());
									} catch (Exception e) {
										MyLog.e("onPullDownToRefresh",
												"下拉刷新提醒失败");
									}
									// The refresh indicators are reset on the UI thread, whether or
									// not the post succeeded.
									runOnUiThread(new Runnable() {
										public void run() {
											mPullListView.onPullDownRefreshComplete();
											mPullListView.onPullUpRefreshComplete();
											mPullListView.setHasMoreData(true);
										}
									});
								};
							}.start();

						} else {
							UIUtils.showToast(ToManageOrderListActivity.this, "未开启网络连接");
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							mPullListView.setHasMoreData(true);
							return;

						}
					}
				});
		setTitleText("待处理订单");
		AppManager.get().addActivity(this);
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// Only the refresh notification is handled here; BasicActivity receives every message
		// first.
		if(Constants.MessageHandlerEnum.THREAD_DRAGMES_NOTIFYUPDATE.ordinal() == msg.what){
			UIUtils.showToast(this, "刷新成功");
			loadData();
		}
	}

	@Override
	protected void onResume() {
		// Data is reloaded on every resume, so orders changed on another screen appear when the
		// user returns.
		loadData();
		super.onResume();

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		List<Map<String, Object>> data = getData();
		// Display order: orders of service type 12 or 40 come first in source order, then
		// priority, off-site transfer, orders with a remind time, and orders without one. For
		// example, A of type 12, B priority, C with a blank remindTime and D with a remindTime
		// give A, B, D, C.
		listData.clear();
		// 无提醒时间的订单
		List<Map<String, Object>> arriveList = new ArrayList<Map<String, Object>>();
		// 正常订单 (有提醒时间的)
		List<Map<String, Object>> noramlList = new ArrayList<Map<String, Object>>();
		// 加急列表
		List<Map<String, Object>> priorityList = new ArrayList<Map<String, Object>>();
		// 外转列表
		List<Map<String, Object>> transList = new ArrayList<Map<String, Object>>();
		// 订单分类
		for (Map<String, Object> map : data) {
			// Revoked orders are left out of both the list and the count.
			if (!map.get("orderStatus").equals("REVOCATION")) {// 排除已撤销订单
					
					if (!"12".equals(map.get("serverType"))
							&& !"40".equals(map.get("serverType"))) {
						
						// The flags are tested in this order, so an order marked both priority and
						// off-site transfer goes into the priority group.
						if ("1".equals(map.get("isThePriority"))) {
							priorityList.add(map);
						} else if ("1".equals(map.get("isOffSiteTransfer"))) {
							transList.add(map);
						} else if (StringUtils
								.isBlank((String) map.get("remindTime"))) {
							arriveList.add(map);
						} else {
							noramlList.add(map);
						}
					
					} else {// 服务类型为12或40的订单排在最前
						listData.add(map);
					}
				

			}
		}
		listData.addAll(priorityList);
		listData.addAll(transList);
		listData.addAll(noramlList);
		listData.addAll(arriveList);
		adapter.notifyDataSetChanged();
		// The count is the size of listData after revoked orders have been removed.
		orderCount.setText("未处理订单：" + listData.size());
	}

	/**
	 * 获取未处理订单
	 * 
	 */
	private List<Map<String, Object>> getData() {
		return ordermanager.getUntreatedOrderList();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from AppManager, matching the addActivity call in onCreate.
		AppManager.get().finishActivity(this);
		super.onDestroy();
	}
}
