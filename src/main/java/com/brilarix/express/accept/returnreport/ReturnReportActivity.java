/*
 * Screen for reporting a parcel return: the user scans or types a 10-character waybill, picks a
 * reason, a type and a way from fixed lists, and submits. Choosing a way starts CheckIsMoThread,
 * which posts ACCT_52 and reports back through handler; only a passed check stores the way in
 * detail, so submission stays blocked until then. onClickConfirm validates the fields in order,
 * builds a ReturnReportEntity and hands it to NetServiceForReturnReport. The submit outcome
 * arrives in threadMessage. detail is the selection state shared by the dialogs, the handler and
 * the scan paths.
 */
package com.brilarix.express.accept.returnreport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.returnreport.entity.ReturnReportEntity;
import com.brilarix.express.accept.returnreport.entity.ReturnWayEntity;
import com.brilarix.express.accept.returnreport.service.NetServiceForReturnReport;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.dialog.CustomSelectionDialog;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快递返货上报
 * 
 */
public class ReturnReportActivity extends BasicActivity implements
		View.OnClickListener {

	private ProgressDialog pDialog;

	@InjectView(R.id.btn_return_report_submit)
	Button btnSubmit; // 确定提交

	@InjectView(R.id.scan_button)
	Button btnScan; // 扫描按钮

	@InjectView(R.id.btn_return_reason)
	Button btnReturnReason; // 返货原因

	@InjectView(R.id.btn_return_type)
	Button btnReturnType; // 返货类型

	@InjectView(R.id.scan_barcode)
	EditText edtReturnReport; // 运单号
	
	@InjectView(R.id.et_apply_reason)
	EditText edtApplyReason; // 申请原因
	
	@InjectView(R.id.btn_return_way)
	Button btnReturnWay; // 返货方式
	
	/**
	 * Carries the submitted entity to NetServiceForReturnReport under the key sendReturnReport;
	 * each submit overwrites that key.
	 */
	Map<String, ReturnReportEntity> data = new HashMap<String, ReturnReportEntity>();

	/**
	 * Holds the current selections. returnWay is set only after a passed server check and is
	 * cleared by a new way choice, a camera scan or a failed check.
	 */
	ReturnReportEntity detail = new ReturnReportEntity();
	
	/**
	 * Entity of the latest way check; the handler reads its mode when a check succeeds.
	 */
	ReturnWayEntity rwentity;

	List<Dictionary> reasonList = new ArrayList<Dictionary>();
	List<Dictionary> typeList;
	List<Dictionary> returnWayList;
	
	String error;
	String returnWay; // 返货方式
	
	private Handler handler;

	/**
	 * Builds the three option lists before onCreate runs. The dictCode values are what get stored
	 * in detail and submitted, while dictName is only shown on the buttons.
	 */
	public ReturnReportActivity() {
		// 我司原因
		Dictionary dic = new Dictionary();
		dic.setDictCode("COMPANY_REASON");
		dic.setDictName("我司原因");
		reasonList.add(dic);
		// 客户原因
		Dictionary dic1 = new Dictionary();
		dic1.setDictCode("CUSTOMER_REASON");
		dic1.setDictName("客戶原因");
		reasonList.add(dic1);

		typeList = new ArrayList<Dictionary>();
		// 客户拒收
		Dictionary dic2 = new Dictionary();
		dic2.setDictCode("CUSTORMER_REFUSE");
		dic2.setDictName("客户拒收");
		typeList.add(dic2);
		// 七天返货
		Dictionary dic3 = new Dictionary();
		dic3.setDictCode("SEVEN_DAYS_RETURN");
		dic3.setDictName("七天返货");
		typeList.add(dic3);
		// 外发三天返货
		Dictionary dic4 = new Dictionary();
		dic4.setDictCode("OUTBOUND_THREE_DAYS_RETURN");
		dic4.setDictName("外发三天返货");
		typeList.add(dic4);
		
		returnWayList = new ArrayList<Dictionary>();
		// 属于按件返货
		Dictionary dic5 = new Dictionary();
		dic5.setDictCode("RETURN_PIECE");
		dic5.setDictName("按件返货");
		returnWayList.add(dic5);
		// 属于按票返货
		Dictionary dic6 = new Dictionary();
		dic6.setDictCode("RETURN_CARGO");
		dic6.setDictName("按票返货");
		returnWayList.add(dic6);
		
		// Created with no Looper argument, so it delivers on the thread that constructs the
		// activity, which lets handleMessage update views after the background check.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					// An empty string signals that ACCT_52 succeeded. Any other text is an error
					// message, and the way selection is reset so a submit will be refused.
					if (!msg.obj.toString().equals("")) {
						Toast.makeText(ReturnReportActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						error = "false";
						detail.setReturnWay(null);
						btnReturnWay.setText("返货方式");
					} else {
						error = "SUCCESS";
						detail.setReturnWay(rwentity.getReturnMode());
					}
				}
			}
		};
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_report);
		setTitleText("快递返货上报");
		btnScan.setOnClickListener(this);
		btnReturnReason.setOnClickListener(this);
		btnReturnType.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnReturnWay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认提交
		case R.id.btn_return_report_submit:
			onClickConfirm();
			break;
		// 扫描
		case R.id.scan_button:
			Intent intent = new Intent(this, ScanCameraActivity.class);
			// Request code 4 is matched in onActivityResult.
			startActivityForResult(intent, 4);
			break;
		// 返货原因
		case R.id.btn_return_reason:
			final CustomSelectionDialog reasonDialog = new CustomSelectionDialog(this, reasonList, "返货原因");
			reasonDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {

				@Override
				public void handleConfirm() {
					Dictionary dic =reasonDialog.getResult();
					detail.setReturnReason(dic.getDictCode());
					btnReturnReason.setText(dic.getDictName());
					reasonDialog.dismiss();
				}

				@Override
				public void handleCancle() {
					reasonDialog.dismiss();
				}
			});
			reasonDialog.show();
			break;
		// 返货类型
		case R.id.btn_return_type:
			final CustomSelectionDialog typeDialog = new CustomSelectionDialog(this, typeList, "返货类型选择");
			typeDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {

				@Override
				public void handleConfirm() {
					Dictionary dic =typeDialog.getResult();
					detail.setReturnType(dic.getDictCode());
					btnReturnType.setText(dic.getDictName());
					typeDialog.dismiss();
				}

				@Override
				public void handleCancle() {
					typeDialog.dismiss();
				}
			});
			typeDialog.show();
			break;
		// 返货方式
		case R.id.btn_return_way:
			final CustomSelectionDialog wayDialog = new CustomSelectionDialog(this, returnWayList, "返货方式选择");
			wayDialog.setHandleListener(new CustomSelectionDialog.ClickListener() {
				@Override
				public void handleConfirm() {
					// The check needs exactly 10 characters in the waybill field; otherwise the
					// dialog stays open and no request is sent.
					if (edtReturnReport.getText()==null||edtReturnReport.getText().toString().length()!=10) {
						Toast.makeText(ReturnReportActivity.this, "运单号格式不正确", Toast.LENGTH_SHORT).show();
					} else {
						rwentity=new ReturnWayEntity();
						Dictionary dic =wayDialog.getResult();
						rwentity.setReturnMode(dic.getDictCode());
						rwentity.setWayBillCode(edtReturnReport.getText().toString());
						CheckIsMoThread thread=new CheckIsMoThread(rwentity);
						thread.start();
						// Stays cleared until the background check answers, so a submit in between
						// gets the choose-way prompt even though the button already shows the new
						// choice.
						detail.setReturnWay(null);
						btnReturnWay.setText(dic.getDictName());
						wayDialog.dismiss();
					}
				}

				@Override
				public void handleCancle() {
					wayDialog.dismiss();
				}
			});
			wayDialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle infoBundle = data.getExtras();
			if (requestCode == 4) {
				if (detail!=null) {
					// A new scan makes the earlier way check stale, so the way must be chosen
					// again.
					detail.setReturnWay(null);
				}
				String waybill = infoBundle.getString("barCode");
				if (StringUtils.isBlank(waybill)) {
					// The sound call gets 1 for rejected scans and 0 for accepted ones.
					SoundUtils.playerScanGanOkWav(this, 1);
					Toast.makeText(this, "扫面失败，未获取到运单号！", Toast.LENGTH_SHORT).show();
				}else if (!(waybill.length() == 10) && !(waybill.length() == 18)) {
					SoundUtils.playerScanGanOkWav(this, 1);
					Toast.makeText(this, "扫描对象不是运单号或者标签！", Toast.LENGTH_SHORT).show();
				} else {
					SoundUtils.playerScanGanOkWav(this, 0);
					if (waybill.length() == 10) {
						edtReturnReport.setText(waybill);
					} else {
						edtReturnReport.setText(waybill.substring(0, 10));
					}
				}
			}
		}
	}

	/**
	 * 针对提交
	 */
	protected void onClickConfirm() {
		final String edtReturnReportNo = edtReturnReport.getText().toString();
		// Checks stop at the first gap, in this order: blank waybill, waybill rejected by
		// BarcodeUtils, then reason, type and way.
		if (StringUtils.isBlank(edtReturnReportNo)) {
			UIUtils.showToast(this, "运单号不能为空！");
			return;
		}
		if (!BarcodeUtils.isWblCode(edtReturnReportNo)) {
			UIUtils.showToast(this, "运单号不正确!");
			return;
		}
		if (StringUtils.isBlank(detail.getReturnReason())) {
			UIUtils.showToast(this, "请选择返货原因！");
			return;
		}
		if (StringUtils.isBlank(detail.getReturnType())) {
			UIUtils.showToast(this, "请选择返货类型！");
			return;
		}
		if (StringUtils.isBlank(detail.getReturnWay())) {
			UIUtils.showToast(this, "请选择返货方式！");
			return;
		}
		// 进度提示框
		pDialog = CustomProgressDialog.show(this, "快递返货上报", "正在提交数据,请稍后........", true, true);
		// 数据类型转换
		ReturnReportEntity entity = new ReturnReportEntity();
		entity.setWblCode(edtReturnReportNo);
		entity.setReturnReason(detail.getReturnReason());
		entity.setReturnType(detail.getReturnType());
		entity.setApplicationReason(edtApplyReason.getText().toString());
		entity.setTelephone("");
		entity.setUserName(PropertieUtils.getProperties("loginInfo.userName"));
		entity.setReturnWay(detail.getReturnWay());
		data.put("sendReturnReport", entity);
		NetServiceForReturnReport netService = new NetServiceForReturnReport(this, data);
		netService.start();
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// 退货上报
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_RETURN_REPORT
				.ordinal()) {
			if (pDialog != null)
				pDialog.dismiss();
			Bundle bundle = msg.getData();
			String errorMsg = bundle.getString("failure");
			if (bundle.containsKey("failure")) {
				UIUtils.showToast(this, "提交失败！" + errorMsg);
			} else {
				UIUtils.showToast(this, "提交成功");
				finish();
			}
		}

		// 扫描运单号
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			String code = msg.getData().getSerializable("SCAN_RESULT")
					.toString();
			if (StringUtils.isBlank(code)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(this, "扫面失败，未获取到运单号！", Toast.LENGTH_SHORT).show();
			} else if (!(code.length() == 10) && !(code.length() == 18)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(this, "扫描对象不是运单号或者标签！", Toast.LENGTH_SHORT).show();
			} else {
				SoundUtils.playerScanGanOkWav(this, 0);
				if (code.length() == 10) {
					edtReturnReport.setText(code);
				} else {
					edtReturnReport.setText(code.substring(0, 10));
				}
			}
		}
	}
	
	/** 
	 * 校验返货方式
	 */
	public void checkIsMo(ReturnWayEntity entity) {
		Message  msg=new Message(); 
		try {
			// The response body is ignored; only whether PdaException is thrown matters. This runs
			// on CheckIsMoThread, so the result goes to handler instead of touching views here.
			NetWorkUtils.postDataBySync("ACCT_52", entity,ReturnReportEntity.class);
			msg.obj="";
		} catch (PdaException e) {
			MyLog.e("SendReturnReportThread:"+ entity.getWayBillCode(), e.getMessage());
			msg.obj = e.getMessage();
		}
		handler.sendMessage(msg);
	}

	/**
	 * 发送查询是否是按件返货 
	 */
	public class CheckIsMoThread extends Thread {
		ReturnWayEntity entity;

		public CheckIsMoThread(ReturnWayEntity entity) {
			this.entity = entity;
		}

		@Override
		public void run() {
			checkIsMo(entity);
			// The thread was made without a Runnable, so super.run() does nothing here.
			super.run();
		}
	}

}
