/*
 * Shows the logged-in user's loading tasks, starting from the local database and merging in tasks
 * fetched from the server on each pull-down refresh. Local tasks keep their place and server tasks
 * are appended only when no local task has the same task code. A tap opens the scan list for tasks
 * created on this device and the new-task page for server-only tasks. A confirmed long press
 * deletes a local task that has no scanned numbers, first from the database and the shown list,
 * then on the server in a background thread.
 */
package com.brilarix.transit.load.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.transit.load.adapter.LoadTaskListAdapter;
import com.brilarix.transit.load.dao.LoadTaskListDao;
import com.brilarix.transit.load.dao.LoadTextViewDao;
import com.brilarix.transit.load.entity.DeleteLoadTaskEntity;
import com.brilarix.transit.load.entity.GetLoadTaskEntity;
import com.brilarix.transit.load.entity.GetLoadTaskReqEntity;
import com.brilarix.transit.load.service.LoadTaskService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 装车任务列表页
 */
public class LoadTaskListActivity extends BasicActivity {

	/**
	 * Log tag passed to MyLog when a local delete throws PdaException.
	 */
	private String TAG = LoadTaskListActivity.class.getSimpleName();
	@InjectView(R.id.load_newtask)
	Button btn_load_newtask;
	@InjectView(R.id.ll_loadtasklist_parent)
	protected LinearLayout layout;
	@InjectView(R.id.load_task_lv)
	protected PullToRefreshListView mPullListView;
	@InjectView(R.id.tv_user)
	TextView tv_user;
	private ListView listView;
	/**
	 * Login code from PdaInfo; it scopes every local task query and is shown in tv_user.
	 */
	private String userCode;
	private LoadTaskService service = new LoadTaskService();
	/**
	 * Scratch holder for the last server result; getTaskData clears it and then replaces it with
	 * the service's list.
	 */
	private List<GetLoadTaskEntity> list = new ArrayList<GetLoadTaskEntity>();
	/**
	 * List the adapter shows: adapter.list is pointed at this object in initData and after each
	 * refresh, so removing an element here removes that row once the adapter is notified.
	 */
	private List<GetLoadTaskEntity> dbList = new ArrayList<GetLoadTaskEntity>();
	private LoadTaskListAdapter adapter = new LoadTaskListAdapter(this);
	private LoadTaskListDao dao = new LoadTaskListDao();
	private LoadTextViewDao tvDao = new LoadTextViewDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadtask_list);
		setTitleText(R.string.load_handover);
		// initData must run first so that userCode is set before initView writes the user label
		// and the adapter already holds the local tasks when the list is bound.
		initData();
		initView();
	}

	/**
	 * * 初始化数据
	 */
	private void initData() {
		PdaInfo pdaInfo = (PdaInfo) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.pdaInfo);
		userCode = pdaInfo.getUserCode();

		// 每次进入从本地取数据
		dbList = dao.queryLoadTaskFromDB(userCode);
		adapter.list = dbList;
	}

	/**
	 * Starts a pull-down refresh each time the screen comes back to the front, so tasks created or
	 * deleted on the pages opened from here are reloaded.
	 */
	@Override
	protected void onResume() {
		// 调用下拉刷新
		mPullListView.doPullRefreshing(true, 500);
		super.onResume();
	}

	/**
	 * * 初始化列表
	 */
	private void initView() {
		// 显示登录员工代码
		tv_user.setText("登录人:" + userCode);
		// Clicks go to onClick below, which handles only the new-task button.
		btn_load_newtask.setOnClickListener(LoadTaskListActivity.this);

		listView = mPullListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击任务列表中的条目，本地已创建的进入扫描页，否则进入新建任务页
				boolean isLocal = dao.isLocalCreate(adapter.list.get(position)
						.getTaskCode());
				// Only tasks the local dao reports as created on this device go to the scan list,
				// with their code and status; any other row opens the new-task page.
				if (isLocal) {
					Intent intent = new Intent(LoadTaskListActivity.this,
							LoadScanListActivity.class);
					intent.putExtra("taskCode", adapter.list.get(position)
							.getTaskCode());
					intent.putExtra("taskStatus", adapter.list.get(position)
							.getStatus());
					startActivity(intent);
				} else {
					Intent intent1 = new Intent(LoadTaskListActivity.this,
							LoadNewTaskActivity.class);
					// The whole server entity is passed here, not just its task code.
					intent1.putExtra("GetLoadTaskEntity",
							adapter.list.get(position));
					startActivity(intent1);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final CustomPopupWindow coupon = UIUtils.showConfirmDialog(
						LoadTaskListActivity.this, view, "温馨提示",
						"确定要删除该装车任务吗?");
				coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						coupon.dismiss();
						// 点击删除 任务
						try {
							// Deletion is offered only for locally created tasks; a server-only
							// task gets the not-created toast and nothing changes.
							boolean isLocal = dao
									.isLocalCreate(adapter.list.get(position)
											.getTaskCode());
							if (isLocal) {
								int hasscannum = tvDao.getHasScanNum(adapter.list.get(position)
										.getTaskCode());
								// A task with one or more scanned numbers is never deleted; the
								// toast reports the scans and the rows stay.
								if (hasscannum > 0) {
									Toast.makeText(LoadTaskListActivity.this,
											"删除失败,该任务有扫描的单号", Toast.LENGTH_SHORT).show();
								} else {
									String taskcode = adapter.getItem(position)
											.getTaskCode();
									// The local row is removed before the shown list and the
									// server. If the later server call throws PdaException, it is
									// only printed and the local deletion stands.
									dao.deleteTask(taskcode);
									final DeleteLoadTaskEntity entity = new DeleteLoadTaskEntity();
									entity.setLoadType("SHORT_DISTANCE_LOAD");
									entity.setScanTime(new Date());
									entity.setTaskCode(taskcode);
									// The element is removed from dbList by the adapter's item at
									// this position; because adapter.list is dbList, the same row
									// is found and a false result means nothing was removed.
									boolean isRemove = dbList.remove(adapter
											.getItem(position));
									if (isRemove == true) {
										adapter.notifyDataSetChanged();
										Toast.makeText(LoadTaskListActivity.this,
												"删除成功", Toast.LENGTH_SHORT).show();
										// The server delete runs on a plain thread so the UI
										// thread does not wait on the network.
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													service.deleteLoadTask(entity);
												} catch (PdaException e) {
													e.printStackTrace();
												}
											}
										}).start();
									} else {
										Toast.makeText(LoadTaskListActivity.this,
												"删除失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else {
								Toast.makeText(LoadTaskListActivity.this,
										"该任务还未创建,不能删除", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (PdaException e) {
							MyLog.e(TAG, e);
						}
					}

					@Override
					public void doCancel() {
						coupon.dismiss();
					}
				});
				// Returning true consumes the long press, so the item click does not fire when
				// the finger lifts.
				return true;
			}
		});

		// 调用下拉刷新
		mPullListView.doPullRefreshing(true, 500);
		// A pull-down refresh runs GetDataTask; pulling up does nothing.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新，获取数据
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.load_newtask:
			startActivity(new Intent(this, LoadNewTaskActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtils.convertDateToString(new Date());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * * 获取刷新任务数据
	 * 
	 * @return
	 */
	private List<GetLoadTaskEntity> getTaskData() {
		// Called from doInBackground. If the service throws PdaException, the cleared list is
		// returned empty, so the refresh then shows only local tasks.
		list.clear();
		GetLoadTaskReqEntity entity = new GetLoadTaskReqEntity();
		entity.setScanTime(new Date());
		try {
			list = service.getLoadTask(entity);
		} catch (PdaException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * * 获取任务task
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<GetLoadTaskEntity>> {

		@Override
		protected List<GetLoadTaskEntity> doInBackground(Void... params) {
			return getTaskData();
		}

		@Override
		protected void onPostExecute(List<GetLoadTaskEntity> result) {
			dbList.clear();
			// The database is queried again because tasks may have been added or deleted since the
			// last load. Example: local codes [A, B] and server codes [B, C] give [A, B, C];
			// server B is dropped because a local task already has that code.
			dbList = dao.queryLoadTaskFromDB(userCode);
			// 服务器获取的任务只取没有创建过的
			if (dbList != null && dbList.size() != 0) {
				if (result != null && result.size() != 0) {
					// 取出两个集合中的重复元素
					List<GetLoadTaskEntity> temList = new ArrayList<GetLoadTaskEntity>();
					// 循环服务器的任务
					for (GetLoadTaskEntity loadTaskEntity : result) {
						boolean flag = false;
						// 循环本地的任务列表
						for (int temp = 0; temp < dbList.size(); temp++) {
							GetLoadTaskEntity dbLoadTaskEnity = dbList
									.get(temp);
							// 如果相同服务器中的ID和本地的相同
							if (loadTaskEntity.getTaskCode().equals(
									dbLoadTaskEnity.getTaskCode())) {
								flag = true;
							}
						}
						if (!flag) { // 去除相同的元素
							temList.add(loadTaskEntity);// 把不同的元素先保存一下，添加到临时集合中
						}
					}
					dbList.addAll(temList); // 把服务器中不同的元素添加到本地列表中
				}
			} else if (result != null) {
				// With no local tasks, the server result is shown as is, and a null local list is
				// first replaced with an empty one.
				if (dbList == null) {
					dbList = new ArrayList<GetLoadTaskEntity>();
				}
				dbList.addAll(result);
			}
			// The adapter is pointed at dbList again because dbList may be a new object from the
			// query above.
			adapter.list = dbList;
			// 通知listview更新列表
			adapter.notifyDataSetChanged();
			// 刷新完成
			mPullListView.onPullDownRefreshComplete();
			// Both refresh indicators are ended even though only pull-down starts a load.
			mPullListView.onPullUpRefreshComplete();
			// 设置是否还有更多的数据
			mPullListView.setHasMoreData(true);
			Toast.makeText(LoadTaskListActivity.this, "刷新指令完成",
					Toast.LENGTH_SHORT).show();
			// The last-updated label is set only after a refresh finishes, whether or not the
			// server call succeeded.
			setLastUpdateTime();
			super.onPostExecute(result);
		}

	}
}
