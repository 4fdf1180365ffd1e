/*
 * Shows the difference lines of one unload variance report, matches scanned waybills against them
 * and submits the report. onCreate fills the list from what VarianceReportService already holds
 * for the report code, then asks the service for fresh data, whose answer comes back to
 * threadMessage as a message. Each scan is checked, matched by waybill number and posted to the
 * server, and a success reply marks that waybill "已处理" and reloads the list. Submitting posts the
 * report code, and its success reply updates the stored report and closes the screen.
 * detailEntityList is replaced on each reload and is what scan matching and the pending count
 * read.
 */
package com.brilarix.transit.unload.variancereports;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.transit.unload.variancereports.adapter.VarianceDetailAdapter;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportDetailEntity;
import com.brilarix.transit.unload.variancereports.entity.QryUnldExceReportEntity;
import com.brilarix.transit.unload.variancereports.entity.SubVariReportReqEntity;
import com.brilarix.transit.unload.variancereports.entity.UnldExceReportScanEntity;
import com.brilarix.transit.unload.variancereports.service.VarianceReportService;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnloadVarianceDetailActivity extends BasicActivity implements View.OnClickListener{
	@InjectView(R.id.tv_vari_code_value)
	TextView tv_vari_code_value;
	@InjectView(R.id.tv_scan_ticket_piece_value)
	TextView tv_scan_ticket_piece_value;
	@InjectView(R.id.btn_vari_scan)
	Button btn_vari_scan;
	@InjectView(R.id.btn_vari_scan_submit)
	Button btn_vari_scan_submit;
	@InjectView(R.id.lv_vari_scan_list)
	ListView lv_vari_scan_list;
	@InjectView(R.id.tv_exec_state)
	TextView tv_exec_state;
	
	/**
	 * Report passed in by the caller; only its code is used on this screen.
	 */
	QryUnldExceReportEntity reportEntity;
	/**
	 * Replaced wholesale on each reload, and every replacement is followed by adapter.refresh so
	 * the rows shown match what scans are checked against.
	 */
	List<PDAUnloadDiffReportDetailEntity> detailEntityList;
	VarianceDetailAdapter adapter;
	
	VarianceReportService service = new VarianceReportService();
	/**
	 * Set in threadMessage just before processScanResult reads it.
	 */
	String scanCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unload_variance_detail);
		setTitleText("卸车差异明细");
		
		btn_vari_scan.setOnClickListener(this);
		btn_vari_scan_submit.setOnClickListener(this);
		
		// Every caller must supply the "QryUnldExceReportEntity" extra; the query and list screens
		// in this package both do.
		reportEntity = (QryUnldExceReportEntity) getIntent().getExtras().getSerializable("QryUnldExceReportEntity");
		
		 tv_exec_state.setText("执行中");
		
			tv_vari_code_value.setText(reportEntity.getReportCode());
			
			// The adapter starts on an empty list so the view has one even when the stored lookup
			// throws or finds nothing.
			detailEntityList = new ArrayList<>();
			adapter = new VarianceDetailAdapter(this, detailEntityList, R.layout.item_vari_detail_list);	
			lv_vari_scan_list.setAdapter(adapter);
			
			try {
				// The count label is set only when at least one line is stored; otherwise it keeps
				// its layout text until a reload.
				this.detailEntityList = service.getDiffReportDetailList(reportEntity.getReportCode());
				
				if (detailEntityList != null && detailEntityList.size() > 0) {
					adapter.refresh(detailEntityList);
					tv_scan_ticket_piece_value.setText(String.valueOf(detailEntityList.size()));
				}
					
				//后台更新数据
				service.reqDiffReportsDetail(reportEntity);
			} catch (BusiException e) {
				// A BusiException from the stored lookup also skips the background request, since
				// both share this try.
				UIUtils.showShortToast(this, e.getMessage());
			}		
		}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_vari_scan) {
			Intent intScan = new Intent(this, ScanCameraActivity.class);
			// The scanned code reaches this screen through threadMessage as a THREAD_SCAN_BARCODE
			// message.
			startActivityForResult(intScan, 4);
			
		}else if (v.getId() == R.id.btn_vari_scan_submit) {
			// At least one loaded line is needed; while any line is still "未处理" the user must
			// confirm first, otherwise the post goes out at once.
			if (detailEntityList != null && detailEntityList.size() > 0) {
				
				if (getCount(detailEntityList) > 0) {
					final CustomPopupWindow coupon = UIUtils.showConfirmDialog(UnloadVarianceDetailActivity.this, btn_vari_scan_submit, "提示","存在未处理运单,是否提交？");
					coupon.setClickHandler(new CustomPopupWindow.ClickHandler(){
						@Override
						public void doConfirm() {
							coupon.dismiss();
							// The progress dialog stays up until the UNLD_24 success or failure
							// message cancels it.
							showDialog("提示", "提交任务中...");	
							SubVariReportReqEntity entiy = new SubVariReportReqEntity();
							// The label holds reportEntity's code, set in onCreate.
							entiy.setReportCode(tv_vari_code_value.getText().toString());
							service.postDiffDetailsToService(entiy);
						}
						@Override
						public void doCancel() {
							coupon.dismiss();
						}
					});
				}else {
					showDialog("提示", "提交任务中...");	
					SubVariReportReqEntity entiy = new SubVariReportReqEntity();
					entiy.setReportCode(tv_vari_code_value.getText().toString());
					service.postDiffDetailsToService(entiy);
				}
				
			}else {
				UIUtils.showToast(this, "没有差异明细数据,不能提交!");
			}
		}
	}
	/**
	 * Counts lines whose status equals "未处理" exactly; statuses 未处理, 已处理, 未处理 give 2, and a null
	 * status is not counted because the literal is the receiver.
	 */
	private int getCount(List<PDAUnloadDiffReportDetailEntity> detailList){
		int count = 0;
		for (PDAUnloadDiffReportDetailEntity entity : detailList) {
			if ("未处理".equals(entity.getStatus())) {
				count++;
			}
		}
		
		return count;
	}
	/**
	 * Acts only on codes isSonWayBillNo accepts; a code that passed isWayBillCodeNum but not this
	 * ends with no sound or toast. Every line whose waybill number equals the split code gets its
	 * own scan record, with a fresh UUID and the current time, and its own upload, while the
	 * success sound plays once if any line matched.
	 */
	private void processScanResult(){
		if (StringUtils.isSonWayBillNo(scanCode)) {
			boolean flag= false;
			String wblCode = BarcodeUtils.splitWblcode(scanCode);
			List<PDAUnloadDiffReportDetailEntity> detailList = detailEntityList;
			if (detailList != null && detailList.size() > 0) {
				for (PDAUnloadDiffReportDetailEntity entity : detailList) {
					if (wblCode.equals(entity.getWaybillNo())) {				
						flag  = true;
						UnldExceReportScanEntity reportScanEntity = new UnldExceReportScanEntity();
						reportScanEntity.setId(UUIDUtils.getUUID());
						reportScanEntity.setReportCode(entity.getDiffReportNo());
						reportScanEntity.setScanTime(DateUtils.convertDateToString(new Date()));
						reportScanEntity.setSerialNo(entity.getSerialNo());
						reportScanEntity.setWblCode(entity.getWaybillNo());
						
						// Closed by the UNLD_23 success or failure message.
						showDialog("提示", "差异数据上传中...");
						service.postScanDataToServer(reportScanEntity);
					}
				}
				if (flag) {
					SoundUtils.playerScanGanOkWav(this, 0);	
				}else {
					SoundUtils.playerScanGanOkWav(this, 1);
					UIUtils.showShortToast(this, "扫描运单号不在本次卸车差异明细中");
				}
			}else {
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "没有卸车差异明细数据!");
			}
		}
	}
	
	
	@Override
	public void threadMessage(Message msg) {
		// Each message kind reads its payload from the data bundle: "SCAN_RESULT" for scans, and
		// UNLD_22, UNLD_23 or UNLD_24 for the matching replies.
		if (msg != null && msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()) {
			scanCode = msg.getData().getSerializable("SCAN_RESULT").toString();
			//扫描条码验证
			if (!StringUtils.isWayBillCodeNum(scanCode)) {
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
				return;
			}
			
			processScanResult();
        }else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_22_SUCCESS.ordinal()) {
			try {
			   // The UNLD_22 success payload is a report code, and the list is read back from the
			   // service for it.
			   detailEntityList = service.getDiffReportDetailList(msg.getData().getString("UNLD_22"));
			   adapter.refresh(detailEntityList);		
			   tv_scan_ticket_piece_value.setText(String.valueOf(detailEntityList.size()));
			} catch (BusiException e) {
				e.printStackTrace();
			}
		}else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_22_EXCEPT.ordinal()) {
			UIUtils.showShortToast(this, msg.getData().getString("UNLD_22"));
		}else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_24_SUCCESS.ordinal()) {
			// The UNLD_24 payload is handed on in its string form before the dialog closes and the
			// screen finishes.
			service.updateVarReportData(String.valueOf(msg.getData().getSerializable("UNLD_24")));
			cancelDialog();
			UIUtils.showShortToast(this, "差异报告提交成功!");
			finish();
		}else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_24_EXCEPT.ordinal()) {
			cancelDialog();
			UIUtils.showShortToast(this, msg.getData().getString("UNLD_24"));
		}else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_SUCCESS.ordinal()) {
			try {
				UnldExceReportScanEntity entity = (UnldExceReportScanEntity)msg.getData().getSerializable("UNLD_23");
				// Marks the status by waybill number, then reloads with the report code kept in
				// the scan record so the list shows the change.
				service.updateStatus(entity.getWblCode(), "已处理");
				
				detailEntityList = service.getDiffReportDetailList(entity.getReportCode());
				adapter.refresh(detailEntityList);
			} catch (BusiException e) {
				e.printStackTrace();
			}
			// Sits outside the try, so the progress dialog closes even if the reload throws.
			cancelDialog();
		}else if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_EXCEPT.ordinal()) {
			cancelDialog();
			UIUtils.showShortToast(this, msg.getData().getString("UNLD_23"));
		}
		
		
  }


}
