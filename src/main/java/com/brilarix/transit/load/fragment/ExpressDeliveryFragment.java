/*
 * Runs the express short-distance loading scan screen for one task. A pull-down refresh loads the
 * task's waybill rows from the service and appends the strong-scan rows stored locally into
 * dataList, then recomputes the totals shown at the top. A scanned barcode goes through
 * threadScan, which splits it into waybill and label codes, and then to doScan. doScan picks a
 * normal scan, a strong scan or a cancel, depending on whether the waybill exists locally and
 * whether smart cancel is checked. Each path adjusts the local counters through updateDB or
 * cancelDB and reports the scan to the service. Finish and submit call the service on worker
 * threads and hand their results back to the UI thread through mHandler; submit is only attempted
 * once the task is finished.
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
import com.brilarix.transit.load.entity.RfshExpressTaskDetailReqEntity;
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

public class ExpressDeliveryFragment extends Fragment implements View.OnClickListener {

	/**
	 * Local store for the task's counter texts, its rated load and volume, whether a waybill
	 * exists, and the slash-joined label codes kept per waybill.
	 */
	private LoadTextViewDao dao = new LoadTextViewDao();
	/**
	 * Local task table access: strong-scan rows, inserting and deleting rows, the submit check,
	 * the task status and cleanup after submit.
	 */
	private LoadTaskListDao listDao = new LoadTaskListDao();
	private LoadTaskService service = new LoadTaskService();
	/**
	 * Host activity, set in onCreateView; the code casts it to LoadScanListActivity, so the
	 * fragment only works inside that activity.
	 */
	private Activity mContent;
	private String TAG = ExpressDeliveryFragment.class.getSimpleName();
	private Button btn_scan;// 扫描按钮
	/**
	 * Summary totals rebuilt from the server rows on every refresh; onPostExecute resets them to 0
	 * first, so repeated pulls do not add up.
	 */
	double totalKuCun = 0, totalWeight = 0, volume = 0;// 总件数
	int hasScan = 0; // 已扫描
	/**
	 * Row count for the "stock/total" summary; a row with remark ECS_SALE_TRAN adds its piece
	 * count, and any other row adds 1.
	 */
	int size = 0;
	private ListView listView;
	private TextView tv_kuCun;// 待扫描/总件数
	private TextView total_weight;// 待扫描/总量
	private TextView tv_hasScan;// 已扫描/总件数
	private TextView tv_loadWeight;// 已装件数/总重量
	private TextView tv_eWeight;// 额定载重/体积
	private Button btn_package;// 导入中转包
	private Button btn_finish;// 完成
	private Button btn_submit; // 提交
	private CheckBox cb_cancel_scan;// 智能撤销
	private LoadScanListAdapter expressscanAdapter;
	private String taskCode;
	/**
	 * Id returned by finishLoadTask; it is written on the worker thread and compared again in the
	 * handler's case 0.
	 */
	private String id;
	private PullToRefreshListView mPullListView; // 上拉刷新/下拉加载ListView

	/**
	 * Copied from the host activity at init and set to true by the handler once finishing
	 * succeeds; it blocks scanning and allows submit.
	 */
	boolean isFinish; // 是否完成
	/**
	 * Backing list of the adapter; item clicks index it by position, and doScan and strongScan add
	 * to it and remove from it.
	 */
	List<LoadScanDBEntity> dataList = new ArrayList<LoadScanDBEntity>();
	/**
	 * The US symbols keep '.' as the decimal separator, so formatted volumes parse back with
	 * Double.valueOf, for example 0.254 becomes "0.25".
	 */
	private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before inite so the click listeners, toasts and handler all use this activity.
		mContent = getActivity();
		View view = inflater.inflate(R.layout.fragment_expressdelivery, null);
		inite(view);
		return view;
	}

	// 组件初始化
	private void inite(View view) {
		
		//监听添加成功
		MyLog.e("tag", "监听添加成功");
		
		// 单选框：智能撤销
		cb_cancel_scan = (CheckBox) view.findViewById(R.id.cb_cancel_scan);

		// 按钮：扫描
		btn_scan = (Button) view.findViewById(R.id.btn_expressdeliery_scan);
		// 按钮：导入中转包
		btn_package = (Button) view
				.findViewById(R.id.btn_accept_esl_importscantask);
		// 按钮：完成
		btn_finish = (Button) view.findViewById(R.id.btn_accept_esl_cancel);

		// A finished task disables scan, import and finish, but leaves submit enabled, because
		// submit requires a finished task.
		isFinish = ((LoadScanListActivity) getActivity()).isFinish;
		if (isFinish) {
			btn_scan.setEnabled(false);
			btn_package.setEnabled(false);
			btn_finish.setEnabled(false);
		}
		// 按钮：提交
		btn_submit = (Button) view.findViewById(R.id.btn_accept_esl_summit);

		// 文本：总件数
		tv_kuCun = (TextView) view.findViewById(R.id.tv_kuCun);
		// 文本：总重量
		total_weight = (TextView) view.findViewById(R.id.total_weight);
		// 文本：已扫描件数
		tv_hasScan = (TextView) view.findViewById(R.id.tv_hasScan);
		// 文本：已装载件数/总重量
		tv_loadWeight = (TextView) view.findViewById(R.id.tv_loadWeight);
		// 文本：额定载重/体积
		tv_eWeight = (TextView) view.findViewById(R.id.tv_eWeight);

		// 从Activity获取taskCode
		taskCode = ((LoadScanListActivity) getActivity()).taskCode;

		// 从数据库中查出额定载重 / 体积
		RatedVolumeEntity volumeEntity = dao.getRatedVolumeEntity(taskCode);
		// With no rated record, the text keeps its layout default.
		if (volumeEntity != null) {
			tv_eWeight.setText(volumeEntity.getRatedLoad() + "/"
					+ volumeEntity.getRatedVolume());
		}

		btn_scan.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btn_package.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.act_loadscan_lv_delivery_waybillnumber);
		listView = mPullListView.getRefreshableView();

		// 进入页面时自动下拉刷新一次
		mPullListView.doPullRefreshing(true, 500);

		// A pull-down starts GetDataTask, which reloads the list and the totals; a pull-up does
		// nothing.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新的时候执行
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载的时候执行
					}
				});
		// 给listview添加点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the clicked row, serialized, to the detail screen together with TYPE
				// "express"; the position maps straight into dataList.
				Intent intent = new Intent(mContent,
						LoadTaskDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("LoadScanDBEntity",
						dataList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("TYPE", "express");
				mContent.startActivity(intent);
			}
		});
	}

	// 从数据库查询textview的内容，并刷新
	public void refreshTextView() {
		// Empty counter fields are shown as "0/0"; with no record at all, both texts stay as they
		// were.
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
	 * 集散零担定制刷新任务信息接口
	 * 
	 * @return
	 */
	private List<LoadScanDBEntity> getTaskData() {
		// Stays null when the service throws; onPostExecute then shows only the local strong-scan
		// rows and zeroes the express totals.
		List<LoadScanDBEntity> list = null;
		RfshExpressTaskDetailReqEntity rfshExpressTaskDetailReqEntity = new RfshExpressTaskDetailReqEntity();
		rfshExpressTaskDetailReqEntity.setTaskCode(taskCode);
		rfshExpressTaskDetailReqEntity.setLoadType("SHORT_DISTANCE_LOAD");

		try {
			list = service
					.rfshLoadTaskExpress(rfshExpressTaskDetailReqEntity);
		} catch (PdaException e) {
			MyLog.e(TAG, e.getMessage());
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// 点击扫描，进入扫描界面
		if (v.getId() == R.id.btn_expressdeliery_scan) {
			MyLog.e(TAG, "==========开启扫描");
			// Opens the camera scanner with request code 0.
			Intent itent = new Intent(mContent, ScanCameraActivity.class);
			startActivityForResult(itent, 0);
		} else if (v.getId() == R.id.btn_accept_esl_cancel) { // 点击完成，向Handler结果
			if (isFinish) {
				Toast.makeText(mContent, "该任务已经完成,请勿重复点击",
						Toast.LENGTH_SHORT).show();
			} else {
				// The finish call runs off the UI thread; the outcome returns as what 0 with the
				// returned id, or what 1 with the exception.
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
		} else if (v.getId() == R.id.btn_accept_esl_summit) {// 点击提交，向Handler结果
			if (isFinish) {
				try {
					// Submits only when the local check for the two load status codes passes; a
					// BusiException here is only logged, with no toast shown.
					boolean is = listDao.isCanSubmit(taskCode, "LOAD_04",
							"LOAD_08");
					if (is) {
						// The submit outcome returns as what 2 on success, or what 3 with the
						// error message.
						new Thread(new Runnable() {
							@Override
							public void run() {
								SubmitLoadTaskEntity entity = new SubmitLoadTaskEntity();
								entity.setIsForceSmt("0");
								entity.setScanTime(new Date());
								entity.setTaskCode(taskCode);
								try {
									service.submitLoadTask(entity);
									Message message = mHandler
											.obtainMessage();
									message.what = 2;
									mHandler.sendMessage(message);
								} catch (PdaException e) {
									Message message = mHandler
											.obtainMessage();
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
		} else if (v.getId() == R.id.btn_accept_esl_importscantask) {
			// Opens the transfer-package import screen for this task.
			Intent intent = new Intent(mContent,
					TranspackageScanActivity.class);
			intent.putExtra("taskCode", taskCode);
			mContent.startActivity(intent);
		}
	}

	// 扫描的逻辑处理
	public void threadScan(String code) {
		if (isFinish) {
			UIUtils.showToast(mContent, "该任务已完成,不能继续扫描");
		} else {
			String wblCode = "";
			String labelCode = "";
			// The barcode length picks the split. A 10-character code is the waybill itself with
			// label "0001". For 14 characters, "12345678900002" gives waybill "1234567890" and
			// label "0002". 18 characters split the same way, and the last four are ignored. Any
			// other length is rejected.
			switch (code.length()) {
			case 10:
				wblCode = code;
				labelCode = "0001";
				doScan(wblCode, labelCode);
				break;
			case 14:
				wblCode = code.substring(0, 10);
				labelCode = code.substring(10, 14);
				doScan(wblCode, labelCode);
				break;
			case 18:
				wblCode = code.substring(0, 10);
				labelCode = code.substring(10, 14);
				doScan(wblCode, labelCode);
				break;
			default:
				// Across the class, sound 1 marks a rejected scan and sound 2 an accepted one.
				SoundUtils.playerScanGanOkWav(mContent, 1);
				Toast.makeText(mContent, "请扫描正确的运单号",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 扫描后，更新数据库
	private void updateDB(LoadScanDBEntity entity) {
		// Raises the stored scan count by one, for example "2" to "3". The status becomes 已扫描 only
		// when the new count equals the row's pieces, otherwise 扫描中.
		String scanNum = String.valueOf(Integer.valueOf(entity.getScanNum())
				.intValue() + 1);
		try {
			service.updateScanNum(scanNum, entity.getTaskCode(),
					entity.getWblCode());
			if (Integer.valueOf(entity.getScanNum()).intValue() + 1 != entity
					.getPieces()) {
				service.updateScanStatus("扫描中", entity.getTaskCode(),
						entity.getWblCode());
				entity.setStatus("扫描中");
			} else {
				service.updateScanStatus("已扫描", entity.getTaskCode(),
						entity.getWblCode());
				entity.setStatus("已扫描");
			}
			entity.setScanNum(scanNum);
			// The counter texts have the forms "scanned/total" and "weight/volume"; updateLoad
			// rewrites both for the task.
			LoadTextDBEntity textDBEntity = dao.getTextDBEntity(entity
					.getTaskCode());
			int scan = dao.getHasScanNum(taskCode);
			// With no scanned text yet, the first scan writes "1.0/1" and this row's weight with
			// its rounded volume.
			if (StringUtils.isEmpty(textDBEntity.getHasScan())) {
				String hasScan = "1.0" + "/" + "1";
				String loadWeight = entity.getWeight() + "/"
						+ df.format(entity.getVolume());
				dao.updateLoad(hasScan, loadWeight, entity.getTaskCode());
			} else {
				// Otherwise the scanned part rises by 1 and the total is replaced by getHasScanNum
				// plus ".0". Weight and rounded volume are added, for example "120.5/2.5" plus
				// weight 10 and volume 0.25 gives "130.5/2.75".
				String scanD = String.valueOf(Double.valueOf(textDBEntity
						.getHasScan().split("/")[0]).doubleValue() + 1);

				String[] split2 = textDBEntity.getLoadWeight().split("/");
				String loadWeightD1 = String.valueOf(Double.valueOf(split2[0])
						.doubleValue() + entity.getWeight());
				String loadWeightD2 = String.valueOf(Double.valueOf(split2[1])
						.doubleValue()
						+ Double.valueOf(df.format(entity.getVolume()))
								.doubleValue());
				String loadWeightD = loadWeightD1 + "/" + loadWeightD2;
				dao.updateLoad(scanD + "/" + scan + ".0", loadWeightD,
						entity.getTaskCode());
			}
		} catch (BusiException e) {
			MyLog.e(TAG, e);
		}
	}

	// 撤销后，更新数据库
	private void cancelDB(LoadScanDBEntity entity) {
		// A row with zero scans cannot be cancelled, and nothing is changed.
		if (Integer.valueOf(entity.getScanNum()) == 0) {
			Toast.makeText(mContent, "撤销失败,该运单没有扫描过",
					Toast.LENGTH_SHORT).show();
		} else {
			String scanNum = String.valueOf(Integer.valueOf(entity.getScanNum()).intValue() - 1);
			try {
				service.updateScanNum(scanNum, entity.getTaskCode(), entity.getWblCode());
				// Dropping to 0 sets the row back to 未扫描; any other remaining count sets 扫描中, even
				// for a row that was fully scanned.
				if (Integer.valueOf(scanNum) == 0) {
					service.updateScanStatus("未扫描", entity.getTaskCode(), entity.getWblCode());
					entity.setStatus("未扫描");
				} else {
					service.updateScanStatus("扫描中", entity.getTaskCode(), entity.getWblCode());
					entity.setStatus("扫描中");
				}
				entity.setScanNum(scanNum);
				LoadTextDBEntity textDBEntity = dao.getTextDBEntity(entity
						.getTaskCode());
				int scan = dao.getHasScanNum(taskCode);
				if (StringUtils.isEmpty(textDBEntity.getHasScan())) {
					Toast.makeText(mContent,"撤销失败,该运单没有扫描过",
							Toast.LENGTH_SHORT).show();
				} else {
					// Mirrors updateDB: subtracts 1 from the scanned part and this row's weight
					// and rounded volume from the load text, and recomputes the total from
					// getHasScanNum.
					String scanD = String.valueOf(Double.valueOf(
							textDBEntity.getHasScan().split("/")[0]).doubleValue() -1);

					String[] split2 = textDBEntity.getLoadWeight().split("/");
					String loadWeightD1 = String.valueOf(Double.valueOf(
							split2[0]).doubleValue() - entity.getWeight());
					String loadWeightD2 = String.valueOf(Double.valueOf(
							split2[1]).doubleValue()
							- Double.valueOf(
									df.format(entity.getVolume()))
									.doubleValue());
					String loadWeightD = loadWeightD1 + "/" + loadWeightD2;
					dao.updateLoad(scanD + "/" + scan + ".0", loadWeightD,
							entity.getTaskCode());
				}

			} catch (BusiException e) {
				MyLog.e(TAG, e);
			}
		}
	}

	/**
	 * Fetches the server rows off the UI thread, then rebuilds the list, the totals and the
	 * counters on the UI thread.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<LoadScanDBEntity>> {
		@Override
		protected List<LoadScanDBEntity> doInBackground(Void... params) {
			return getTaskData();// 拿到所有的运单号，集合装着LoadScanDBEntity对象
		}

		@Override
		protected void onPostExecute(List<LoadScanDBEntity> result) {
			dataList.clear();
			size = 0;
			totalKuCun = 0;
			totalWeight = 0;
			volume = 0;
			// Server rows come first, followed by the local strong-scan rows; the same local rows
			// are appended when the fetch failed.
			if (result != null) {
				dataList.addAll(result);
				dataList.addAll(listDao.queryExpressStrongScanFromDB(taskCode));
			} else {
				dataList.addAll(listDao.queryExpressStrongScanFromDB(taskCode));
			}
			// A new adapter is built on each refresh, so expressscanAdapter changes with every
			// pull.
			expressscanAdapter = new LoadScanListAdapter(mContent,
					dataList);
			listView.setAdapter(expressscanAdapter);
			// 刷新完成后更新刷新时间
			mPullListView.onPullDownRefreshComplete();
			// 否有更多数据，在数据加载完成后更新
			mPullListView.setHasMoreData(true);
			// The totals come only from the server rows. For example, an ECS_SALE_TRAN row with 5
			// pieces plus another row with stock 3 gives "8.0/6.0". They are stored as static
			// fields on the activity and merged with the scatter totals.
			if (result == null || result.size() == 0) {
				LoadScanListActivity.expressRepeNum = "0.0/0.0";
				LoadScanListActivity.expressWeightNum = "0.0/0.0";
			} else {
				for (LoadScanDBEntity loadScanDBEntity : result) {
					if ("ECS_SALE_TRAN".equals(loadScanDBEntity.getRemark())) {
						size += loadScanDBEntity.getPieces();
						totalKuCun += loadScanDBEntity.getPieces();
					} else {
						++size;
						totalKuCun += loadScanDBEntity.getStockQty();
					}
					totalWeight += loadScanDBEntity.getWeight();
					volume += loadScanDBEntity.getVolume();
				}
				LoadScanListActivity.expressRepeNum = totalKuCun + "/" + size
						+ ".0";
				LoadScanListActivity.expressWeightNum = totalWeight
						+ "/" + df.format(volume);
			}
			// calTotalRepeNum combines the scatter and express strings for both the piece total
			// and the weight total.
			String totalRep = service.calTotalRepeNum(
					LoadScanListActivity.scatterRepeNum,
					LoadScanListActivity.expressRepeNum);
			String totalWeight = service.calTotalRepeNum(
					LoadScanListActivity.scatterWeightNum,
					LoadScanListActivity.expressWeightNum);
			tv_kuCun.setText(totalRep);
			total_weight.setText(totalWeight);
			refreshTextView();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Copies a local row's cargo data into the upload entity; isscand true gives scan status
	 * NORMAL and false gives MORE, and both calls here pass true.
	 */
	private void showLoadScan(LoadScanDBEntity packagedbEntity,
			LoadScanEntity entity, boolean isscand) {
		entity.setId(UUIDUtils.getUUID());
		entity.setWeight(Double.valueOf(packagedbEntity.getWeight()));
		entity.setVolume(Double.valueOf(packagedbEntity.getVolume()));
		entity.setCargoName(packagedbEntity.getCargoName());
		entity.setBeJoinCar(packagedbEntity.getBeJoinCar());
		entity.setStockQty(Integer.valueOf(packagedbEntity.getStockQty()));
		entity.setIsWrap(packagedbEntity.getPacking());
		entity.setTransType(packagedbEntity.getTransType());
		entity.setAcctDeptName(packagedbEntity.getAcctDeptName());
		entity.setArrDeptName(packagedbEntity.getArrDeptName());
		entity.setIfPackage("N");
		entity.setLoadType("SHORT_DISTANCE_LOAD");
		entity.setScanFlag("SCANED");
		entity.setScanStatus(isscand ? "NORMAL" : "MORE");
		entity.setScanTime(new Date());
		entity.setTaskCode(packagedbEntity.getTaskCode());
		entity.setWblCode(packagedbEntity.getWblCode());
	}
	
	/**
	 * Four cases by waybill existence and the smart-cancel box: cancel, normal scan, strong scan
	 * for an unknown waybill, or a rejected cancel.
	 */
	private void doScan(String wblCode, String labelCode) {
		final LoadScanEntity backentity = new LoadScanEntity();
		//根据taskCode和wblCode判断运单是否存在
		boolean isExist = dao.isWblExist(wblCode, taskCode);
		//判断是否选择智能撤销
		boolean checked = cb_cancel_scan.isChecked();
		if (isExist && checked) {
			//此标签号是否在智能撤销前已扫描过
			if (service.isLabelCodeScan(labelCode, wblCode, taskCode)) {
				SoundUtils.playerScanGanOkWav(mContent, 2);
				Iterator<LoadScanDBEntity> iterator = dataList.iterator();
				while (iterator.hasNext()) {
					LoadScanDBEntity entity = iterator.next();
					if (wblCode.equals(entity.getWblCode())) {
						// A strong-scan row is removed from the list and the local table, and its
						// cancel is sent with a freshly built entity. A regular row stays in the
						// list with its counters lowered.
						if ("Y".equals(entity.getIsStrongScan())) {
							//删除实体
							iterator.remove();
							try {
								listDao.deleteData(wblCode, taskCode);
							} catch (BusiException e) {
								e.printStackTrace();
							}
							//更新数据
							cancelDB(entity);
							//刷新页面
							expressscanAdapter.notifyDataSetChanged();
							//总体数据刷新
							refreshTextView();
							
							backentity.setId(UUIDUtils.getUUID());
							backentity.setTaskCode(entity.getTaskCode());
							backentity.setWblCode(entity.getWblCode());
							backentity.setIfPackage("N");
							backentity.setLoadType("SHORT_DISTANCE_LOAD");
							backentity.setLabelCode(labelCode);
							backentity.setScanFlag("SCANED");
							backentity.setScanStatus("NORMAL");
							backentity.setScanTime(new Date());
						} else {
							//设置标签
							backentity.setLabelCode(labelCode);
							//设置信息
							showLoadScan(entity, backentity, true);
							//更改数据库
							cancelDB(entity);
							//刷新页面
							expressscanAdapter.notifyDataSetChanged();
							//总体数据刷新
							refreshTextView();
						}
						try {
							// On success the label is removed from the stored label string and the
							// loop stops. A stored value of length 4 holds a single label and is
							// cleared to empty.
							service.cancelScanLoadTask(backentity, taskCode);
							//更新label
							String localLabelCode = dao.getLabelCode(wblCode,taskCode);
							if (localLabelCode.length() == 4) {
								dao.updateLabelCode("", wblCode, taskCode);
							} else {
								String updateLabelCode = localLabelCode.replace(labelCode, "");
								dao.updateLabelCode(updateLabelCode, wblCode,taskCode);
							}
							break;
						} catch (PdaException e) {
							// 撤销失败时继续查找后续同号运单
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
			//运单存在，不开启撤销
		} else if (isExist && !checked) {
			// Scans only when the label is not recorded yet, and handles just the first row with a
			// matching waybill.
			if (!service.isLabelCodeScan(labelCode, wblCode, taskCode)) {
				Iterator<LoadScanDBEntity> iterator = dataList.iterator();
				while (iterator.hasNext()) {
					LoadScanDBEntity entity = iterator.next();
					//找到运单
					if (wblCode.equals(entity.getWblCode())) {
						//强扫情况
						if ("Y".equals(entity.getIsStrongScan())) {
							// A strong-scan row found by waybill is scanned again as a new strong
							// scan under this label.
							strongScan(wblCode, labelCode);
						} else if ("已扫描".equals(entity.getStatus())) {
							SoundUtils.playerScanGanOkWav(mContent, 1);
							Toast.makeText(mContent, "该单号已扫描,请勿重复扫描", Toast.LENGTH_SHORT).show();
						} else {
							// A regular row that is not fully scanned is counted, refreshed on
							// screen, then uploaded as a NORMAL scan.
							SoundUtils.playerScanGanOkWav(mContent, 2);
							//更新录入数据库
							updateDB(entity);
							//数据刷新
							expressscanAdapter.notifyDataSetChanged();
							//总体数据刷新
							refreshTextView();
							
							backentity.setLabelCode(labelCode);
							showLoadScan(entity, backentity, true);
							try {
								service.scanLoadTask(backentity, taskCode);
								// Labels build up joined by "/", so "0001" followed by "0002" is
								// stored as "0001/0002".
								String localLabel = dao.getLabelCode(wblCode, taskCode);
								if (StringUtils.isEmpty(localLabel)) {
									dao.updateLabelCode(labelCode, wblCode, taskCode);
								} else {
									dao.updateLabelCode(localLabel + "/" + labelCode, wblCode, taskCode);
								}
							} catch (PdaException e) {
								MyLog.e(TAG, e.getMessage());
							}
						}
						break;
					}
				}
			} else {
				SoundUtils.playerScanGanOkWav(mContent, 1);
				Toast.makeText(mContent, "该标签号已经扫描过,请勿重复扫描", Toast.LENGTH_SHORT).show();
			}
			//运单不存在且未开启撤销
		} else if (!isExist && !checked) {
			// An unknown waybill with cancel off is accepted as a strong scan.
			strongScan(wblCode, labelCode);
		} else if (!isExist && checked) {
			SoundUtils.playerScanGanOkWav(mContent, 1);
			Toast.makeText(mContent, "撤销失败,该运单没有扫描过", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Adds a row not in the task, marked strong scan "Y" with status 已扫描. For a label other than
	 * "0001" its waybill becomes waybill plus label, for example "1234567890" + "0002". The row is
	 * stored, counted, and uploaded with status MORE.
	 */
	private void strongScan(String wblCode, String labelCode) {
		if (service.isLabelCodeScan( labelCode, wblCode, taskCode)) {
			SoundUtils.playerScanGanOkWav(mContent, 1);
			Toast.makeText(mContent, "该标签号已经扫描过,请勿重复扫描", Toast.LENGTH_SHORT).show();
		} else {
			SoundUtils.playerScanGanOkWav(mContent, 2);
			LoadScanDBEntity entity = new LoadScanDBEntity();
			entity.setTaskCode(taskCode);
			//如果标签号是0001，运单号不改变，否则加上标签号
			if ("0001".equals(labelCode)) {
				entity.setWblCode(wblCode);
			} else {
				entity.setWblCode(wblCode + labelCode);
			}
			entity.setLabelCode(labelCode);
			// Starts at "0" so that updateDB below raises it to 1 and adds this row to the counter
			// texts.
			entity.setScanNum("0");
			entity.setIsStrongScan("Y");
			entity.setStatus("已扫描");
			entity.setIsExpress("Y"); 
			dataList.add(entity);
			listDao.insertLoadTaskToDB(entity);
			updateDB(entity); 
			expressscanAdapter.notifyDataSetChanged();
			refreshTextView();
			LoadScanEntity scanEntity = new LoadScanEntity();
			scanEntity.setId(UUIDUtils.getUUID());
			scanEntity.setTaskCode(taskCode);
			if ("0001".equals(labelCode)) {
				scanEntity.setWblCode(wblCode);
			} else {
				scanEntity.setWblCode(wblCode + labelCode);
			}
			scanEntity.setIfPackage("N");
			scanEntity.setLabelCode(labelCode);
			scanEntity.setScanFlag("SCANED");
			scanEntity.setScanStatus("MORE");
			scanEntity.setScanTime(new Date());
			try {
				service.scanLoadTask(scanEntity, taskCode);
				// Label codes are still looked up and stored under the bare waybill, not under the
				// combined one.
				String localLabel = dao.getLabelCode ( wblCode,
						taskCode);
				if (StringUtils.isEmpty(localLabel)) {
					dao.updateLabelCode ( labelCode, wblCode,
							taskCode);
				} else {
					dao.updateLabelCode ( localLabel + "/"
							+ labelCode, wblCode, taskCode);
				}
			} catch (PdaException e) {
				MyLog.e(TAG, e.getMessage());
			}
		}
	}

	// 使用Handler做异步通信
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 finish returned an id, 1 finish failed, 2 submit succeeded, 3 submit
			// failed.
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				// Marks the task finished only when the message carries the id stored in the
				// field; it then updates the activity flag, the local status and the buttons.
				if (id.equals(result)) {
					isFinish = true;
					((LoadScanListActivity) mContent).isFinish = true;
					try {
						listDao.updateTaskStatus("已完成", taskCode);
					} catch (BusiException e) {
						MyLog.e(TAG, e);
					}
					btn_scan.setEnabled(false);
					btn_package.setEnabled(false);
					btn_finish.setEnabled(false);
					((LoadScanListActivity) mContent).tv_status.setText("已完成");
				}
				break;
			case 1:
				Toast.makeText(mContent, "服务器异常,完成失败,请稍候重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContent, "提交成功", Toast.LENGTH_SHORT).show();
				try {
					// After a successful submit, all local data for the task is deleted and the
					// host activity closes.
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
				// Any submit failure shows the same sync message; the error text in msg.obj is not
				// displayed.
				Toast.makeText(mContent, "服务器数据正在同步,请耐心等待",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
