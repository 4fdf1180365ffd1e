/*
 * Lists the scatter waybills of a short-distance load task and handles scanning, cancel-scan,
 * finishing and submitting for that task. onCreateView wires the views and starts a pull refresh.
 * GetDataTask then fetches task rows off the main thread, merges them with locally stored
 * strong-scan rows into dataList, and totals pieces, weight and volume into static fields of
 * LoadScanListActivity. Scanned codes enter through threadScan, which splits them for doScan;
 * doScan edits dataList and local tables through updateDB and cancelDB, then uploads through
 * LoadTaskService. Finish and submit run on worker threads and report to mHandler with message
 * codes 0 to 3.
 */
package com.brilarix.transit.load.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.transit.load.activity.LoadScanListActivity;
import com.brilarix.transit.load.activity.LoadTaskDetailActivity;
import com.brilarix.transit.load.activity.TranspackageScanActivity;
import com.brilarix.transit.load.adapter.LoadScanListAdapter;
import com.brilarix.transit.load.dao.LoadTaskListDao;
import com.brilarix.transit.load.dao.LoadTextViewDao;
import com.brilarix.transit.load.entity.FinishLoadTaskEntity;
import com.brilarix.transit.load.entity.LoadScanDBEntity;
import com.brilarix.transit.load.entity.LoadScanEntity;
import com.brilarix.transit.load.entity.LoadTextDBEntity;
import com.brilarix.transit.load.entity.RatedVolumeEntity;
import com.brilarix.transit.load.entity.RfshLoadTaskDetailReqEntity;
import com.brilarix.transit.load.entity.SubmitLoadTaskEntity;
import com.brilarix.transit.load.service.LoadTaskService;
import com.brilarix.zbar.ScanCameraActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 零担运单扫描界面，以及操作动作
 * 
 */
