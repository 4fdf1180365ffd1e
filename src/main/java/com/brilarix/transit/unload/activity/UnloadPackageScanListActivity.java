/*
 * Screen for scanning packages into a transfer unload task, backed by UnloadScanListService. On
 * creation it shows a wait dialog, reads the task from the launching intent and loads its package
 * list from the service with flag "Y", or asks the service for it through requestdScanList when
 * none comes back. threadMessage then handles handler messages: barcode results pass validation
 * and a duplicate check before an asynchronous upload, and later result messages bind or refresh
 * the list and the task status. The list object unldDetails is handed to the adapter and to each
 * service call, so they all work on the same instance.
 */
package com.brilarix.transit.unload.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.transit.unload.adapter.UnloadPageScanListAdapter;
import com.brilarix.transit.unload.entity.QryUnldInfo;
import com.brilarix.transit.unload.entity.UnldCrgDetail;
import com.brilarix.transit.unload.service.UnloadScanListService;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * 转包扫描界面
 * 
 */
public class UnloadPackageScanListActivity extends BasicActivity implements
        View.OnClickListener {

    @InjectView(R.id.lv_unld_package_detail)
    ListView mList;
    @InjectView(R.id.cb_scan_packge_uploadflag)
    CheckBox mCheck;
    @InjectView(R.id.tv_unload_package_taskcoad)
    TextView mTaskCoad;
    @InjectView(R.id.tv_unload_package_taskstat)
    TextView mTastStat;
    @InjectView(R.id.bt_cb_scan_packge_back)
    Button mBack;
    @InjectView(R.id.bt_cb_scan_packge_jumptoscan)
    Button mScan;

    private String taskCode;
    /**
     * Replaced by the service's query result in initData. The adapter keeps the instance it was
     * built with, so later refreshes show that list.
     */
    private List<UnldCrgDetail> unldDetails = new ArrayList<UnldCrgDetail>();
    private UnloadPageScanListAdapter adapter;
    private CustomProgressDialog dialog;
    private UnloadScanListService service;

    /**
     * The three init steps run in order: initView sets the title, initData builds the dialog,
     * service and list, and initListener then wires the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload_variance_scan_package);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mScan.setOnClickListener(this);
    }

    /**
     * The wait dialog closes only in setViewText or on the UNLD_21 exception message. When the
     * local list is empty, the spinner therefore stays up until one of the UNLD_21 messages
     * arrives.
     */
    private void initData() {
        dialog = new CustomProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(getString(R.string.unload_scan_wait));
        dialog.setMessage(getString(R.string.unload_scan_handing));
        dialog.show();
        service = new UnloadScanListService();
        // Assumes the caller put a QryUnldInfo under the key "QryUnldInfo" in the intent extras.
        QryUnldInfo info = (QryUnldInfo) getIntent().getExtras()
                .getSerializable("QryUnldInfo");
        taskCode = info.getTaskCode();
        mTaskCoad.setText(taskCode);
        try {
            unldDetails = service.qureeylist(taskCode, "Y");
            if (CollectionUtils.isEmpty(unldDetails)) {
                mTastStat.setText("未执行");
                service.requestdScanList("UNLOAD_REF_PACK_LIST", info, unldDetails, "Y");
            } else {
                String taskStatus = service.qureeyTaskStatus(taskCode);
                // Status strings map to labels: "EXECUTE" shows in progress, "COMPLETE" shows
                // finished and disables the scan button, and any other value shows not started.
                if ("EXECUTE".equals(taskStatus)) {
                    mTastStat.setText("执行中");
                } else if ("COMPLETE".equals(taskStatus)) {
                    mTastStat.setText("已完成");
                    mScan.setEnabled(false);
                } else {
                    mTastStat.setText("未执行");
                }
                setViewText();
            }
        } catch (BusiException e) {
            UIUtils.showToast(this, "SQL异常" + e.getMessage());
        }
    }

    /**
     * The adapter is created only once, so calling this again rebinds the same adapter and list.
     */
    private void setViewText() {
        if (adapter == null) {
            adapter = new UnloadPageScanListAdapter(unldDetails, this);
        }
        mList.setAdapter(adapter);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initView() {
        setTitleText("转包扫描");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_cb_scan_packge_back) {
            finish();
        }
        if (id == R.id.bt_cb_scan_packge_jumptoscan) {
            Intent intent = new Intent(this, ScanCameraActivity.class);
            // Opens the camera scanner with request code 4.
            startActivityForResult(intent, 4);
        }
    }

    @Override
    protected void threadMessage(Message msg) {
        super.threadMessage(msg);
        if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE
                .ordinal()) {
            // When the task loaded as COMPLETE, the scan button was disabled, and that state also
            // makes barcode messages be ignored.
            if(!mScan.isEnabled()){
            	return;
            }
            String currentSheelNo = msg.getData().getString("SCAN_RESULT");
            if (StringUtils.isBlank(currentSheelNo)) {
                UIUtils.showToast(this, "扫描结果为空，请重新扫描");
                SoundUtils.playerScanGanOkWav(this, 1);
                return;
            }
            // Blank results are rejected first, with a sound cue. A non-blank value that fails the
            // package-number format check is then rejected without a sound.
            if (!StringUtils.isPackageNo(currentSheelNo)) {
                UIUtils.showToast(this, "非法包号！");
                return;
            }
            try {
                boolean hasScanned = service.hasScanned(currentSheelNo, "Y", taskCode);
                // A package already scanned for this task is refused unless the checkbox is
                // ticked. A ticked box lets it through, and the checkbox itself goes on to the
                // upload call.
                if (hasScanned && !mCheck.isChecked()) {
                    UIUtils.showToast(this, "标签已扫，不可重复扫描");
                    SoundUtils.playerScanGanOkWav(this, 1);
                    return;
                }
            } catch (BusiException e) {
                UIUtils.showToast(this, "SQL异常" + e.getMessage());
            }
            // Runs asynchronously. Its outcome is expected back here as a later handler message
            // rather than as a return value.
            service.asyncUploadAndChangeList(taskCode, currentSheelNo, mCheck, unldDetails, "Y", null);

        }
        if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_SUCCESS
                .ordinal()) {
            setViewText();
        }
        // Binds whatever list is held and closes the dialog, so the screen stays usable after a
        // failed list request. It then shows the message carried under "UNLD".
        if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_EXCEPT
                .ordinal()) {
            if (adapter == null) {
                adapter = new UnloadPageScanListAdapter(unldDetails, this);
            }
            mList.setAdapter(adapter);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            UIUtils.showShortToast(this, msg.getData().getString("UNLD"));
        }
        if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_SUCCESS
                .ordinal()) {
            // Refreshes rows from the shared list. The status is then re-read: COMPLETE shows
            // finished and anything else shows in progress, because a package has now been
            // scanned.
            adapter.notifyDataSetChanged();
            try {
                String taskStatus = service.qureeyTaskStatus(taskCode);
                if ("COMPLETE".equals(taskStatus)) {
                    mTastStat.setText("已完成");
                } else {
                    mTastStat.setText("执行中");
                }
            } catch (BusiException e) {
                UIUtils.showToast(this, "SQL异常" + e.getMessage());
            }
            UIUtils.showShortToast(this, "扫描成功");
            SoundUtils.playerScanGanOkWav(this, 2);
        }

    }

}
