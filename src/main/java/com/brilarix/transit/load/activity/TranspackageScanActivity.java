/*
 * Records package scans for one loading task whose code arrives as the "taskCode" intent extra.
 * Each scanned code reaches threadMessage, which looks the package up locally for that task.
 * Depending on whether it was found and whether the undo checkbox is ticked, it records a new
 * scan, a repeat scan of a known package, or a cancel. Each of these paths sends a scan or cancel
 * entity through LoadTaskService and sets the package's local status: "1" for scanned, "0" for not
 * scanned. After every scan message, GetDataTask reloads the package list and binds a new adapter
 * to the pull-to-refresh list.
 */
package com.brilarix.transit.load.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.transit.load.adapter.LoadTransWaybillListAdapter;
import com.brilarix.transit.load.dao.LoadTextViewDao;
import com.brilarix.transit.load.entity.LoadScanEntity;
import com.brilarix.transit.load.entity.RfshLoadPackageReqEntity;
import com.brilarix.transit.load.entity.TransPackagedbEntity;
import com.brilarix.transit.load.service.LoadTaskService;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.Date;
import java.util.List;

/**
 * 转包裹扫描页面
 */
public class TranspackageScanActivity extends BasicActivity implements
		CompoundButton.OnCheckedChangeListener {
	@InjectView(R.id.tv_loadtasknumber)
	private TextView tv_loadtasknumber;
	@InjectView(R.id.scan_transpackage)
	private Button btnScanTranspackage;
	@InjectView(R.id.cb_transpackage_Weight)
	private CheckBox cbTranspackage;
	@InjectView(R.id.btn_undo_san)
	private Button btnBack;
	@InjectView(R.id.tv_loadstate)
	private TextView tv_loadstate;

	private String TAG = TranspackageScanActivity.class.getSimpleName();
	/**
	 * Reassigned in inite from the layout view with id act_loadscan_lv_packName; every refresh
	 * uses that view.
	 */
	private PullToRefreshListView mPullListView;
	private LoadTransWaybillListAdapter loadTransPackageAdapter;
	private LoadTaskService service;
	@InjectView(R.id.ll_transpackage)
	protected LinearLayout layout;
	/**
	 * Replaced in each onPostExecute by the pull list's refreshable view before the adapter is
	 * set.
	 */
	@InjectView(R.id.act_loadscan_lv_packName)
	private ListView listviewPackName;// 待运包裹的listView

	/**
	 * Task code from the intent; every lookup, scan, cancel and refresh is scoped to it.
	 */
	private String taskCode;
	private LoadTextViewDao dao = new LoadTextViewDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transpackage_scan);
		inite();
		initeListener();
	}

	/**
	 * btnBack is the btn_undo_san button; in onClick it closes the screen.
	 */
	private void initeListener() {
		btnScanTranspackage.setOnClickListener(this);
		cbTranspackage.setOnCheckedChangeListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void inite() {
		setTitleText("转包扫描");
		taskCode = getIntent().getStringExtra("taskCode");
		tv_loadtasknumber.setText(taskCode);
		// When no status is stored locally for the task, the label falls back to the loading text.
		String status = dao.getTaskStatus(taskCode);
		if (StringUtils.isEmpty(status)) {
			tv_loadstate.setText("装车中");
		} else {
			tv_loadstate.setText(status);
		}
		mPullListView = new PullToRefreshListView(this);
		service = new LoadTaskService();
		mPullListView = (PullToRefreshListView) findViewById(R.id.act_loadscan_lv_packName);
		// 调用下拉刷新
		mPullListView.doPullRefreshing(true, 500);
		// A pull-down refresh runs GetDataTask; pull-up does nothing.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public void threadMessage(Message msg) {
		super.threadMessage(msg);
		// Only scan-result messages are handled; the code is the trimmed string form of the
		// "SCAN_RESULT" extra.
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// 单号
			String packageCode = msg.getData().getSerializable("SCAN_RESULT")
					.toString().trim();
			try {
				TransPackagedbEntity packageEntity = service
						.getPackageEntityTasknoAndPackage(taskCode,
								packageCode);
				// A package counts as known when the service returns a local record for this task
				// and code.
				boolean isexist=false;
				if(packageEntity == null){
					isexist=false;
				}else{
					isexist=true;
				}
				// The checkbox state is read at scan time; its change listener is empty. An
				// unknown code scanned with undo ticked matches none of the branches below and
				// records nothing.
				boolean isback = cbTranspackage.isChecked();
				// 本地存在，撤销
				if (isexist && isback) {
					MyLog.e(TAG, "本地存在，撤销");
					doLocalExistBack(packageCode, packageEntity);
					// 本地存在 扫描
				} else if (isexist && !isback) {
					MyLog.e(TAG, "本地存在，扫描");
					doLocalExistScan(packageCode, packageEntity);

					// 本地不存在 扫描
				} else if (!isexist && !isback) {
					MyLog.e(TAG, "本地不存在,扫描");
					doLocalNoExistScan(packageCode);
				}
			} catch (BusiException busi) {
				UIUtils.showToast(this, busi.getMessage());
				MyLog.e(TAG, busi.getMessage());
			}
			// The list is refreshed after every scan message, including when a BusiException was
			// shown as a toast.
			new GetDataTask().execute();
		}
	}

	/**
	 * 本地不存在包裹号，扫描
	 * 
	 * @param packageCode
	 * @throws BusiException
	 */
	private void doLocalNoExistScan(String packageCode) throws BusiException {
		// A code not on the task's package list is sent with scan status "MORE" and no weight or
		// cargo details.
		final LoadScanEntity entity = new LoadScanEntity();
		entity.setId(UUIDUtils.getUUID());
		entity.setTaskCode(taskCode);
		entity.setWblCode(packageCode);
		entity.setIfPackage("Y");
		entity.setLabelCode("");
		entity.setScanFlag("SCANED");
		entity.setScanStatus("MORE");
		entity.setScanTime(new Date());
		try {
			service.scanLoadTask(entity, taskCode);
			SoundUtils.playerScanGanOkWav(this, 2);
		} catch (PdaException e) {
			MyLog.e(TAG, e.getMessage());
		}
		// The package is stored locally with status "1" even if the send above threw PdaException,
		// so a later scan of the same code is refused as already scanned.
		service.addPackageInfobyLoadScanEntity(entity, "1", 1);
	}

	/**
	 * 本地存在 扫描
	 * 
	 * @param packageCode
	 * @param packageEntity
	 * @throws BusiException
	 */
	private void doLocalExistScan(String packageCode,
			TransPackagedbEntity packageEntity) throws BusiException {
		LoadScanEntity scanentity = new LoadScanEntity();
		scanentity.setId(UUIDUtils.getUUID());
		boolean isSan = false;
		// Status "1" means already scanned: sound 1 plays, a toast is shown, and nothing is sent.
		if (packageEntity.getSTATUS().equals("1")) {
			isSan = true;
		}
		MyLog.e(TAG, "======" + packageEntity.toString());
		MyLog.e(TAG, "=====hasScan=" + isSan);
		if (isSan) {
			SoundUtils.playerScanGanOkWav(this, 1);
			UIUtils.showToast(this, getResources().getString(R.string.hascan_noagain));
		} else {

			// When isStrongScan is 1, only the codes and "MORE" status are sent. Otherwise
			// showLoadScan copies weight, volume and cargo fields with status "NORMAL".
			if (packageEntity.getIsStrongScan().intValue() == 1) {

				scanentity.setTaskCode(packageEntity.getTaskCode());
				scanentity.setWblCode(packageEntity.getWblCode());
				scanentity.setIfPackage("Y");
				scanentity.setLoadType("SHORT_DISTANCE_LOAD");
				scanentity.setLabelCode("");
				scanentity.setScanFlag("SCANED");
				scanentity.setScanStatus("MORE");
				scanentity.setScanTime(new Date());
			} else {
				showLoadScan(packageEntity, scanentity, true);
			}

			try {
				service.scanLoadTask(scanentity, taskCode);
				SoundUtils.playerScanGanOkWav(this, 2);
			} catch (PdaException e) {
				MyLog.e(TAG, e.getMessage());
				UIUtils.showToast(this, e.getMessage());
			}
			// The local status becomes "1" whether or not the send succeeded.
			service.updateStatus(taskCode, packageCode, "1");
		}
	}

	/**
	 * 撤销 本地存在包裹号
	 * 
	 * @param packageCode
	 * @param packageEntity
	 * @throws BusiException
	 */
	private void doLocalExistBack(String packageCode,
			TransPackagedbEntity packageEntity) throws BusiException {
		MyLog.e(TAG, "本地存在，撤销");
		boolean isnoScan = false;
		// Status "0" means not scanned, so there is nothing to cancel: sound 1 and a toast, then
		// return.
		if (packageEntity.getSTATUS().equals("0")) {
			isnoScan = true;
		}
		if (isnoScan) {
			UIUtils.showToast(this, getResources().getString(R.string.hasback_noagain));
			SoundUtils.playerScanGanOkWav(this, 1);
			return;
		}
		LoadScanEntity backentity = new LoadScanEntity();
		backentity.setId(UUIDUtils.getUUID());
		if (packageEntity.getIsStrongScan().intValue() == 1) {
			backentity.setTaskCode(packageEntity.getTaskCode());
			backentity.setWblCode(packageEntity.getWblCode());
			backentity.setIfPackage("Y");
			backentity.setLoadType("SHORT_DISTANCE_LOAD");
			backentity.setLabelCode("");
			backentity.setScanFlag("SCANED");
			backentity.setScanStatus("NORMAL");
			backentity.setScanTime(new Date());
			// For strong-scan packages, the local record itself is removed instead of having its
			// status reset.
			service.deletepackageinfo(backentity);
		} else {
			showLoadScan(packageEntity, backentity, false);
			// Other packages stay listed locally with status "0", so they can be scanned again.
			service.updateStatus(taskCode, packageCode, "0");
		}
		try {
			// The cancel is sent after the local change; a PdaException here is logged and shown,
			// and the local change is kept.
			service.cancelScanLoadTask(backentity, taskCode);
			SoundUtils.playerScanGanOkWav(this, 2);
		} catch (PdaException e) {
			MyLog.e(TAG, e.getMessage());
			UIUtils.showToast(this, e.getMessage());
		}
	}

	/**
	 * 包装传递装车扫描实体
	 * 
	 * @param packageEntity
	 * @param entity
	 */
	private void showLoadScan(TransPackagedbEntity packageEntity,
			LoadScanEntity entity, boolean isscand) {
		// The weight, volume and stock fields are parsed from the record's text, so they must hold
		// numeric text or parsing throws NumberFormatException.
		entity.setWeight(Double.valueOf(packageEntity.getWeight()));
		entity.setVolume(Double.valueOf(packageEntity.getVolume()));
		entity.setCargoName(packageEntity.getCargoName());
		entity.setBeJoinCar(packageEntity.getBeJoinCar());
		entity.setStockQty(Integer.valueOf(packageEntity.getStockQty()));
		entity.setIsWrap(packageEntity.getPacking());
		entity.setTransType(packageEntity.getTransType());
		entity.setAcctDeptName(packageEntity.getAcctDeptName());
		entity.setArrDeptName(packageEntity.getArrDeptName());
		entity.setIfPackage("Y");
		entity.setLabelCode("");
		entity.setLoadType("SHORT_DISTANCE_LOAD");
		entity.setScanFlag("SCANED");
		// A scan call (isscand true) sends "NORMAL" and a cancel call sends "MORE".
		entity.setScanStatus(isscand ? "NORMAL" : "MORE");
		entity.setScanTime(new Date());
		entity.setTaskCode(packageEntity.getTaskCode());
		entity.setWblCode(packageEntity.getWblCode());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scan_transpackage) {
			MyLog.e(TAG, "==========开启扫描");
			Intent itent = new Intent(this, ScanCameraActivity.class);
			// Opens the camera scanner with request code 0.
			startActivityForResult(itent, 0);
		} else if (v.getId() == R.id.btn_undo_san) {
			MyLog.e(TAG, "=========返回");
			finish();
		}
	}

	/**
	 * 取界面数据
	 * 
	 * @return
	 */
	private List<TransPackagedbEntity> getPackageListData() {
		RfshLoadPackageReqEntity entity = new RfshLoadPackageReqEntity();
		entity.setTaskCode(taskCode);
		List<TransPackagedbEntity> list = null;
		try {
			// Any exception is logged and null is returned; the null is handed to the new adapter
			// unchanged.
			list = service.rfshLoadPackage(entity, "0");
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}
		return list;
	}

	/**
	 * 点击刷新数据
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<TransPackagedbEntity>> {

		@Override
		protected List<TransPackagedbEntity> doInBackground(Void... params) {
			return getPackageListData();
		}

		// 取到新数据，重新设置listView数据
		@Override
		protected void onPostExecute(List<TransPackagedbEntity> result) {
			// A new adapter is built and bound on every refresh instead of updating the old one.
			loadTransPackageAdapter = new LoadTransWaybillListAdapter(
					TranspackageScanActivity.this, result);
			listviewPackName = mPullListView.getRefreshableView();
			listviewPackName.setAdapter(loadTransPackageAdapter);
			// 刷新完成
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(true);
		}

	}

	/**
	 * Left empty; the undo checkbox is read directly in threadMessage.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
