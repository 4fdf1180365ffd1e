/*
 * Shows one unload task received from the task list and, on confirmation, asks the server to
 * create it using the platform code that the user may edit. onCreate builds the progress dialog,
 * fills the fields from the intent extra and the stored login info, then wires the buttons.
 * createNewTask builds the request and shows the dialog. threadMessage closes the dialog on the
 * THREAD_MSG_UNLD_17 success or failure message. On success the task code is recorded locally as
 * UNSTART if it is not already there, and this screen is replaced by the scan list for that task.
 */
package com.brilarix.transit.unload.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.transit.unload.entity.CreateTaskResultEntity;
import com.brilarix.transit.unload.entity.CreateUnldTaskEntity;
import com.brilarix.transit.unload.entity.GetUnldTaskEntity;
import com.brilarix.transit.unload.entity.QryUnldInfo;
import com.brilarix.transit.unload.entity.UnloaderModel;
import com.brilarix.transit.unload.service.UnloadScanListService;
import com.brilarix.transit.unload.service.UnloadTaskDetailService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * 卸车任务详情
 */
public class UnloadTaskDetailActivity extends  BasicActivity{

    @InjectView(R.id.btn_cancel_unload_new)
    Button btnCancelUnloadNew;

    @InjectView(R.id.btn_confirm_unload_new)
    Button btnConfirmUnloadNew;

    @InjectView(R.id.tv_unload_taskcode)
    TextView tvUnloadTaskcode;

    @InjectView(R.id.tv_unload_truck_code)
    TextView tvUnloadTruckCode;

    @InjectView(R.id.tv_unload_executor)
    TextView tvUnloadExecutor;

    @InjectView(R.id.tv_platform_code)
    EditText tvPlatformCode;
    
    UnloadTaskDetailService taskDetailService;
    PdaLoginRetInfo pdaRetInfo;
    
    /**
     * Local task-status store, used only in the success branch of threadMessage to check for and
     * insert the task's status.
     */
    UnloadScanListService mScanListService = new UnloadScanListService();
    private CustomProgressDialog createTaskDialog;

    /**
     * 获取到的卸车任务
     */
    GetUnldTaskEntity taskEntity;

