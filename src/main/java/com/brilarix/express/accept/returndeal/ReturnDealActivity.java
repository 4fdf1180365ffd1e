/*
 * Shows a pull-to-refresh list of return-deal records. The pull-to-refresh view is created in code
 * and added to the injected layout, and the adapter is attached to the list inside that view. A
 * pull-down, or scrolling to the end, starts GetReturnDealData off the UI thread. That task calls
 * queyReturnDealFromFOSS and then re-reads the records with queryReturnDealFromDB. Its
 * onPostExecute swaps the adapter's list and stops the refresh animation. onResume re-reads the
 * database as well, so the list reflects changes made while another screen was open.
 */
package com.brilarix.express.accept.returndeal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.returndeal.adapter.ReturnDealAdapter;
import com.brilarix.express.accept.returndeal.entity.ReturnDealEntity;
import com.brilarix.express.accept.returndeal.service.ReturnDealService;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递返货受理列表
 * 
 */
public class ReturnDealActivity extends BasicActivity {
	@InjectView(R.id.ll_returnDeal)
	LinearLayout layout;
	@InjectView(R.id.lv_return_deal_item)
	ListView lvReturnDeal;
	/**
	 * Starts at 0, is set to one page (10) in showData and grows by 10 after each completed load.
	 */
	private int mCurIndex = 0;
	/**
	 * The adapter is built on this list, but later reloads replace the adapter's data field
	 * directly, so the two can stop pointing at the same list.
	 */
	List<ReturnDealEntity> showList;
	private static final int mLoadDataCount = 10;
	private ReturnDealAdapter returnDealAdapter;
	private PullToRefreshListView mPullListView;

	private ReturnDealService returnDealService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_deal);
		this.setTitleText("快递返货受理");
		showData();
	}

	private void showData() {

		// onResume depends on this method having created the service and adapter, which the
		// lifecycle ensures by running onCreate first.
		mPullListView = new PullToRefreshListView(ReturnDealActivity.this);
		returnDealService = new ReturnDealService();
		float weight = 12.0f - 0.4f;
		// A height of 0 with a weight makes the list's height come from its weight share of the
		// layout rather than from its content.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
		layout.addView(mPullListView, param);
		// 取消上拉加载
		mPullListView.setPullLoadEnabled(false);
		// 上拉自动加载
		mPullListView.setScrollLoadEnabled(true);
		mCurIndex = mLoadDataCount;
		if (showList == null) {
			showList = new ArrayList<ReturnDealEntity>();
		}
		returnDealAdapter = new ReturnDealAdapter(ReturnDealActivity.this,
				showList);

		// Replaces the injected list reference with the list inside the pull-to-refresh view, so
		// the adapter attaches to the list that is actually on screen.
		lvReturnDeal = mPullListView.getRefreshableView();

		lvReturnDeal.setAdapter(returnDealAdapter);

		// Starts the first load after a 500 ms delay instead of waiting for the user to pull.
		mPullListView.doPullRefreshing(true, 500L);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						/** 耗时操作，重新从数据库中拿数据 **/
						new GetReturnDealData().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetReturnDealData().execute();
					}
				});

	}

	@Override
	protected void onResume() {
		// Re-queries on every return to this screen, for example to pick up the read flag the
		// adapter updates before opening a detail screen.
		showList = returnDealService.queryReturnDealFromDB();
		returnDealAdapter.data = showList;
		returnDealAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Runs on the background thread from doInBackground and reassigns showList there, so the
	 * database query must not touch views.
	 */
	private List<ReturnDealEntity> getReturnDealData() {

		returnDealService.queyReturnDealFromFOSS();
		showList = returnDealService.queryReturnDealFromDB();

		return showList;
	}

	private class GetReturnDealData extends
			AsyncTask<Void, Void, List<ReturnDealEntity>> {
		@Override
		protected List<ReturnDealEntity> doInBackground(Void... params) {
			return getReturnDealData();
		}

		@Override
		protected void onPostExecute(List<ReturnDealEntity> result) {
			// onPostExecute runs on the UI thread, so updating the adapter and the refresh view is
			// allowed here.
			mCurIndex += mLoadDataCount;
			returnDealAdapter.data = result;
			returnDealAdapter.notifyDataSetChanged();
			// 停止刷新动画
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Always reports that more data exists, which keeps scroll-to-end loading enabled.
			mPullListView.setHasMoreData(true);
			super.onPostExecute(result);
		}
	}

}
