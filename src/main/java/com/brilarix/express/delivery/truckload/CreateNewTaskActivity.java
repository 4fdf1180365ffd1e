/*
 * Creates a new truck-loading task and asks the server for its task code. initData fills a
 * CreateLoadTaskEntity from the device's PdaInfo, the stored truck code attribute and a local
 * department lookup. initView then copies those values into the form, so initData must run first.
 * Confirm validates the form, writes the edited courier and truck codes back into the entity and
 * starts the request. The reply comes back through threadMessage, which on success stores the task
 * code and hands the entity to TruckLoadScanActivity.
 */
package com.brilarix.express.delivery.truckload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskEntity;
import com.brilarix.express.delivery.truckload.service.TruckLoadService;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.Date;

/**
 * 
 * 装车任务新建
 * 
 */
public class CreateNewTaskActivity extends BasicActivity implements
		View.OnClickListener {

	@InjectView(R.id.et_courier_code)
	protected EditText courier_code;

	@InjectView(R.id.et_truck_code)
	protected EditText truck_code;

	@InjectView(R.id.et_gate_number)
	protected EditText gate_number;

	@InjectView(R.id.et_operator)
	protected EditText operator;

	@InjectView(R.id.et_dept_name)
	protected EditText dept_name;
	@InjectView(R.id.btn_confirm)
	protected Button btn_confirm;
	@InjectView(R.id.btn_cancel)
	protected Button btn_cancel;

	/**
	 * Static and created lazily by getTruckLoadServiceInstance, so every instance of this activity
	 * reuses one service object.
	 */
	private static TruckLoadService truckLoadService;
	/**
	 * Built once in initData and changed by onClick and threadMessage; this is the object passed
	 * on to the scan screen.
	 */
	private CreateLoadTaskEntity createLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_task);
		String titleTxt="新建任务";
		setTitleText(titleTxt);
		initData();
		initView();
	}

	private void initView() {
		if (createLoadTask != null) {
			courier_code.setText(createLoadTask.getDeliveryCode());
			truck_code.setText(createLoadTask.getTruckCode());
			gate_number.setText(createLoadTask.getPlatformCode());
			operator.setText(createLoadTask.getUserCode());
			dept_name.setText(createLoadTask.getCreateDeptName());
		}
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		courier_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke in the courier field and replaces whatever the truck
				// field holds, so a hand-edited truck code is lost when the courier code changes;
				// typing "123456" leaves the truck field as the fixed prefix followed by 123456.
				CreateNewTaskActivity.this.truck_code.setText("德"
						+ courier_code.getText().toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private static TruckLoadService getTruckLoadServiceInstance() {
		if (truckLoadService == null) {
			truckLoadService = new TruckLoadService();
		}
		return truckLoadService;
	}

	private void initData() {
		PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
		createLoadTask = new CreateLoadTaskEntity();
		// Both the user code and the delivery code start as the logged-in device user's code, so
		// the courier field is prefilled with it.
		createLoadTask.setUserCode(pdaInfo.getUserCode());
		createLoadTask.setTruckCode((String) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.truckCode));
		createLoadTask.setPlatformCode("0");
		createLoadTask.setDeliveryCode(pdaInfo.getUserCode());
		// 本地根据用户代码获取部门信息
		DepartmentEntity entity = getTruckLoadServiceInstance()
				.findDeptInfoFromCode(pdaInfo.getUserCode());
		// If no department matches the user code, the department fields stay unset and the
		// department name shows empty, so onClick later refuses to create the task.
		if (entity != null) {
			createLoadTask.setCreateDeptCode(entity.getDeptCode());
			createLoadTask.setOrgCode(entity.getDeptCode());
			createLoadTask.setCreateDeptName(entity.getDeptName());
		}
		createLoadTask.setScanTime(new Date());
	}

	private void getTaskCodefromNet() {
		// The outcome is not returned here; it is handled in threadMessage as a task-code success
		// or exception message.
		getTruckLoadServiceInstance().getTaskCodeFromNet(createLoadTask);
	}

	@Override
	protected void threadMessage(Message msg) {
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_TASKCODE_SUCCESS
						.ordinal()) {
			cancelDialog();
			// The task code is read from the bundle key named after the message itself. The entity
			// then carries it to TruckLoadScanActivity under Constants.CREATE_LOADTASK, and this
			// screen finishes so that Back does not return to the form.
			String taskcode = (String) msg.getData().getSerializable(
					"THREAD_MSG_TASKCODE_SUCCESS");
			createLoadTask.setTaskCode(taskcode);
			Intent intent = new Intent(CreateNewTaskActivity.this,
					TruckLoadScanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constants.CREATE_LOADTASK, createLoadTask);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
		}
		if (msg != null
				&& msg.what == Constants.MessageHandlerEnum.THREAD_MSG_TASKCODE_EXCEPTION
						.ordinal()) {
			String errMessage = (String) msg.getData().getSerializable(
					Constants.ERROR_MESSAGE);
			// On failure the form stays open with its values so the user can retry; the progress
			// dialog closes only when the alert's button is pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CreateNewTaskActivity.this);
			builder.setMessage(errMessage);
			builder.setTitle("温馨提示：");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelDialog();
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			String deliveryCode = courier_code.getText().toString();
			String truckCode = truck_code.getText().toString();
			String deptName = dept_name.getText().toString();
			// Example: "12345" or "1234567" fail the length check while "123456" passes; a blank
			// value is rejected before its length matters.
			if (StringUtils.isBlank(deliveryCode) || deliveryCode.length() != 6) {
				UIUtils.showShortToast(CreateNewTaskActivity.this, "无效接送货员！");
				break;
			}
			// The department name comes only from the local lookup in initData, so this check
			// stops tasks that have no matching department.
			if (TextUtils.isEmpty(deptName)) {
				UIUtils.showShortToast(CreateNewTaskActivity.this, "未匹配到快递员出发部门！");
				break;
			}
			// Only the courier and truck codes are copied back from the form; edits to the gate,
			// operator and department fields do not reach the entity.
			createLoadTask.setDeliveryCode(deliveryCode);
			createLoadTask.setTruckCode(truckCode);
			this.setDialogMessage("创建任务", "创建装车任务中...");
			this.getTaskCodefromNet();
			break;
		case R.id.btn_cancel:
			// Cancel opens the task list screen explicitly and then finishes this one.
			Intent intent = new Intent(CreateNewTaskActivity.this,
					TruckLoadActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
	}
}
