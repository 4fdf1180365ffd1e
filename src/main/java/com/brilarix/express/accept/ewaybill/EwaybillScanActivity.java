/*
 * Lists the logged-in user's e-waybill scan tasks and creates new ones. The list comes from a
 * shared ScanLoadService. It is loaded once when the adapter is built, reloaded by GetDataTask at
 * start, on pull-down or pull-up and on every resume, and reloaded synchronously after a
 * task-update message. Creating a task is refused while getScanListByStatus returns any task.
 * Otherwise the revenue area is fetched on a worker thread, the task is stored, and
 * SelectRevenueActivity is opened with the new task code. In onCreate and onDestroy, the type 1
 * task returned by checkWebCodeByTye is deleted if it has no scan data; in onDestroy, one that has
 * scan data is cleared by day.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.adapter.EwaybillScanAdapter;
import com.brilarix.express.accept.ewaybill.entity.CreateScanLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.RevenueAreaEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.accept.ewaybill.entity.SelectRevenueEntity;
import com.brilarix.express.accept.ewaybill.service.NetServiceForEwayBill;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子运单扫描
 * @ClassName: EwaybillScanActivity
 */
public class EwaybillScanActivity extends BasicActivity implements
		View.OnClickListener {
	
	@InjectView(R.id.ll_ewaybillscan)
	protected LinearLayout layout;// 装载ListView的容器
	
	@InjectView(R.id.ewaybill_listview)
	protected ListView listView;// 显示展示扫描任务信息的ListView
	
	@InjectView(R.id.ewaybill_newtask)
	protected Button ewaybillNewtask;

	// 新建任务按钮
	@InjectView(R.id.ewaybill_newtask)
	private Button ewaybill_newtask;
	
	protected int mCurIndex = 0;// 分页选择加载
	protected EwaybillScanAdapter ewaybillScanAdapter;// 展示扫描任务信息适配器

	/**
	 * Static, so a single instance is shared by every instance of this activity and created only
	 * on the first onCreate. It must be set before initView, which reads from it.
	 */
	private static ScanLoadService scanLoadService;// 装车扫描任务相关的操作
	/**
	 * Filled by initDate with the user, truck, platform and delivery fields. onClick adds the task
	 * code and scan time each time a task is created.
	 */
	private CreateScanLoadTaskEntity createLoadTask;// 扫描任务

	private PullToRefreshListView mPullListView;// 刷新加载的ListView

	// 当前登录用户工号,用来查看装车任务时获取指定用户的装车任务
	private String userCode;

	// 当前选中的收入部门和区域
	private RevenueAreaEntity revenueAreaEntity;
	public static Map<String, String> taskCodeRevenue = new HashMap<String, String>();
	

	private static final int mLoadDataCount = 100;// 每页加载的单据条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillscan);

		// 设置标题
		String titleTxt = this.getResources().getString(R.string.ewaybillscan);
		setTitleText(titleTxt);
		ewaybill_newtask.setOnClickListener(this);

		// 获取当前登录用户工号
		userCode = PropertieUtils.getProperties("loginInfo.userCode");

		// 初始化装车扫描服务
		if (scanLoadService == null) {
			scanLoadService = new ScanLoadService();
		}
		// 初始化视图
		initView();
		// 初始化数据
		initDate();
		// 没有扫描数据的任务直接删除
		String taskCode = scanLoadService.checkWebCodeByTye("1");
		// Only a task that exists and has no type 1 scan data is deleted here; a task that has
		// scans is kept until onDestroy.
		if(taskCode!=null && !"".equals(taskCode)){
			boolean isExist = scanLoadService.checkWblCodeScan(taskCode, "1");
			if(isExist==false){
				scanLoadService.deleteTaskCode(taskCode);
			}
		}
		
	}

	private void initView() {
		if (mPullListView == null) {
			mPullListView = new PullToRefreshListView(this);
		}
		// A height of 0 with a weight of 11.6 lets the parent LinearLayout size the list by weight
		// against its other children.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 11.6f);

		layout.addView(mPullListView, param);
		mPullListView.setPullLoadEnabled(false);// 上拉加载
		mPullListView.setScrollLoadEnabled(true);// 滚动加载
		mCurIndex = mLoadDataCount;// 默认显示加载第一页的100单据。
		// The adapter starts with a synchronous load, so the list already has rows before
		// GetDataTask finishes.
		ewaybillScanAdapter = new EwaybillScanAdapter(this,
				scanLoadService.getALLSanDBEntity(userCode));
		listView = mPullListView.getRefreshableView();
		listView.setAdapter(ewaybillScanAdapter);

		new GetDataTask().execute();

		// Pull-down and pull-up both run the same full reload of every task for userCode.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});

		mPullListView.doPullRefreshing(true, 500);

	}

	public void initDate() {
		PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
		createLoadTask = new CreateScanLoadTaskEntity();
		createLoadTask.setUserCode(pdaInfo.getUserCode());
		createLoadTask.setTruckCode((String) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.truckCode));
		createLoadTask.setPlatformCode("0");
		createLoadTask.setDeliveryCode(pdaInfo.getUserCode());
	}

	/**
	 * 获取数据的异步任务
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<ScanDBEntity>> {

		@Override
		protected List<ScanDBEntity> doInBackground(Void... arg0) {
			// Runs off the main thread and returns every scan task for userCode.
			return scanLoadService.getALLSanDBEntity(userCode);
		}

		@Override
		protected void onPostExecute(List<ScanDBEntity> result) {
			// The adapter's list field is replaced directly. Both refresh indicators are then
			// closed, whichever gesture started the load, and more data is always reported as
			// available.
			ewaybillScanAdapter.ewaybillList = result;
			ewaybillScanAdapter.notifyDataSetChanged();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(true);
			setLastUpdateTime();
			super.onPostExecute(result);
		}

	}

	private void setLastUpdateTime() {
		String text = DateUtils.convertDateToString(new Date());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	protected void onResume() {
		// Reloads every time the activity comes back to the foreground, for example after
		// SelectRevenueActivity closes, so a newly created task appears.
		scanLoadService.getALLSanDBEntity(userCode);
		new GetDataTask().execute();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ewaybill_newtask:// 新建装车扫描任务
		{
			final List<ScanDBEntity> list = scanLoadService
					.getScanListByStatus(userCode);
			// A new task is created only when this query returns an empty list.
			if (list.size() > 0) {
				// The duration 1 equals Toast.LENGTH_LONG.
				Toast.makeText(this, "不能创建,已有执行中的", 1).show();
			} else {
				// The task code is the current month, day, hour, minute and second, followed by a
				// hyphen and then the user code.
				final String createTask = DateUtils.convertDateToString(
						new Date(), "MMddHHmmss-") + userCode;
				createLoadTask.setTaskCode(createTask);
				createLoadTask.setScanTime(new Date());
				setDialogMessage("创建任务", "创建装车任务中...");

				final SelectRevenueEntity entity = new SelectRevenueEntity();
				entity.setReceiveDate(com.brilarix.express.util.json.DateUtils.getNowDateTimeStr2());
				entity.setAreaCode("");

				// The revenue-area request runs on a worker thread. On a null result or a
				// PdaException, the dialog is closed and message 0 goes to mHandler, which shows
				// the failure toast on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							revenueAreaEntity = NetServiceForEwayBill
									.getRevenueAreaEntity(entity);
							if (revenueAreaEntity == null) {
								// 服务器或者网络异常
								cancelDialog();
								mHandler.sendEmptyMessage(0);
							} else {
								// Storing the task and opening the next screen happen on the UI
								// thread. SelectRevenueActivity receives the task code under
								// EWATBILL_TASKCODE_FLAG and the fetched entity under
								// revenueAreaEntity, and it is started only if addTaskInfoToDB
								// returns true.
								EwaybillScanActivity.this
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {// 进入选择收入部门界面
												ewaybillScanAdapter
														.setRevenueEntity(revenueAreaEntity);
												boolean isAdd = addTaskInfoToDB(createLoadTask);
												if (isAdd) {
													cancelDialog();
													Intent intent = new Intent(
															EwaybillScanActivity.this,
															SelectRevenueActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString(
															Constants.EWATBILL_TASKCODE_FLAG,
															createTask);
													bundle.putSerializable(
															"revenueAreaEntity",
															revenueAreaEntity);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											}
										});
							}
						} catch (PdaException e) {
							cancelDialog();
							mHandler.sendEmptyMessage(0);
							e.printStackTrace();
						}
					}
				}).start();
			}

		}
			break;

		default:
			break;
		}

	}

	// 创建异常时提示
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is constructed on the main thread, so the
			// worker thread's message 0 is handled, and its toast shown, on that thread.
			if (msg.what == 0) {
				Toast.makeText(EwaybillScanActivity.this, "服务器或者网络异常,创建失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public boolean addTaskInfoToDB(CreateScanLoadTaskEntity createLoadTask) {

		return scanLoadService.addTaskInfoToDB(createLoadTask);
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// After a task update, the list is reloaded synchronously on this thread rather than
		// through GetDataTask.
		if (Constants.MessageHandlerEnum.THREAD_MSG_UPDATE_TASK_SUCCESS.ordinal() == msg.what) {
			List<ScanDBEntity> tList = scanLoadService
					.getALLSanDBEntity(userCode);
			ewaybillScanAdapter.ewaybillList = tList;
			ewaybillScanAdapter.notifyDataSetChanged();
		}
	}
		@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清理本地任务数据
		String taskCode = scanLoadService.checkWebCodeByTye("1");
		if(taskCode!=null && !"".equals(taskCode)){
		boolean isExist  = scanLoadService.checkWblCodeScan(taskCode, "1");
		if(isExist){
			// 有扫描数据时按日期清理任务和扫描数据
			scanLoadService.deleteTaskCodeByDay(taskCode);
			scanLoadService.deleteScanDateByDay(taskCode);
		}else{
			// 没有扫描数据的任务直接删除
			scanLoadService.deleteTaskCode(taskCode);
		}
		}	
         
	
	}
	
	

}
