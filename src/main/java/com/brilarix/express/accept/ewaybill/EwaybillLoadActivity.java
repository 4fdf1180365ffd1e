/*
 * Shows the logged-in user's loading records in a pull-to-refresh list and controls when a new
 * loading task may be created. onCreate reads the user code and creates the DAO, then initView
 * builds the list and starts GetDataTask, which reloads every record through getData off the UI
 * thread and hands the result to the adapter. onResume refreshes loadList, the copy that onClick
 * checks, and runs the task again. onDestroy removes or trims the current type "2" task, depending
 * on whether it has scan data.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.adapter.EwaybillLoadAdapter;
import com.brilarix.express.accept.ewaybill.dao.EwaybillLoadDao;
import com.brilarix.express.accept.ewaybill.entity.LoadDBEntity;
import com.brilarix.express.accept.ewaybill.service.IEwaybillScanInterface;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;

import java.util.Date;
import java.util.List;

/**
 * 电子运单->装车记录
 */
public class EwaybillLoadActivity extends BasicActivity implements View.OnClickListener,
		IEwaybillScanInterface<LoadDBEntity> {
	@InjectView(R.id.ll_ewaybillload)
	protected LinearLayout layout;
	/**
	 * Both button fields are bound to the same view id; this one is reassigned with findViewById
	 * in onCreate and is the one given the click listener.
	 */
	@InjectView(R.id.ewaybill_load_newtask)
	private Button ewaybill_newtask;
	@InjectView(R.id.ewaybill_load_newtask)
	protected Button ewaybillNewtask;
	@InjectView(R.id.ewaybill_load_listview)
	protected ListView listView;
	protected EwaybillLoadAdapter ewaybillLoadAdapter;
	/**
	 * Set to mLoadDataCount (100) in initView.
	 */
	protected int mCurIndex = 0;
	private EwaybillLoadDao ewaybillLoadDao;
	private PullToRefreshListView mPullListView;
	private static final int mLoadDataCount = 100;
	/**
	 * 登入用户编号
	 */
	private String userCode;
    //装车记录集合
	private List<LoadDBEntity> loadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillload);
		String titleTxt = getResources().getString(R.string.ewaybillload);
		setTitleText(titleTxt);
		ewaybill_newtask = ((Button) findViewById(R.id.ewaybill_load_newtask));
		ewaybill_newtask.setOnClickListener(this);
		// The DAO must exist before initView, which queries it for the first load.
		if(ewaybillLoadDao == null){
			ewaybillLoadDao = new EwaybillLoadDao();
		}
		userCode = PropertieUtils
				.getProperties("loginInfo.userCode");
		initView();
	}

	private void initView() {
		if (mPullListView == null) {
			mPullListView = new PullToRefreshListView(
					EwaybillLoadActivity.this);
		}
		// With a height of 0, the weight lets the pull list take its share of the layout's
		// remaining vertical space.
		float weight = 11.6f;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
		layout.addView(mPullListView, param);
		// Pulling up is off, so reaching the end by scrolling triggers loading; both refresh
		// directions rerun the same full query.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mCurIndex = mLoadDataCount;
		// A synchronous first load fills the list before the background task finishes.
		ewaybillLoadAdapter = new EwaybillLoadAdapter(this,ewaybillLoadDao.getAllLoadData(userCode));
		// Swapped for the ListView inside the pull view, so the adapter is attached to the list
		// that is actually shown.
		listView = mPullListView.getRefreshableView();
		listView.setAdapter(ewaybillLoadAdapter);
		new GetDataTask().execute();
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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

	private void setLastUpdateTime() {
		String text = DateUtils.convertDateToString(new Date());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	protected void onResume() {
		// Reloaded on each resume, so a task created in EwaybillNewTaskActivity is seen when the
		// user returns.
		loadList = ewaybillLoadDao.getAllLoadData(userCode);
		new GetDataTask().execute();
		super.onResume();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<LoadDBEntity>> {
		@Override
		protected List<LoadDBEntity> doInBackground(Void... params) {
			
			return getData();
		}

		@Override
		protected void onPostExecute(List<LoadDBEntity> result) {
			// The adapter's list is replaced whole on each refresh, not appended to.
			ewaybillLoadAdapter.ewaybillList = result;
			ewaybillLoadAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Each load returns all records, so more data is always reported and scroll loading
			// stays enabled.
			mPullListView.setHasMoreData(true);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ewaybill_load_newtask:
			Boolean isAdd = true;
			// Any record with status "装车中" blocks a new task; for statuses [完成, 装车中], isAdd ends
			// false and the toast is shown.
			for (LoadDBEntity loadBDEntity : loadList) {
				if (loadBDEntity.getExeStatus().equals("装车中") ) {
					isAdd = false;
				}
			}
			if(isAdd){
			Intent intent = new Intent(this, EwaybillNewTaskActivity.class);
			startActivity(intent);
			}else{
				cancelDialog();
				Toast.makeText(this, "请完成当前任务，再创建新任务！", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public List<LoadDBEntity> getData() {
		// Reads the user code from properties again on each call instead of using the field.
		String userCode = PropertieUtils.getProperties("loginInfo.userCode");
		return ewaybillLoadDao.getAllLoadData(userCode);
	}

	@Override
	public void onLongClick(View v, Object data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取得任务编号
		ScanLoadService scanLoadService  =new ScanLoadService();
		// Looks up the task code for type "2"; cleanup runs only when a code is found.
		String taskCode = scanLoadService.checkWebCodeByTye("2");
		//判断任务编号是否为空
		if(taskCode != null && !"".equals(taskCode)){
			//根据任务编号查询该任务下是否有扫描数据
			boolean isExist = scanLoadService.checkWblCodeScan(taskCode, "2");
			// A task with no scans is deleted outright; otherwise the task and its scan data are
			// deleted by day.
			if(!isExist){
				//如果无数据根据任务编号删除任务
				scanLoadService.deleteTaskCode(taskCode);
			}else{
				//如果有数据根据任务编号按日删除任务
				scanLoadService.deleteTaskCodeByDay(taskCode);
				//如果有数据根据任务编号按日删除扫描数据
				scanLoadService.deleteScanDateByDay(taskCode);
			}
		}
		
	}
    
	
	
}