    private Context mContext;
    private final String TAG = this.getClass().getSimpleName();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first because the button handlers use the mContext and
        // createTaskDialog it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload_new_task);
        initView();
        initData();
        initListener();
    }
    
    private void initView() {
        setTitleText("卸车任务详情");
        mContext=this;
    	createTaskDialog=new CustomProgressDialog(mContext);
        createTaskDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        createTaskDialog.setTitle(getString(R.string.unload_scan_wait));
        createTaskDialog.setMessage(getString(R.string.unload_scan_handing));
	}

	private void initData() {
    	taskDetailService =new UnloadTaskDetailService();
    	// Precondition: login must already have stored pdaLoginRetInfo in the application. Its
    	// user entity is read right away for the executor label and later for the request.
    	pdaRetInfo=(PdaLoginRetInfo) ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
    	// The activity must be started with a serializable "GetUnldTaskEntity" extra, as the task
    	// list does for UNSTART rows. Without any extras, getExtras() returns null and this line
    	// throws.
    	taskEntity = (GetUnldTaskEntity) getIntent().getExtras().getSerializable("GetUnldTaskEntity");
    	tvUnloadTaskcode.setText(taskEntity.getTaskCode());
    	tvUnloadTruckCode.setText(taskEntity.getTruckCode());
    	tvUnloadExecutor.setText(pdaRetInfo.getUserEntity().getEmpCode()+" - "+pdaRetInfo.getUserEntity().getUserName());
    	// The platform number is only a starting value. The request later reads whatever the
    	// EditText holds when the user confirms.
    	tvPlatformCode.setText(taskEntity.getPlatformNo());
    	
    }
	
	 private void initListener() {
        btnCancelUnloadNew.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen and sends nothing.
                finish();
                
            }
        });
        
        btnConfirmUnloadNew.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the platform code passes checkCreateTask.
                if(checkCreateTask()) {
                    createNewTask();
                }
            }
        });
    }
	
	
	/**
	 * 跳转到扫描列表页面
	 * @param createResultEntity
	 */
	protected void gotoScanList(CreateTaskResultEntity createResultEntity) {
	    Intent scanIntent = new Intent(mContext,UnloadScanListActivity.class);
	    QryUnldInfo mQryUnldInfo = new QryUnldInfo();
	    // The scan list gets only the task code from the create result, plus the current time as
	    // its scan time.
	    mQryUnldInfo.setTaskCode(createResultEntity.getTaskCode());
	    mQryUnldInfo.setScanTime(new Date());
	    scanIntent.putExtra("QryUnldInfo", mQryUnldInfo);
	    // Finishing before starting the scan list removes this detail screen from the back stack,
	    // so Back from the scan list returns to the task list.
	    finish();
	    startActivity(scanIntent);
    }

    //校验是否可以创建任务
    protected boolean checkCreateTask() {
        boolean flag = true;
        // A blank platform code sets the flag to false and shows a toast. Any other value returns
        // true.
        if(StringUtils.isBlank(tvPlatformCode.getText().toString())) {
            flag = false;
            UIUtils.showToast(mContext, "月台号不能为空!");
        }
        return flag;
    }
    
    //创建新任务
    protected void createNewTask() {
        CreateUnldTaskEntity unldTaskEntity = new CreateUnldTaskEntity();
        unldTaskEntity.setScanTime(new Date());
        unldTaskEntity.setUserCode(pdaRetInfo.getUserEntity().getEmpCode());
        unldTaskEntity.setPdaCode(pdaRetInfo.getPgmVer());
        
        // Because the code is read from the edit field, a user edit overrides the platform number
        // in taskEntity.
        unldTaskEntity.setPlatformCode(tvPlatformCode.getText().toString());
        
        List<String> receiptCodes =new ArrayList<String >();
        // Adds one receipt code per bill of the fetched task, in the same order. An empty bill
        // list gives an empty receipt list, and getBillNos() must not be null.
        for (int i = 0; i < taskEntity.getBillNos().size(); i++) {
            receiptCodes.add(taskEntity.getBillNos().get(i).getBillNo());
        }
        unldTaskEntity.setReceiptCodes(receiptCodes);
        
        unldTaskEntity.setTruckCode(taskEntity.getTruckCode());
        
        // The unloader list always holds exactly one entry, the logged-in employee, with its flag
        // set to an empty string.
        UnloaderModel model =new UnloaderModel();
        model.setUserCode(pdaRetInfo.getUserEntity().getEmpCode());
        model.setFlag("");
        List<UnloaderModel> userCodes=new ArrayList<UnloaderModel>();
        userCodes.add(model);
        unldTaskEntity.setUserCodes(userCodes);
        // Reuses the fetched task's code, so the request refers to the task the user opened.
        unldTaskEntity.setTaskCode(taskEntity.getTaskCode());
        try {
            // The dialog is shown before the call, and threadMessage dismisses it when a success
            // or failure message arrives.
            createTaskDialog.show();
            taskDetailService.createUnloadTask(unldTaskEntity);

        } catch (PdaException e) {
            // A PdaException from the call is logged and its message shown as a short toast.
            MyLog.v(TAG, e.getMessage());
            UIUtils.showShortToast(this, "请求失败："+e.getMessage());
        }
    }
    
    
    /**
     * 传递消息，刷新界面
     */
    @Override
    protected void threadMessage(Message msg) {
        super.threadMessage(msg);
        // Message kinds are matched by the ordinal of the Constants enum constant.
        if(msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_17_SUCCESS.ordinal()) {
            if(createTaskDialog.isShowing()){
                createTaskDialog.dismiss();
            }
            // Without a result entity, only the dialog is closed and the user stays on this
            // screen.
            if(msg.getData().getSerializable("UNLD_NEW_TASK") != null) {
                CreateTaskResultEntity createResultEntity = (CreateTaskResultEntity) msg.getData().getSerializable("UNLD_NEW_TASK");
                try {
                    // For example, a null task code is checked for existence as "1" and inserted
                    // as "". An existing status, such as EXECUTE, is left as it is.
                    boolean taskExist = mScanListService.quereyTaskExist(createResultEntity.getTaskCode() == null ? "1"
                        : createResultEntity.getTaskCode());
                    if (!taskExist) {
                        mScanListService.insertTaskStatus(
                                createResultEntity.getTaskCode() == null ? "" : createResultEntity.getTaskCode(),
                                                "UNSTART");
                    }
                } catch (BusiException e) {
                    // A local status failure is only printed, and navigation to the scan list
                    // still happens.
                    e.printStackTrace();
                }
                gotoScanList(createResultEntity);
            }
        }

        if(msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_17_EXCEPT.ordinal()){
            if(createTaskDialog.isShowing()){
                createTaskDialog.dismiss();
            }
            // Shows the error text the failure message carries under "UNLD_NEW_ERROR".
            UIUtils.showShortToast(this, msg.getData().getString("UNLD_NEW_ERROR"));
        }
    }
}
