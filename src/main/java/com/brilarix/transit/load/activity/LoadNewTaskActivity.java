/*
 * Collects the data for a new short-distance load task and sends it to the load task service on a
 * background task. On success it stores a local copy and opens the scan screen for the returned
 * task code. Two objects are filled in parallel from the same inputs: createLoadTask is the
 * request sent to the service, and entity is the row written through the DAO. initData must run
 * before initView, because initView shows the user code that initData reads. A task passed in as a
 * serialized intent extra prefills the code, truck, destination and platform.
 */
package com.brilarix.transit.load.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.login.entity.DeptEntity;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.inputmethod.KeyboardUtil;
import com.brilarix.transit.load.dao.LoadTaskListDao;
import com.brilarix.transit.load.entity.CreateLoadTask;
import com.brilarix.transit.load.entity.CreateLoadTaskResult;
import com.brilarix.transit.load.entity.CreateLoadTaskToDBEntity;
import com.brilarix.transit.load.entity.GetLoadTaskEntity;
import com.brilarix.transit.load.entity.LoaderModel;
import com.brilarix.transit.load.service.LoadTaskService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadNewTaskActivity extends BasicActivity {
	@InjectView(R.id.et_truck_code)
	EditText et_truck_code;
	@InjectView(R.id.btn_dest)
	Button btn_dest;
	@InjectView(R.id.tv_user)
	TextView tv_user;
	@InjectView(R.id.tv_taskcode)
	TextView tv_taskcode;
	@InjectView(R.id.btn_confirm)
	Button btn_confirm;
	@InjectView(R.id.btn_cancel)
	Button btn_cancel;
	@InjectView(R.id.yuetai_code)
	EditText yuetai_code;
	@InjectView(R.id.cb_check_trans)
	CheckBox cb_check_trans;
	@InjectView(R.id.cb_check_carry)
	CheckBox cb_check_carry;
	/**
	 * Request object built up by initData, the checkbox listeners, the destination dialog and the
	 * confirm click before CreateTask sends it.
	 */
	LoadTaskService loadTaskService = new LoadTaskService();
	CreateLoadTask createLoadTask = new CreateLoadTask();
	/**
	 * Local record that mirrors the request; it gets the server's task code and load limits only
	 * after a successful create.
	 */
	private CreateLoadTaskToDBEntity entity = new CreateLoadTaskToDBEntity();
	private LoadTaskListDao dao = new LoadTaskListDao();
	// 执行人编号
	private String userCode;
	// 短倒目的站点
	private List<DeptEntity> shortDestDepts;
	private CustomProgressDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_task);
		setTitleText(R.string.load_new_task);
		initData();
		initView();

	}

	private void initData() {
		// 获取执行人编号
		PdaInfo pdaInfo = (PdaInfo) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.pdaInfo);
		userCode = pdaInfo.getUserCode();
		// 获取短倒目的站点
		PdaLoginRetInfo loginRetInfo = (PdaLoginRetInfo) ExpressApplication
				.getInstance().getAttribute(
						ExpressApplication.Status.pdaLoginRetInfo);
		// Both attributes are cast and dereferenced without a null check, so both must already be
		// set in the application.
		shortDestDepts = loginRetInfo.getShortDestDepts();
		// 设置短倒默认为零担，只有短倒默认为零担
		createLoadTask.setTransitGoodsType("TRANSITGOODS");
		GetLoadTaskEntity taskentity = (GetLoadTaskEntity) getIntent()
				.getSerializableExtra("GetLoadTaskEntity");
		if (taskentity != null) {
			tv_taskcode.setText(taskentity.getTaskCode());
			et_truck_code.setText(taskentity.getTruckCode());
			// Only the first destination name and code of the prefilled task are used. When the
			// code list is null the request gets an empty code list, but the name is still shown
			// and stored.
			btn_dest.setText(taskentity.getArrDeptName().get(0));
			List<String> strings = new ArrayList<String>();
			if(taskentity.getArrDeptCode() != null){
				strings.add(taskentity.getArrDeptCode().get(0));
			}
			createLoadTask.setArrDeptCode(strings);
			entity.setArrDeptName(taskentity.getArrDeptName().get(0));
			yuetai_code.setText(taskentity.getPlatformCode());
		}
	}

	private void initView() {
		// Checked before the listeners below are attached, so no listener fires; initData has
		// already set the goods type to TRANSITGOODS.
		cb_check_trans.setChecked(true);
		tv_user.setText("执行人:" + userCode);
		new KeyboardUtil(this, et_truck_code, KeyboardUtil.KeyboardType.plate);
		btn_dest.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		// The two checkboxes act as a pair: checking one sets the goods type and unchecks the
		// other. Unchecking a box does nothing, so both can end up unchecked while the type keeps
		// its last value; onClick clears it in that case.
		cb_check_carry
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							createLoadTask.setTransitGoodsType("CARRYGOODS");
							cb_check_trans.setChecked(false);
						}
					}
				});
		cb_check_trans
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							createLoadTask.setTransitGoodsType("TRANSITGOODS");
							cb_check_carry.setChecked(false);
						}
					}
				});
		// Created once and reused for every confirm.
		loadDialog = new CustomProgressDialog(this);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadDialog.setTitle(getString(R.string.unload_scan_wait));
		loadDialog.setMessage("正在创建中");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_dest) {
			// 弹出短倒目的站点
			showDestDialog();
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_confirm) {
			// 校验车牌号、目的站和月台号
			if (checkSubmit()) {
				// Each field below is written to both createLoadTask and entity, and the same
				// loaderModels list is shared by the two.
				loadDialog.show();
				// 设置扫描时间为点击确定的时间
				createLoadTask.setScanTime(new Date());
				entity.setScanTime(new Date());
				// 设置执行人信息
				LoaderModel loaderModel = new LoaderModel();
				// 设置任务装卸车的主键值
				loaderModel.setFlag(UUIDUtils.getUUID());
				loaderModel.setUserCode(userCode);
				List<LoaderModel> loaderModels = new ArrayList<LoaderModel>();
				loaderModels.add(loaderModel);
				createLoadTask.setUserCodes(loaderModels);
				entity.setUserCodes(loaderModels);
				// 设置车牌号
				createLoadTask.setTruckCode(et_truck_code.getText().toString()
						.trim());
				entity.setTruckCode(et_truck_code.getText().toString().trim());
				// 月台号
				createLoadTask.setPlatformCode(yuetai_code.getText().toString()
						.trim());
				entity.setPlatformCode(yuetai_code.getText().toString().trim());
				// 短倒类型
				createLoadTask.setLoadType("SHORT_DISTANCE_LOAD");
				entity.setLoadType("SHORT_DISTANCE_LOAD");
				// 设置任务编号
				createLoadTask.setTaskCode(tv_taskcode.getText().toString()
						.trim());
				entity.setTaskCode(tv_taskcode.getText().toString().trim());
				// 设置货物类型为为空
				createLoadTask.setCrgType("");
				// 设置部门类型为空
				createLoadTask.setDeptType("");
				// 两种货物类型均未勾选时设置为空
				if (!cb_check_trans.isChecked() && !cb_check_carry.isChecked()) {
					createLoadTask.setTransitGoodsType("");
				}
				// A new AsyncTask is made per click, because an AsyncTask instance can run only
				// once.
				new CreateTask().execute();
			}
		}

	}

	// 短倒目的站点
	private void showDestDialog() {
		// Lists every short-distance destination from the login result. An empty list still opens
		// the dialog; a null list shows a toast instead.
		String titleText = "选择目的站";
		List<Dictionary> activityType = new ArrayList<Dictionary>();
		if (shortDestDepts != null) {
			for (DeptEntity entity : shortDestDepts) {
				Dictionary dic = new Dictionary();
				dic.setDictCode(entity.getDeptCode());
				dic.setDictName(entity.getDeptName());
				dic.setDictType(entity.getDeptType().getTypeName());
				activityType.add(dic);
			}
			final CustomSelectionDialog activityDialog = new CustomSelectionDialog(
					this, activityType, titleText);
			activityDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					// Replaces any prefilled destination with the single chosen code and shows the
					// chosen name on the button, which checkSubmit reads.
					Dictionary dic = activityDialog.getResult();
					btn_dest.setText(dic.getDictName());
					List<String> strings = new ArrayList<String>();
					strings.add(dic.getDictCode());
					createLoadTask.setArrDeptCode(strings);
					entity.setArrDeptName(dic.getDictName());
					activityDialog.dismiss();
				}

				@Override
				public void handleCancle() {
					activityDialog.dismiss();
				}
			});
			activityDialog.show();
		} else {
			Toast.makeText(this, "目的站为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks truck code, destination and platform code in that order and shows a toast only for
	 * the first that fails. The destination counts as unset while the button still reads 选择目的站.
	 * The empty checks use the untrimmed text, while onClick stores trimmed values.
	 */
	public boolean checkSubmit() {
		boolean isTrue = false;
		if (StringUtils.isEmpty(et_truck_code.getText().toString())) {
			Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
		} else if ("选择目的站".equals(btn_dest.getText().toString())) {
			Toast.makeText(this, "请选择目的站", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(yuetai_code.getText().toString())) {
			Toast.makeText(this, "月台号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj = (String) msg.obj;
				Toast.makeText(LoadNewTaskActivity.this, obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private class CreateTask extends
			AsyncTask<Void, Void, CreateLoadTaskResult> {

		@Override
		protected CreateLoadTaskResult doInBackground(Void... params) {
			CreateLoadTaskResult result = null;
			try {
				result = loadTaskService.createLoadTask(createLoadTask);
			} catch (PdaException e) {
				loadDialog.dismiss();
				Message message = mHandler.obtainMessage();
				message.obj = e.toString();
				message.what = 0;
				mHandler.sendMessage(message);
			}
			return result;
		}

		@Override
		protected void onPostExecute(CreateLoadTaskResult result) {
			// Fills entity with the server's load limits and task code, marks it 装车中 and saves it
			// before moving to the scan screen. createUser is first copied from the result and
			// then replaced by the local userCode.
			if (result != null) {
				entity.setCreateUser(result.getCreateUser());
				entity.setRatedLoad(result.getRatedLoad());
				entity.setRatedVolume(result.getRatedVolume());
				entity.setAlartLoadRate(result.getAlartLoadRate());
				entity.setGravityLimit(result.getGravityLimit());
				entity.setExpressConvertParameter(result
						.getExpressConvertParameter());
				entity.setTaskCode(result.getTaskCode());
				entity.setStatus("装车中");
				entity.setCreateUser(userCode);
				dao.createLoadTaskToDB(entity);
				loadDialog.dismiss();
				// 创建任务成功跳转到装车界面
				Intent intent = new Intent(LoadNewTaskActivity.this,
						LoadScanListActivity.class);
				intent.putExtra("taskCode", result.getTaskCode());
				startActivity(intent);
				// Finishing removes this form, so going back from the scan screen does not return
				// to it.
				LoadNewTaskActivity.this.finish();
				super.onPostExecute(result);
			}
		}
	}
}