public class ScatterWaybillFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * When the task is already finished, scan, package and finish are disabled, but submit stays
	 * enabled because submitting requires a finished task.
	 */
	private Button btn_scan,btn_package, btn_finish, btn_submit;
	private LoadTextViewDao dao = new LoadTextViewDao();
	private CheckBox cb_cancel_scan;
	private Activity mContent;
	private PullToRefreshListView mPullListView;
	private LoadTaskListDao listDao = new LoadTaskListDao();// 数据库相关操作类
	private LoadScanListAdapter scattercanAdapter;
	private LoadTaskService service = new LoadTaskService();// 网络操作
	private String TAG = ScatterWaybillFragment.class.getSimpleName();
	private TextView tv_kuCun, total_weight, tv_hasScan, tv_loadWeight,
			tv_eWeight;
	/**
	 * Recomputed from zero in each GetDataTask.onPostExecute. size counts pieces for ECS_SALE_TRAN
	 * rows and one for any other row.
	 */
	double totalKuCun = 0, totalWeight = 0, volume = 0;
	int hasScan = 0;
	private String taskCode;
	int size = 0;
	private ListView listView;
	/**
	 * Backs the list adapter. Row clicks index into it by position, and doScan finds rows in it by
	 * wblCode, so it must match what the adapter shows.
	 */
	List<LoadScanDBEntity> dataList = new ArrayList<LoadScanDBEntity>();
	/**
	 * Written by the finish worker thread and read back in mHandler case 0.
	 */
	private String id;
	/**
	 * Copied from the host activity at start and set true in mHandler once finishing succeeds. It
	 * gates scanning, finishing and submitting.
	 */
	boolean isFinish;
	/**
	 * Locale.US keeps '.' as the decimal separator, so Double.valueOf can parse the formatted text
	 * in updateDB and cancelDB. For example, 1.2345 formats as "1.23".
	 */
	private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for toasts, intents and finish() in later callbacks, including those from mHandler.
		mContent = getActivity();
		View view = inflater.inflate(R.layout.fragment_scatterwaybill, null);
		inite(view);
		return view;
	}

	/**
	 * 
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void inite(View view) {
	 // The host must be a LoadScanListActivity; taskCode and isFinish are read from it by cast.
	 isFinish = ((LoadScanListActivity) getActivity()).isFinish;
		cb_cancel_scan = (CheckBox) view.findViewById(R.id.cb_cancel_scan);
		btn_scan = (Button) view.findViewById(R.id.btn_scatter_scan);
		btn_package = (Button) view.findViewById(R.id.btn_accept_esl_importscantask);
		btn_finish = (Button) view.findViewById(R.id.btn_accept_esl_cancel);
		if(isFinish){
			btn_scan.setEnabled(false);
			btn_package.setEnabled(false);
			btn_finish.setEnabled(false);
		}
		btn_submit = (Button) view.findViewById(R.id.btn_accept_esl_summit);
		tv_kuCun = (TextView) view.findViewById(R.id.tv_kuCun);
		total_weight = (TextView) view.findViewById(R.id.total_weight);
		tv_hasScan = (TextView) view.findViewById(R.id.tv_hasScan);
		tv_loadWeight = (TextView) view.findViewById(R.id.tv_loadWeight);
		tv_eWeight = (TextView) view.findViewById(R.id.tv_eWeight);
		taskCode = ((LoadScanListActivity) getActivity()).taskCode;
		// Shows "ratedLoad/ratedVolume"; the label keeps its layout text when no rated entry is
		// stored for the task.
		RatedVolumeEntity volumeEntity = dao.getRatedVolumeEntity(taskCode);
		if (volumeEntity != null) {
			tv_eWeight.setText(volumeEntity.getRatedLoad() + "/"
					+ volumeEntity.getRatedVolume());
		}

		btn_scan.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btn_package.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.act_loadscan_lv_scatterRecyclewaybill);
		listView = mPullListView.getRefreshableView();
		// Starts a refresh in code so the list loads without the user pulling.
		mPullListView.doPullRefreshing(true, 500);
		// 设置下拉刷新事件
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull-down runs a fresh GetDataTask, which rebuilds dataList and all
						// totals.
						new GetDataTask().execute();
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		// 设置列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContent, LoadTaskDetailActivity.class);
				Bundle bundle = new Bundle();
				// Sends the tapped row to the detail screen with TYPE "scatter".
				bundle.putSerializable("LoadScanDBEntity", dataList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("TYPE", "scatter");
				mContent.startActivity(intent);
			}
		});
	}

	/**
	 * Reads the stored scanned-count and loaded weight/volume strings for the task; an empty value
	 * shows "0/0", and a missing record leaves both views unchanged.
	 */
	public void refreshTextView() {
		LoadTextDBEntity entity = dao.getTextDBEntity(taskCode);
		if (entity != null) {
			tv_hasScan
					.setText(StringUtils.isEmpty(entity.getHasScan()) ? "0/0"
							: entity.getHasScan());
			tv_loadWeight
					.setText(StringUtils.isEmpty(entity.getLoadWeight()) ? "0/0"
							: entity.getLoadWeight());
		}
	}

	/**
	 * 从服务器获取装车任务明细数据
	 */
	private List<LoadScanDBEntity> getTaskData() {
		// 调用服务器接口获取数据
		RfshLoadTaskDetailReqEntity entity = new RfshLoadTaskDetailReqEntity();
		// Stays null when the service throws; onPostExecute then shows only local strong-scan
		// rows.
		List<LoadScanDBEntity> list = null;
		entity.setTaskCode(taskCode);
		entity.setLoadType("SHORT_DISTANCE_LOAD");
		entity.setRefreshType("0");
		try {
			list = service.rfshLoadTask(entity);
		} catch (PdaException e) {
			MyLog.e(TAG, e.getMessage());
		}
		return list;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_scatter_scan) {
			MyLog.e(TAG, "==========开启扫描");
			// 开启摄像
			Intent intent = new Intent(mContent, ScanCameraActivity.class);
			// Opens the camera scanner with request code 0.
			startActivityForResult(intent, 0);

			
		} else if (v.getId() == R.id.btn_accept_esl_cancel) {
			if(isFinish){
				Toast.makeText(mContent, "该任务已经完成,请勿重复点击", Toast.LENGTH_SHORT)
				.show();
			}else{
				// The network call runs off the main thread. It posts what 0 with the returned id
				// on success, or what 1 with the exception.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						FinishLoadTaskEntity entity = new FinishLoadTaskEntity();
						entity.setId(UUIDUtils.getUUID());
						entity.setScanFlag("SCANED");
						entity.setScanTime(new Date());
						entity.setTaskCode(taskCode);
						try {
							id = service.finishLoadTask(entity);
							Message message = mHandler.obtainMessage();
							message.obj = id;
							message.what = 0;
							mHandler.sendMessage(message);
						} catch (PdaException e) {
							MyLog.e(TAG, e);
							Message message = mHandler.obtainMessage();
							message.obj = e;
							message.what = 1;
							mHandler.sendMessage(message);
						}
					}
				}).start();	
			}
		} else if (v.getId() == R.id.btn_accept_esl_summit) {
			// 提交之前检查是否完成
			if (isFinish) {
				// Submitting also requires isCanSubmit to accept the task for the two given status
				// codes; a BusiException here is only logged, with no toast.
				try {
					if (listDao.isCanSubmit(taskCode,
							"LOAD_04",
							"LOAD_08")) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								SubmitLoadTaskEntity entity = new SubmitLoadTaskEntity();
								entity.setIsForceSmt("0");
								entity.setScanTime(new Date());
								entity.setTaskCode(taskCode);
								try {
									service.submitLoadTask(entity);
									Message message = mHandler.obtainMessage();
									// what 2 reports success; what 3 carries the error message,
									// which case 3 does not display.
									message.what = 2;
									mHandler.sendMessage(message);
								} catch (PdaException e) {
									Message message = mHandler.obtainMessage();
									message.what = 3;
									message.obj = e.getMessage();
									mHandler.sendMessage(message);
								}
							}
						}).start();
					} else {
						Toast.makeText(mContent, "数据未上传完毕,不能提交",
								Toast.LENGTH_SHORT).show();
					}
				} catch (BusiException e) {
					MyLog.e(TAG, e);
				}
			} else {
				Toast.makeText(mContent, "该任务还没有完成,不能提交",
						Toast.LENGTH_SHORT).show();
			}

		}  else if (v.getId() == R.id.btn_accept_esl_importscantask) {
			
			// Package scanning opens in its own activity for the same task.
			Intent intent = new Intent(mContent,TranspackageScanActivity.class);
			intent.putExtra("taskCode", taskCode);
			mContent.startActivity(intent);
		}
	}



	/**
	 * Created without a Looper argument, so it runs on the thread that builds the fragment. The
	 * worker threads in onClick only post results here and never touch views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Marks the task finished in the fragment, in the host activity and in the local task
			// table, then disables the scan, package and finish buttons. The activity null checks
			// cover a fragment that is no longer attached when the reply arrives.
			case 0:
				String obj = (String) msg.obj;
				if (id.equals(obj)) {
					isFinish = true;
					Activity activity = getActivity();
					if (activity != null) {
						((LoadScanListActivity) activity).isFinish = true;
					}
					try {
						listDao.updateTaskStatus(
								"已完成", taskCode);
					} catch (BusiException e) {
						MyLog.e(TAG, e);
					}
					btn_scan.setEnabled(false);
					btn_package.setEnabled(false);
					btn_finish.setEnabled(false);
					if (activity != null) {
						((LoadScanListActivity) activity).tv_status
								.setText("已完成");
					}
				}
				break;
			case 1:
				Toast.makeText(mContent, "服务器异常,完成失败,请稍候重试",
						Toast.LENGTH_SHORT).show();
				break;
			// After a successful submit, the task, scan details, text counters and transpackage
			// rows are deleted locally, then the screen closes. A delete failure is only logged,
			// and the activity still finishes.
			case 2:
				Toast.makeText(mContent, "提交成功", Toast.LENGTH_SHORT)
						.show();
				// 删除本地数据库表中的数据
				try {
					listDao.deleteTask(taskCode);
					listDao.deleteScanDetail(taskCode);
					listDao.deleteTextData(taskCode);
					listDao.deleteTranspackage(taskCode);
				} catch (BusiException e) {
					MyLog.e(TAG, e);
				}
				mContent.finish();
				break;
			case 3:
				Toast.makeText(mContent, "服务器数据正在同步,请耐心等待",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * 解析扫描的条码并执行扫描
	 */
	public void threadScan(final String code) {
		
					// The code length picks the split. For 16 characters, indexes 0–7 are the
					// waybill and 8–11 the label; for 17 characters, 0–8 and 9–12. The last four
					// characters are dropped in both cases.
					if (isFinish) {
						UIUtils.showToast(mContent, "该任务已完成,不能继续扫描");
					} else {
						// 根据条码长度截取运单号和标签号
						switch (code.length()) {
						case 16:
							String wblCodeShort = code.substring(0, 8);
							String labelCodeShort = code.substring(8, 12);
							doScan(wblCodeShort, labelCodeShort);
							break;
						case 17:
							String wblCode = code.substring(0, 9);
							String labelCode = code.substring(9, 13);
							doScan(wblCode, labelCode);
							break;
						default:
							// Sound type 1 goes with every rejection in this class, and type 2
							// with each accepted scan.
							SoundUtils.playerScanGanOkWav(mContent, 1);
							Toast.makeText(mContent, "请扫描正确的运单号",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
			
		
	}

	/**
	 * 
	 * 扫描后更新本地数据库及已扫统计
	 * 
	 * @param packagedbEntity
	 *            一票
	 */
	private void updateDB(LoadScanDBEntity packagedbEntity) {
		// scanNum is stored as text and parsed as an integer each time. Non-numeric text would
		// throw NumberFormatException here.
		String scanNum = String.valueOf(Integer.valueOf(packagedbEntity
				.getScanNum()) + 1);
		try {
			service.updateScanNum(scanNum, packagedbEntity.getTaskCode(),
					packagedbEntity.getWblCode());
			// A row becomes 已扫描 when the new count reaches its pieces, otherwise 扫描中. With 3
			// pieces and scanNum "1", the new count is 2 and the row stays 扫描中; the next scan
			// makes it 已扫描.
			if (Integer.valueOf(packagedbEntity.getScanNum()) + 1 != packagedbEntity
					.getPieces()) {
				service.updateScanStatus("扫描中",
						packagedbEntity.getTaskCode(),
						packagedbEntity.getWblCode());
				packagedbEntity.setStatus("扫描中");
			} else {
				service.updateScanStatus(
						"已扫描",
						packagedbEntity.getTaskCode(),
						packagedbEntity.getWblCode());
				packagedbEntity
						.setStatus("已扫描");
			}
			// The in-memory row is updated after the stored row, so the adapter shows the same
			// count.
			packagedbEntity.setScanNum(scanNum);
			// textView跟新
			LoadTextDBEntity dbEntity = dao.getTextDBEntity(packagedbEntity
					.getTaskCode());
			// The task's scanned total is used as the denominator of the hasScan text.
			int scan = dao.getHasScanNum(taskCode);
			// The first scan of a task writes "1.0/1" and this row's weight and rounded volume.
			if (StringUtils.isEmpty(dbEntity.getHasScan())) {
				// 扫描量加一
				String hasScan = 1 + ".0/" + 1;
				// 重量=之前的重量+此单体积
				String loadWeight = packagedbEntity.getWeight() + "/"
						+ df.format(packagedbEntity.getVolume());
				dao.updateLoad(hasScan, loadWeight,
						packagedbEntity.getTaskCode());
			} else {
				// 扫描量加一
				String hasScan = Double.valueOf(dbEntity.getHasScan().split("/")[0]) + 1
						+ "/" + scan + ".0";
				// 重量=之前的重量+此单体积
				String loadWeight = (Double.valueOf(dbEntity.getLoadWeight()
						.split("/")[0]) + packagedbEntity.getWeight())
						+ "/"
						+ (Double.valueOf(dbEntity.getLoadWeight().split("/")[1]) + Double
								.valueOf(df.format(packagedbEntity.getVolume())));
				dao.updateLoad(hasScan, loadWeight,
						packagedbEntity.getTaskCode());
			}
		} catch (BusiException e) {
			MyLog.e(TAG, e);
		}

	}

	/**
	 * 撤销扫描，更新本地数据库及已扫统计
	 * 
	 */
	private void cancelDB(LoadScanDBEntity packagedbEntity) {
		// A row with zero scans is rejected with a toast, and nothing stored changes.
		if (Integer.valueOf(packagedbEntity.getScanNum()) != 0) {
			String scanNum = String.valueOf(Integer.valueOf(packagedbEntity
					.getScanNum()) - 1);
			try {
				service.updateScanNum(scanNum, packagedbEntity.getTaskCode(),
						packagedbEntity.getWblCode());

				// Dropping to zero returns the row to 未扫描; any other count gives 扫描中. A cancel
				// never produces 已扫描.
				if (Integer.valueOf(scanNum) == 0) {
					service.updateScanStatus("未扫描",
							packagedbEntity.getTaskCode(),
							packagedbEntity.getWblCode());
					packagedbEntity.setStatus("未扫描");
				} else {
					service.updateScanStatus("扫描中",
							packagedbEntity.getTaskCode(),
							packagedbEntity.getWblCode());
					packagedbEntity.setStatus("扫描中");
				}
				packagedbEntity.setScanNum(scanNum);
				// textView跟新
				LoadTextDBEntity dbEntity = dao.getTextDBEntity(packagedbEntity
						.getTaskCode());
				int scan = dao.getHasScanNum(taskCode);
				if (StringUtils.isEmpty(dbEntity.getHasScan())) {
					Toast.makeText(mContent, "撤销失败,该运单没有扫描过",
							Toast.LENGTH_SHORT).show();
				} else {
					// 扫描量减一
					String hasScan = Double.valueOf(dbEntity.getHasScan().split("/")[0]) - 1
							+ "/" + scan + ".0";
					// 重量和体积减去此单的重量和体积
					String loadWeight = (Double.valueOf(dbEntity
							.getLoadWeight().split("/")[0]) - packagedbEntity
							.getWeight())
							+ "/"
							+ (Double.valueOf(dbEntity.getLoadWeight().split(
									"/")[1]) - Double.valueOf(df
									.format(packagedbEntity.getVolume())));
					dao.updateLoad(hasScan, loadWeight,
							packagedbEntity.getTaskCode());
				}
			} catch (BusiException e) {
				MyLog.e(TAG, e);
			}
		} else {
			Toast.makeText(mContent, "撤销失败,该运单没有扫描过", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 封装对象
	 * 
	 */
	private void showLoadScan(LoadScanDBEntity dbEntity, LoadScanEntity entity,
			boolean isscand) {
		// Each call makes a new upload id. Weight, volume and stock come from the local row, so
		// stock text that is not numeric throws here.
		entity.setId(UUIDUtils.getUUID());
		entity.setWeight(Double.valueOf(dbEntity.getWeight()));
		entity.setVolume(Double.valueOf(dbEntity.getVolume()));
		entity.setCargoName(dbEntity.getCargoName());
		entity.setBeJoinCar(dbEntity.getBeJoinCar());
		entity.setStockQty(Integer.valueOf(dbEntity.getStockQty()));
		entity.setIsWrap(dbEntity.getPacking());
		entity.setTransType(dbEntity.getTransType());
		entity.setAcctDeptName(dbEntity.getAcctDeptName());
		entity.setArrDeptName(dbEntity.getArrDeptName());
		entity.setIfPackage("N");
		entity.setLoadType("SHORT_DISTANCE_LOAD");
		entity.setScanFlag("SCANED");
		// Every caller in this class passes true, so uploads built here are marked NORMAL.
		entity.setScanStatus(isscand ? "NORMAL" : "MORE");
		entity.setScanTime(new Date());
		entity.setTaskCode(dbEntity.getTaskCode());
		entity.setWblCode(dbEntity.getWblCode());
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<LoadScanDBEntity>> {

		@Override
		protected List<LoadScanDBEntity> doInBackground(Void... arg0) {
			// Runs on a background thread; null means the server fetch failed.
			List<LoadScanDBEntity> list = getTaskData();
			return list;
		}

		@Override
		protected void onPostExecute(List<LoadScanDBEntity> list) {
			// 先清空个数和数据
			dataList.clear();
			// Totals are reset first, so repeated refreshes do not add up.
			size = 0;
			totalKuCun = 0;
			totalWeight = 0;
			volume = 0;
			// Server rows come first and local strong-scan rows follow; on a failed fetch only the
			// local rows are shown.
			if (list != null) {
				dataList.addAll(list);
				dataList.addAll(listDao
						.queryScatterStrongScanFromDB(taskCode));
			} else {
				dataList.addAll(listDao
						.queryScatterStrongScanFromDB(taskCode));
			}

			scattercanAdapter = new LoadScanListAdapter(mContent, dataList);
			listView.setAdapter(scattercanAdapter);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.setHasMoreData(true);
			// 计算零担总件数/票数和总重量/体积
			if (list != null && list.size() != 0) {
				for (LoadScanDBEntity loadScanDBEntity : list) {
					if ("ECS_SALE_TRAN".equals(loadScanDBEntity.getRemark())) {
						size = size + loadScanDBEntity.getPieces();
						// 零担总量
						totalKuCun = totalKuCun + loadScanDBEntity.getPieces();
					} else {
						size = size + 1;
						// 零担总量
						totalKuCun = totalKuCun
								+ loadScanDBEntity.getStockQty();
					}
					// 零担总kg
					totalWeight = totalWeight + loadScanDBEntity.getWeight();
					// 零担总方
					volume = volume + loadScanDBEntity.getVolume();
				}
				LoadScanListActivity.scatterRepeNum = totalKuCun + "/" + size
						+ ".0";
				LoadScanListActivity.scatterWeightNum = totalWeight + "/"
						+ df.format(volume);
			} else {
				LoadScanListActivity.scatterRepeNum = "0.0/0.0";// 零担
				LoadScanListActivity.scatterWeightNum = "0.0/0.0";
			}
			// 保存该总量和总重量
			String totalRep = service.calTotalRepeNum(
					LoadScanListActivity.scatterRepeNum,
					LoadScanListActivity.expressRepeNum);
			// This local variable shadows the totalWeight field, which keeps the summed weight.
			String totalWeight = service.calTotalRepeNum(
					LoadScanListActivity.scatterWeightNum,
					LoadScanListActivity.expressWeightNum);
			tv_kuCun.setText(totalRep);
			total_weight.setText(totalWeight);
			refreshTextView();
			super.onPostExecute(list);
		}

	}
	


	/**
	 * The path depends on whether the waybill is stored for the task and whether the cancel-scan
	 * box is checked, giving four cases.
	 */
	public void doScan(String wblCode, String labelCode) {

		LoadScanEntity backentity = new LoadScanEntity();

		// 首先判断运单是否在库中
		boolean isExist = dao.isWblExist(wblCode, taskCode);
		// 判断撤销扫描是否选中
		boolean checked = cb_cancel_scan.isChecked();

		// Cancelling a stored waybill needs the label to have been scanned before.
		if (isExist && checked) {
			// 判断是否存在此标签
			boolean receiveIsTag = service.isLabelCodeScan(
					labelCode, wblCode, taskCode);
			if (receiveIsTag) {
				SoundUtils.playerScanGanOkWav(mContent, 2);
				// An explicit iterator lets a strong-scan row be removed while the loop walks the
				// list.
				Iterator<LoadScanDBEntity> iterator = dataList.iterator();
				while (iterator.hasNext()) {
					LoadScanDBEntity packagedbEntity = iterator.next();
					if (wblCode.equals(packagedbEntity.getWblCode())) {
						// 是否是强单
						if ("Y".equals(packagedbEntity.getIsStrongScan())) {
							iterator.remove();
							try {
								listDao.deleteData(wblCode, taskCode);
							} catch (BusiException e) {
								e.printStackTrace();
							}
							// 跟新数据库
							cancelDB(packagedbEntity);
							// 刷新adapter
							scattercanAdapter.notifyDataSetChanged();
							// 刷新textview
							refreshTextView();
							// 上传数据库
							backentity.setId(UUIDUtils.getUUID());
							backentity.setTaskCode(packagedbEntity
									.getTaskCode());
							backentity.setWblCode(packagedbEntity.getWblCode());
							backentity.setIfPackage("N");
							backentity.setLoadType("SHORT_DISTANCE_LOAD");
							backentity.setLabelCode(labelCode);
							backentity.setScanFlag("SCANED");
							backentity.setScanStatus("NORMAL");
							backentity.setScanTime(new Date());
						} else {
							backentity.setLabelCode(labelCode);
							showLoadScan(packagedbEntity, backentity,
									true);
							cancelDB(packagedbEntity);
							scattercanAdapter.notifyDataSetChanged();
							refreshTextView();
						}

						// After the cancel uploads, the label is taken out of the "/"-joined
						// stored label string. A 4-character string is a single label and is
						// cleared; otherwise replace drops the text, so "1234/5678" minus "5678"
						// leaves "1234/".
						try {
							service.cancelScanLoadTask(backentity,
									taskCode);
							// 更新标签号
							String labelCodeh = dao.getLabelCode(wblCode,
									taskCode);
							if (labelCodeh.length() == 4) {
								dao.updateLabelCode("", wblCode, taskCode);
							} else {
								labelCodeh = labelCodeh.replace(labelCode, "");
								dao.updateLabelCode(labelCodeh, wblCode,
										taskCode);
							}
							// Returning stops the loop after the first successful cancel. On
							// PdaException the toast shows and the loop keeps looking at later
							// rows.
							return;
						} catch (PdaException e) {
							MyLog.e(TAG, e.getMessage());
							UIUtils.showToast(mContent, e.getMessage());
						}
					}

				}
			} else {
				SoundUtils.playerScanGanOkWav(mContent, 1);
				Toast.makeText(mContent, "该标签号没有扫描过,无法撤销扫描!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (isExist && !checked) {
			// 判断是否有该标签号
			boolean isTag = service.isLabelCodeScan(labelCode,
					wblCode, taskCode);

			// A stored waybill is only scanned again when this label is new for it.
			if (!isTag) {
				for (LoadScanDBEntity packagedbEntity : dataList) {
					if (wblCode.equals(packagedbEntity.getWblCode())) {
						// 是该单子,判断是否完成对列表进行操作
						if ("已扫描".equals(packagedbEntity
								.getStatus())) {
							SoundUtils.playerScanGanOkWav(mContent, 1);
							Toast.makeText(mContent, "该单号已扫描,请勿重复扫描",
									Toast.LENGTH_SHORT).show();
							break;
						} else {
							SoundUtils.playerScanGanOkWav(mContent, 2);
							// 改变数据库信息和字段，并且跟新页面
							updateDB(packagedbEntity);
							scattercanAdapter.notifyDataSetChanged();
							// 刷新textView
							refreshTextView();
						}
						// 上传数据库
						backentity.setLabelCode(labelCode);
						showLoadScan(packagedbEntity, backentity,
								true);
						try {
							service.scanLoadTask(backentity, taskCode);
							// 更新标签号
							String labelCodeh = dao.getLabelCode(wblCode,
									taskCode);
							// Labels are stored "/"-joined, for example "1234" then "1234/5678".
							if (StringUtils.isEmpty(labelCodeh)) {
								dao.updateLabelCode(labelCode, wblCode,
										taskCode);
							} else {
								labelCodeh = labelCodeh + "/" + labelCode;
								dao.updateLabelCode(labelCodeh, wblCode,
										taskCode);
							}
						} catch (PdaException e) {
							MyLog.e(TAG, e.getMessage());
						}
						break;
					}

				}
			} else {
				SoundUtils.playerScanGanOkWav(mContent, 1);
				Toast.makeText(mContent, "该标签号已经扫描过,请勿重复扫描",
						Toast.LENGTH_SHORT).show();
			}
		} else if (!isExist && !checked) {
			// 判断是否有该标签号
			boolean isTag = service.isLabelCodeScan(labelCode,
					wblCode, taskCode);
			if (isTag) {
				SoundUtils.playerScanGanOkWav(mContent, 1);
				Toast.makeText(mContent, "该标签号已经扫描过,请勿重复扫描",
						Toast.LENGTH_SHORT).show();
			} else {
				// An unknown waybill becomes a local strong-scan row. It starts at scanNum "0",
				// and updateDB raises it to 1 and resets its status from the piece count.
				SoundUtils.playerScanGanOkWav(mContent, 2);
				// 改变数据库信息和字段，并且跟新页面
				LoadScanDBEntity scanDBEntity = new LoadScanDBEntity();
				scanDBEntity.setTaskCode(taskCode);
				scanDBEntity.setWblCode(wblCode);
				scanDBEntity.setScanNum("0");
				scanDBEntity.setIsStrongScan("Y");
				scanDBEntity.setStatus("已扫描");
				scanDBEntity.setIsExpress("N");
				listDao.insertLoadTaskToDB(scanDBEntity);
				dataList.add(scanDBEntity);
				updateDB(scanDBEntity);
				scattercanAdapter.notifyDataSetChanged();
				// 刷新textView
				refreshTextView();
				// 上传数据库
				LoadScanEntity scanEntity = new LoadScanEntity();
				scanEntity.setId(UUIDUtils.getUUID());
				scanEntity.setTaskCode(taskCode);
				scanEntity.setWblCode(wblCode);
				scanEntity.setIfPackage("N");
				scanEntity.setLabelCode(labelCode);
				scanEntity.setScanFlag("SCANED");
				// Uploads for waybills added here are marked MORE, while known waybills go up as
				// NORMAL.
				scanEntity.setScanStatus("MORE");
				scanEntity.setScanTime(new Date());
				try {
					service.scanLoadTask(scanEntity, taskCode);
					// 更新标签号
					String labelCodeh = dao.getLabelCode(wblCode,
							taskCode);
					if (StringUtils.isEmpty(labelCodeh)) {
						dao.updateLabelCode(labelCode, wblCode,taskCode);
					} else {
						labelCodeh = labelCodeh + "/" + labelCode;
						dao.updateLabelCode(labelCodeh, wblCode,taskCode);
					}
				} catch (PdaException e) {
					MyLog.e(TAG, e.getMessage());
				}

			}
		} else if (!isExist && checked) {
			// Cancelling a waybill that is not stored for the task always fails.
			SoundUtils.playerScanGanOkWav(mContent, 1);
			Toast.makeText(mContent, "撤销失败,该运单没有扫描过",
					Toast.LENGTH_SHORT).show();
		}
	}
}
