/*
 * Lists stored unload variance reports in a pull-to-refresh list, opening the detail screen for a
 * tapped report or the query screen from the button. The list is a PullToRefreshListView built in
 * code and added to the layout, and its inner ListView takes the injected field's place. onResume
 * shows the stored reports at once and starts a refresh. Each refresh runs GetDataTask, which has
 * VarianceReportService download reports and then reads them back. reportEntities is shared by the
 * task, the message handler and item clicks, and the adapter is refreshed whenever it is replaced.
 */
package com.brilarix.transit.unload.variancereports;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.transit.unload.variancereports.adapter.VarianceReportAdapter;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportEntity;
import com.brilarix.transit.unload.variancereports.entity.QryUnldExceReportEntity;
import com.brilarix.transit.unload.variancereports.service.VarianceReportService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卸车差异报告界面
 */
public class UnloadVarianceReportActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	@InjectView(R.id.btn_query_varinace_report)
    Button btn_query_varinace_report;
	@InjectView(R.id.lv_varinace_report)
	ListView lv_varinace_report;
	@InjectView(R.id.ll_unload_varinace_report)
	protected LinearLayout layout;
	
	private static final int mLoadDataCount = 20;
	private PullToRefreshListView mPullListView;
	private int mCurIndex = 0;
	
	VarianceReportService varianceReportService = new VarianceReportService();
	List<PDAUnloadDiffReportEntity> reportEntities;
	VarianceReportAdapter adapter;
	
	private VarianceReportService reportService = new VarianceReportService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unload_variance_report);
		setTitleText("卸车差异报告");
		
		btn_query_varinace_report.setOnClickListener(this);
		
		mPullListView = new PullToRefreshListView(this);

		// Zero height with weight 11.6 gives the pull list its share of the layout's leftover
		// height in proportion to the other children's weights.
		float weight = 11.6f;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
				weight);
		layout.addView(mPullListView, param);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// mCurIndex starts at one page of mLoadDataCount, 20, and grows by 20 after each finished
		// task: 20, 40, 60.
		mCurIndex = mLoadDataCount;
		
		reportEntities = new ArrayList<>();
		adapter = new VarianceReportAdapter(this, reportEntities, R.layout.item_vari_rept_list);				
		// The adapter and click listener go on the pull list's inner ListView, which replaces the
		// injected view held in this field.
		lv_varinace_report = mPullListView.getRefreshableView();
		lv_varinace_report.setOnItemClickListener(this);
		lv_varinace_report.setAdapter(adapter);		
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both callbacks run the same full GetDataTask, so pulling down and loading at the
				// end each reload the whole list.
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
       
	}
	
	@Override
	protected void onResume() {
		try {
			 // Stored reports appear before any download; doPullRefreshing then starts a refresh
			 // that reaches GetDataTask through the listener set in onCreate.
			 reportEntities = reportService.getDiffReportList();
			 adapter.refresh(reportEntities);
			 mPullListView.doPullRefreshing(true, 500);
			
		} catch (BusiException e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_query_varinace_report){
			Intent intent = new Intent(UnloadVarianceReportActivity.this,QueryVarianceReportActivity.class);
			startActivity(intent);
		}
		
	}
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// GetDataTask's download runs on a thread of its own: the list is read again once it is stored
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_SUCCESS.ordinal()) {
			try {
				reportEntities = reportService.getDiffReportList();
				adapter.refresh(reportEntities);
			} catch (BusiException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetDataTask extends	AsyncTask<Void, Void, List<PDAUnloadDiffReportEntity>> {
		@Override
		protected List<PDAUnloadDiffReportEntity> doInBackground(Void... params) {
			try {
				reportService.pullDownDiffReportTask();
				reportEntities = reportService.getDiffReportList();
			} catch (BusiException e) {	
				e.printStackTrace();
			}
			return reportEntities;
		}
		
	

		@Override
		protected void onPostExecute(List<PDAUnloadDiffReportEntity> result) {
			mCurIndex += 20;
			// Both branches end the refresh indicators and keep more-data on; only a non-empty
			// result replaces the rows, so an empty one leaves the old rows showing.
			if (result != null && result.size() > 0) {
				adapter.refresh(result);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				
				mPullListView.setHasMoreData(true);
			} else {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.setHasMoreData(true);
			}
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	/**
	 * Labels the pull header with the time the last refresh finished, in DateUtils' format.
	 */
	private void setLastUpdateTime() {
		String text = DateUtils.convertDateToString(new Date());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {		
		// Only the report number is carried over, packed the same way the query screen packs a
		// typed code.
		PDAUnloadDiffReportEntity unloadDiffReportEntity =reportEntities.get(position);
		QryUnldExceReportEntity entity = new QryUnldExceReportEntity();
		entity.setReportCode(unloadDiffReportEntity.getDiffReportNo());
		entity.setHandInputFlg("N");
		Intent intent = new Intent(UnloadVarianceReportActivity.this,UnloadVarianceDetailActivity.class);
		intent.putExtra("QryUnldExceReportEntity", entity);
		startActivity(intent);
	}
}
