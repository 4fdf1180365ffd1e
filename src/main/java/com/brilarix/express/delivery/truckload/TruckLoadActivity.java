/*
 * Lists truck-loading tasks and lets the user create or delete them. initView adds a
 * PullToRefreshListView into the layout and wires it to a TruckLoadAdapter backed by
 * TruckLoadAdapterInterfaceImpl. It then loads data with GetDataTask, which reads every task
 * through getData off the main thread and swaps the adapter's list when done. onResume and the
 * THREAD_MSG_UPDATE_TASK_SUCCESS message reload the list the same way. The adapter and its data
 * interface are created in initView during onCreate, and onResume relies on them already existing.
 */
package com.brilarix.express.delivery.truckload;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.delivery.truckload.adapter.TruckLoadAdapter;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;
import com.brilarix.express.delivery.truckload.service.TruckLoadAdapterInterface;
import com.brilarix.express.delivery.truckload.service.TruckLoadAdapterInterfaceImpl;
import com.brilarix.express.delivery.truckload.service.TruckLoadInterface;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.LongPressPopUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.Date;
import java.util.List;

/**
 * 
 * [装车任务列表 主界面] <br>
 * 
 */
public class TruckLoadActivity extends BasicActivity implements View.OnClickListener
		,TruckLoadInterface{
	private PullToRefreshListView mPullListView;
	/**
	 * Starts at mLoadDataCount and grows by it after each completed load, for example 100 and then
	 * 200; getData itself takes no arguments.
	 */
	private int mCurIndex = 0;
	private static  final int mLoadDataCount = 100;
	public TruckLoadAdapter truckLoadMainAdapter;
	public TruckLoadAdapterInterface truckLoadMainAdapterInterface;

	@InjectView(R.id.truckloading_main_button)
	private Button truckloading_main_button;
	@InjectView(R.id.truckloading_main_listview)
	private ListView truckloading_main_listview;
	
	@InjectView(R.id.ll_truckloading)
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_truckloading_main);
		String titleTxt="快递派送装车";
		setTitleText(titleTxt);
		truckloading_main_button.setOnClickListener(this);
		initView();
	}

	@Override
	protected void onResume() {
		List<TruckLoadEntity> loadList = truckLoadMainAdapterInterface.getData();
		for (TruckLoadEntity te : loadList) {
			// Each task whose checkScanInfoFromDB result is empty is passed to updateLoadTaskState
			// before the list is redrawn.
			int neverRevocation = truckLoadMainAdapterInterface.checkScanInfoFromDB(te.getTaskCode()).size();
			if (neverRevocation == 0) {
				truckLoadMainAdapterInterface.updateLoadTaskState(te.getTaskCode());
			}
		}
		// The adapter's list field is replaced directly, and notifyDataSetChanged redraws the
		// list.
		truckLoadMainAdapter.truckLoadMainList = loadList;
		truckLoadMainAdapter.notifyDataSetChanged();
		super.onResume();
	}

	private void initView() {
		if(mPullListView == null){
			mPullListView = new PullToRefreshListView(this);
		}
		// A height of 0 with a weight makes the list take its share of the leftover space in the
		// LinearLayout, in proportion to 11.6 against any sibling weights.
		float weight = 11.6f;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
		layout.addView(mPullListView, param); 
		mPullListView.setPullLoadEnabled(false); // 禁用上拉刷新
		mPullListView.setScrollLoadEnabled(true); // 使用滑动到底部加载更多
		mCurIndex = mLoadDataCount;
		truckLoadMainAdapterInterface = new TruckLoadAdapterInterfaceImpl();
		truckLoadMainAdapter = new TruckLoadAdapter(this, truckLoadMainAdapterInterface);
		// The adapter is attached to the ListView inside mPullListView, which replaces the
		// injected list reference.
		truckloading_main_listview = mPullListView.getRefreshableView();
		truckloading_main_listview.setAdapter(truckLoadMainAdapter);

		// 设置首次加载数据
		new GetDataTask().execute();
		// 设置下拉刷新监听器
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling in either direction runs a fresh GetDataTask, and each one
						// reloads the full list.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});
		mPullListView.doPullRefreshing(true, 500);
	}
	
	@SuppressLint("InflateParams") @Override
	public void onClick(View view) {
		// The button is the only registered click source, so any click opens CreateNewTaskActivity
		// without finishing this screen.
		Intent intent = new Intent(this, CreateNewTaskActivity.class);
		startActivity(intent);
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		if (Constants.MessageHandlerEnum.THREAD_MSG_UPDATE_TASK_SUCCESS
				.ordinal() == msg.what) {
			List<TruckLoadEntity> tList = truckLoadMainAdapterInterface.getData();
			truckLoadMainAdapter.truckLoadMainList = tList;
			truckLoadMainAdapter.notifyDataSetChanged();
		}
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, List<TruckLoadEntity>> {
		
		@Override
		protected List<TruckLoadEntity> doInBackground(Void... params) {
			// Only the data read happens here, off the main thread; adapter changes wait for
			// onPostExecute on the UI thread.
			return truckLoadMainAdapterInterface.getData();
		}
		
		@Override
		protected void onPostExecute(List<TruckLoadEntity> result) {
			mCurIndex = mCurIndex + mLoadDataCount;
			truckLoadMainAdapter.truckLoadMainList = result;
			truckLoadMainAdapter.notifyDataSetChanged();
			// 刷新完成.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Both refresh indicators are closed after every load, and the list always reports
			// that more data is available.
			mPullListView.setHasMoreData(true);
			setLastUpdateTime();
			super.onPostExecute(result);
		}

		private void setLastUpdateTime() {
			String text = DateUtils.convertDateToString(new Date());
			mPullListView.setLastUpdatedLabel(text);
		}
	}
	
	@Override
	public void onLongClick(View parent, final TruckLoadEntity entity) {
		final TruckLoadEntity truckLoadEntity = entity;
		final LongPressPopUtils pop = new LongPressPopUtils(this, "点击删除");
		pop.setClickHandler(new LongPressPopUtils.ClickHandler() {
			@Override
			public void doBiz() {
				int neverRevocation = truckLoadMainAdapterInterface.checkScanInfoFromDB(truckLoadEntity.getTaskCode()).size();
				// Example: a task marked "未执行" can always be deleted. A task in any other state is
				// blocked only while checkScanInfoFromDB still returns rows for it, so a started
				// task whose scans are all gone can still be deleted.
				if (!truckLoadEntity.getExeState().equals("未执行") && neverRevocation != 0) {
					UIUtils.showToast(TruckLoadActivity.this, "执行中的任务不能删除");
					pop.dismiss();
				} else {
					// The entry is removed from the in-memory list only after the database delete
					// succeeds. If the delete fails, the list is left as it is and the popup stays
					// open.
					if (!truckLoadMainAdapterInterface.deleteNoExe(truckLoadEntity)) {
						UIUtils.showToast(TruckLoadActivity.this, "任务删除失败！");
					} else {
						truckLoadMainAdapter.truckLoadMainList.remove(truckLoadEntity);
						truckLoadMainAdapter.notifyDataSetChanged();
						pop.dismiss();
					}
				}
			}
		});
		pop.showAsDropDown(parent);
	}
}
