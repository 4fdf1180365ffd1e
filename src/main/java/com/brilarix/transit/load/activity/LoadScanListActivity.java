/*
 * Hosts the scan screen for one load task and switches between a scatter waybill fragment and an
 * express delivery fragment. Each scanned code is routed to whichever fragment is shown. The task
 * code and status come from the intent, and a local text record with zeroed counts is created for
 * the task if none exists. mCurrent and mCurrentFragment are set together by each switch and read
 * together when a scan arrives. The static count strings outlive the instance and are reset when
 * it is destroyed.
 */
package com.brilarix.transit.load.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.transit.load.dao.LoadTextViewDao;
import com.brilarix.transit.load.entity.LoadTextDBEntity;
import com.brilarix.transit.load.fragment.ExpressDeliveryFragment;
import com.brilarix.transit.load.fragment.ScatterWaybillFragment;

import java.util.HashMap;
import java.util.Map;

public class LoadScanListActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mScatterwaybill;
	private Button mExpressDelivery;
	private FragmentTransaction ft;
	// 缓存已经创建的Fragment
	private Map<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();
	// 当前界面显示
	private String mCurrent;
	private Fragment mCurrentFragment;
	// 零担重复量
	public static String scatterRepeNum = "0.0/0.0";
	// 零担重量
	public static String scatterWeightNum = "0.0/0.0";
	// 快递重复量
	public static String expressRepeNum = "0.0/0.0";
	// 快递重量
	public static String expressWeightNum = "0.0/0.0";
	private TextView tv_taskCode;
	public TextView tv_status;
	public String taskCode;
	/**
	 * True only when the intent status is 已完成.
	 */
	public boolean isFinish;
	private LoadTextViewDao dao = new LoadTextViewDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadscanlist_list);
		inite();
		initeListener();
	}

	private void inite() {
		setTitleText("装车扫描界面");
		mScatterwaybill = (Button) findViewById(R.id.loading_scatterwaybill);
		mExpressDelivery = (Button) findViewById(R.id.loading_expressdelivery);
		tv_taskCode = (TextView) findViewById(R.id.tv_taskCode);
		tv_status = (TextView) findViewById(R.id.tv_status);
		taskCode = getIntent().getStringExtra("taskCode");
		tv_taskCode.setText(taskCode);
		String status  = getIntent().getStringExtra("taskStatus");
		isFinish = "已完成".equals(status);
		// Creates the text record only when it is missing, so reopening a task keeps its saved
		// counts.
		LoadTextDBEntity entity = dao.getTextDBEntity(taskCode);
		if(entity == null){
			entity = new LoadTextDBEntity();
			entity.setTaskCode(taskCode);
			entity.setHasScan("0.0/0.0");
			entity.setLoadWeight("0.0/0.0");
			dao.loadTextEntityToDB(entity);
		}
		// A missing or empty status is shown as 装车中, the same status a newly created task is saved
		// with.
		if(StringUtils.isEmpty(status)){
			tv_status.setText("装车中");
		}else{
			tv_status.setText(status);
		}
		
		// 默认进入零担扫描页面
		ft = getSupportFragmentManager().beginTransaction();
		swithFragment(ft, R.id.loading_scatterwaybill);
		mCurrent = "loading_scatterwaybill";
		ft.commit();
		mScatterwaybill.setSelected(true);
		mExpressDelivery.setSelected(false);
	}

	/**
	 * Stages a replace of the fragment container; ids other than the two buttons stage nothing,
	 * and the caller commits.
	 */
	private void swithFragment(FragmentTransaction ft, int position) {
		Fragment firstFragment = null;
		
		if (R.id.loading_scatterwaybill == position) {
			firstFragment = createFragment(R.id.loading_scatterwaybill);
			ft.replace(R.id.fragment, firstFragment);
			
		} else if (R.id.loading_expressdelivery == position) {
			Fragment secondFragment = createFragment(R.id.loading_expressdelivery);
			ft.replace(R.id.fragment, secondFragment);
		}
	}

	private void initeListener() {
		mExpressDelivery.setOnClickListener(this);
		mScatterwaybill.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click opens its own transaction, which is committed even when the view matches
		// neither button.
		ft = getSupportFragmentManager().beginTransaction();
		if (v.getId() == R.id.loading_scatterwaybill) {
			swithFragment(ft, R.id.loading_scatterwaybill);
			mCurrent = "loading_scatterwaybill";
			if (!mScatterwaybill.isSelected()) {
				mScatterwaybill.setSelected(true);
			}
			if (mExpressDelivery.isSelected()) {
				mExpressDelivery.setSelected(false);
			}
		} else if (v.getId() == R.id.loading_expressdelivery) {
			swithFragment(ft, R.id.loading_expressdelivery);
			mCurrent = "loading_expressdelivery";
			if (mScatterwaybill.isSelected()) {
				mScatterwaybill.setSelected(false);
			}
			if (!mExpressDelivery.isSelected()) {
				mExpressDelivery.setSelected(true);
			}
		}
		ft.commit();
		super.onClick(v);
	}

	/**
	 * 创建相应的Fragment
	 * 
	 * @param position
	 *            零担和快递之一
	 * @return 相应的Fragment
	 */
	public Fragment createFragment(int position) {
		Fragment fragment = mFragments.get(position);
		if (fragment == null) {
			if (position == R.id.loading_scatterwaybill) {
				fragment = new ScatterWaybillFragment();
			} else if (position == R.id.loading_expressdelivery) {
				fragment = new ExpressDeliveryFragment();
			}
			if (fragment != null) {
				mFragments.put(position, fragment);
			}
		}
		mCurrentFragment = fragment;
		return fragment;
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// Checks run in order. A code that fails the waybill format check is rejected first with
		// the error sound, then a blank code, then a package number; only a code that passes all
		// three reaches the fragment. The cast relies on mCurrent naming the type of fragment held
		// in mCurrentFragment.
		if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			String currentSheelNo = msg.getData().getString("SCAN_RESULT");
			if (!StringUtils.isWayBillCodeNum(currentSheelNo)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
			} else if (StringUtils.isBlank(currentSheelNo)) {
				UIUtils.showToast(this, "扫描结果为空，请重新扫描");
				SoundUtils.playerScanGanOkWav(this, 1);
			}
			// 是否是包号
			else if (StringUtils.isPackageNo(currentSheelNo)) {
				UIUtils.showToast(this, "扫描为包号，请转包扫描");
			} else if ("loading_expressdelivery".equals(mCurrent)) {
				((ExpressDeliveryFragment) mCurrentFragment)
						.threadScan(currentSheelNo);
			} else if ("loading_scatterwaybill".equals(mCurrent)) {
				((ScatterWaybillFragment) mCurrentFragment)
						.threadScan(currentSheelNo);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The static strings would otherwise carry this task's counts into the next opening of the
		// screen.
		super.onDestroy();
		scatterRepeNum = "0.0/0.0";
		scatterWeightNum = "0.0/0.0";
		expressRepeNum = "0.0/0.0";
		expressWeightNum = "0.0/0.0";
	}
}
