/*
 * Lists unload tasks fetched through UnloadTaskListService and lets the user open or cancel them.
 * loadTaskList shows a progress dialog and requests a refresh on creation, on every resume and on
 * pull-down. The THREAD_MSG_UNLD_15 success message hands the fetched list to undateTaskList,
 * which rebuilds the display rows, records unknown task codes locally as UNSTART and saves the
 * list. unldTaskList and mUnloadTaskList are kept index-aligned, so a row position selects the
 * same task in both. A tap opens the detail screen or the scan list. A long press may send a
 * cancel request whose success message removes that row from both lists.
 */
package com.brilarix.transit.unload.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomDialog;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.transit.unload.adapter.UnLoadTaskListAdapter;
import com.brilarix.transit.unload.entity.CancelUnldTask;
import com.brilarix.transit.unload.entity.GetUnldTaskEntity;
import com.brilarix.transit.unload.entity.QryUnldInfo;
import com.brilarix.transit.unload.entity.UnldBillModel;
import com.brilarix.transit.unload.entity.UnloadTaskListEntity;
import com.brilarix.transit.unload.service.UnloadScanListService;
import com.brilarix.transit.unload.service.UnloadTaskListService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * 卸车任务列表页面
 */
public class UnloadTaskListActivity extends BasicActivity{

    private static final String TAG = "UnloadTaskListActivity";

    /**
     * 登录成功获取个人信息
     */
    PdaLoginRetInfo pdaRetInfo;


    /**
     * 下拉列表控件
     */
    @InjectView(R.id.prl_unload_task_list)
    PullToRefreshListView prlUnloadTaskList;

    /**
     * 显示任务列表控件
     */
    ListView orderList;
    
    /**
     * 显示任务列表数据 
     */
    List<UnloadTaskListEntity> mUnloadTaskList = new ArrayList<UnloadTaskListEntity>();

    /**
     * 获取卸车任务列表
     */
    UnloadTaskListService mTaskListService=new UnloadTaskListService();

    /**
     * 保存装卸车任务列表
     */
    UnloadScanListService mScanListService = new UnloadScanListService();

    /**
     * 加载信息状态dialog
     */
    private CustomProgressDialog refreshDialog;

    /**
     * 新指令详情Entity
     */
    List<GetUnldTaskEntity> unldTaskList = new ArrayList<GetUnldTaskEntity>();

    private  Context mContext;

    /**
     * Holds the confirmation dialog most recently built by a long press, so that its button
     * listeners can dismiss it.
     */
    CustomDialog feeDialog;

    /**
     * 登陆人信息
     */
    @InjectView(R.id.tv_login_user_id)
    TextView tvLoginUserId;

    /**
     * 任务adapter
     */
    private UnLoadTaskListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView creates refreshDialog before initData calls loadTaskList,
        // which shows it. initData sets orderList before initListener attaches the click listeners
        // to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unloadtask_list);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, for example after the detail or
        // scan list screen. On first start this follows the load already requested in initData, so
        // two refreshes are requested.
        loadTaskList();
    }

    private void initView() {
        setTitleText("卸车任务列表");
        mContext=this;
        refreshDialog=new CustomProgressDialog(mContext);
        refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        refreshDialog.setTitle(getString(R.string.unload_scan_wait));
        refreshDialog.setMessage(getString(R.string.unload_scan_handing));
    }

    private void initData() {
        // Must already have been stored by login. It supplies the login label, the department name
        // for every row and the cancel request fields.
        pdaRetInfo=(PdaLoginRetInfo) ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
        loadTaskList();
        tvLoginUserId.setText("登录人:"+pdaRetInfo.getUserEntity().getEmpCode());
        // The adapter is bound to mUnloadTaskList, the same list that undateTaskList later clears
        // and refills.
        adapter = new UnLoadTaskListAdapter(mContext);
        adapter.updata(mUnloadTaskList);
        orderList = prlUnloadTaskList.getRefreshableView();
        orderList.setAdapter(adapter);

        prlUnloadTaskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 更新"下拉更新"状态
                String text = DateUtils.convertDateToString(new Date());
                    // The pull header shows the time of this pull, formatted by DateUtils.
                    prlUnloadTaskList.setLastUpdatedLabel(text);
                loadData();
                // The pull indicator is reset at once. Waiting for the response is shown by the
                // progress dialog that loadTaskList opens.
                prlUnloadTaskList.onPullDownRefreshComplete();
                prlUnloadTaskList.onPullUpRefreshComplete();
                prlUnloadTaskList.setHasMoreData(true);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            }

        });
    }

    private void initListener() {
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The task type is the entity status copied in undateTaskList. The same position
                // indexes unldTaskList, so the full fetched entity is passed to the detail screen.
                if("UNSTART".equals(mUnloadTaskList.get(position).getTaskType())) {
                    Intent newTaskIntent = new Intent(mContext,UnloadTaskDetailActivity.class);
                    newTaskIntent.putExtra("GetUnldTaskEntity", unldTaskList.get(position));
                    startActivity(newTaskIntent);
                } else {
                    // Any status other than UNSTART opens the scan list directly, passing only the
                    // task code and the current time.
                    Intent scanIntent = new Intent(mContext,UnloadScanListActivity.class);
                    QryUnldInfo mQryUnldInfo = new QryUnldInfo();
                    mQryUnldInfo.setTaskCode(mUnloadTaskList.get(position).getTaskCode());
                    mQryUnldInfo.setScanTime(new Date());
                    scanIntent.putExtra("QryUnldInfo", mQryUnldInfo);
                    startActivity(scanIntent);
                }
            }
        });

        orderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A row whose task code is null or empty cannot be cancelled and only shows a
                // toast.
                if(mUnloadTaskList.get(position).getTaskCode() == null || "".equals(mUnloadTaskList
                        .get(position).getTaskCode())) {
                    Toast.makeText(mContext, "新指令未创建任务，无法进行撤销操作", Toast.LENGTH_LONG).show();
                } else {
                    String status = "";
                    // If the lookup throws, status stays "" and the flow reaches the confirmation
                    // dialog. For example, UNSTART or "" opens the dialog, while EXECUTE or
                    // COMPLETE only shows a toast.
                    try {
                        status = mScanListService.qureeyTaskStatus(mUnloadTaskList.get(position).getTaskCode());
                    } catch (BusiException e) {
                        e.printStackTrace();
                    }
                    if("EXECUTE".equals(status)) {
                        Toast.makeText(mContext, "该任务已开始执行，无法进行撤销操作", Toast.LENGTH_LONG).show();
                    } else if("COMPLETE".equals(status)) {
                        Toast.makeText(mContext, "该任务已完成，无法进行撤销操作", Toast.LENGTH_LONG).show();
                    }
                    else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("卸车任务撤销");
                        builder.setMessage("是否确定撤销卸车任务？");
                        builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    // The cancel request carries the pressed row's task code, the
                                    // login employee code, pgmVer as the pda code and the current
                                    // time.
                                    CancelUnldTask cancelTask = new CancelUnldTask();
                                    cancelTask.setPdaCode(pdaRetInfo.getPgmVer());
                                    cancelTask.setScanTime(new Date());
                                    cancelTask.setTaskCode(mUnloadTaskList.get(position).getTaskCode());
                                    cancelTask.setUserCode(pdaRetInfo.getUserEntity().getEmpCode());
                                    try {
                                        // The position is sent with the request, and the success
                                        // message returns it as "POS" so the right row is removed.
                                        mTaskListService.cancelUnloadTask(cancelTask, position);
                                    } catch (PdaException e) {
                                        MyLog.d(TAG, e.getMessage());
                                    }
                                    // Closes the confirmation and shows refreshDialog, which stays
                                    // until a THREAD_MSG_UNLD_16 message closes it.
                                    feeDialog.dismiss();
                                    refreshDialog.show();
                                }
                            });

                        builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    feeDialog.dismiss();
                                }
                            });
                        // A new dialog is built on each long press and replaces the previous one
                        // in feeDialog.
                        feeDialog = builder.create();
                        feeDialog.show();
                    }
                }
                // Returning true consumes the long press, so the tap handler does not also open
                // the task.
                return true;
            }
        });
    }

    /**
     * 重新加载信息
     */
    protected void loadData() {
        // Pull-down path, which behaves exactly like loadTaskList.
        loadTaskList();
    }

    private void loadTaskList() {
        // Dismissed either by undateTaskList or by the matching failure message in threadMessage.
        refreshDialog.show();
        mTaskListService.refreshUnloadTask();
    }

    /**
     * 刷新接口返回列表
     *
     */
    private void undateTaskList(List<GetUnldTaskEntity> getTaskList) {
        try {
            // Keeps the received list itself, which onItemClick later indexes to pass entities on.
            unldTaskList = getTaskList;
            // The list is cleared and refilled in the same order, so index i refers to the same
            // task in both lists.
            mUnloadTaskList.clear();
            for (int i = 0; i < unldTaskList.size(); i++) {
                UnloadTaskListEntity taskEntity = new UnloadTaskListEntity();
                taskEntity.setTaskCode(unldTaskList.get(i).getTaskCode());
                taskEntity.setCarCode(unldTaskList.get(i).getTruckCode());
                taskEntity.setTaskType(unldTaskList.get(i).getStatus());
                // Every row gets the same department name, taken from the login info.
                taskEntity.setDeptName(pdaRetInfo.getDeptEntity().getDeptName());
                mUnloadTaskList.add(taskEntity);
                // A null task code is checked as "1" and inserted as "". Codes that already exist
                // keep their local status, such as EXECUTE, which the long-press check reads
                // later.
                boolean taskExist = mScanListService.quereyTaskExist(unldTaskList.get(i).getTaskCode() == null ? "1"
                    : unldTaskList.get(i).getTaskCode());
                if (!taskExist) {
                    mScanListService.insertTaskStatus(
                        unldTaskList.get(i).getTaskCode() == null ? "" : unldTaskList.get(i).getTaskCode(),
                                            "UNSTART");
                }
            }
            // The whole fetched list is saved through the service after the loop.
            mTaskListService.saveUnloadTaskGet(unldTaskList);
        } catch (PdaException e) {
            // A PdaException stops the loop. Rows already added stay, and the adapter update and
            // dialog dismissal below still run.
            e.printStackTrace();
        }
        adapter.updata(mUnloadTaskList);
        // The dismissal is posted to the UI thread with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(refreshDialog!=null ){
                    refreshDialog.dismiss();
                }
            }
        });
    }
    
    private List<GetUnldTaskEntity> tempUnldTaskList() {
        List<GetUnldTaskEntity> tempTaskList =new ArrayList<GetUnldTaskEntity>();
        for (int i = 0; i < 10; i++ ) {
            GetUnldTaskEntity taskEntity =new GetUnldTaskEntity();
            taskEntity.setPlatformNo("009");
            taskEntity.setStatus("UNSTART");
            taskEntity.setTaskCode("k9098986545");
            taskEntity.setTruckCode("粤ki9908");
            List<String> userCodes =new ArrayList<String>();
            userCodes.add("151187");
            taskEntity.setUserCodes(userCodes);
            List<UnldBillModel> billNos =new ArrayList<UnldBillModel>();
            UnldBillModel  bill =new UnldBillModel();
            bill.setBillNo("4455669988");
            bill.setUnloadOrderType("1");
            billNos.add(bill);
            taskEntity.setBillNos(billNos);
            tempTaskList.add(taskEntity);
        }
        return tempTaskList;
    }

    /**
     * 传递消息，刷新界面
     */
    @Override
    protected void threadMessage(Message msg) {
        super.threadMessage(msg);
        if(msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_15_SUCCESS.ordinal()) {
            if(msg.getData().getSerializable("UNLD_TASK") != null) {
                // Unchecked cast: the bundle value under "UNLD_TASK" must be a List of
                // GetUnldTaskEntity.
                List<GetUnldTaskEntity> getTaskList = (List<GetUnldTaskEntity>) msg.getData().getSerializable("UNLD_TASK");
                undateTaskList(getTaskList);
            }
        }

        if(msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_15_EXCEPT.ordinal()) {
            // On a load failure the dialog is closed, the "UNLD_ERROR" text is shown and both
            // lists stay as they were.
            if(refreshDialog.isShowing()){
                refreshDialog.dismiss();
            }
            UIUtils.showShortToast(this, msg.getData().getString("UNLD_ERROR"));
        }

        if(msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_16_SUCCESS.ordinal()) {
            // POS is the position that was passed to cancelUnloadTask. For example, with rows A, B
            // and C, cancelling B at position 1 drops index 1 from both lists, and C moves to
            // index 1.
            int pos = msg.getData().getInt("POS");
            mUnloadTaskList.remove(pos);
            // 保持与显示列表的下标一致
            if (pos < unldTaskList.size()) {
                unldTaskList.remove(pos);
            }
            // The adapter is refreshed with the shortened display list.
            adapter.updata(mUnloadTaskList);
            prlUnloadTaskList.setHasMoreData(true);
            if(refreshDialog.isShowing()){
                refreshDialog.dismiss();
            }
            UIUtils.showShortToast(this, "撤销成功！");
        }
        
        if(msg.what == Constants.MessageHandlerEnum.THREAD_MSG_UNLD_16_EXCEPT.ordinal()) {
            // On a cancel failure the dialog is closed, the error is shown and the row stays in
            // the list.
            if(refreshDialog.isShowing()){
                refreshDialog.dismiss();
            }
            UIUtils.showShortToast(this, msg.getData().getString("UNLD_ERROR"));
        }
    }
}
