/*
 * Service layer for truck load tasks: it wraps TruckLoadDao for local database reads and writes
 * and runs network requests on new background threads. Each network method starts its own thread,
 * makes a synchronous post with a request code, and reports the outcome only through MessageUtils
 * UI-thread messages keyed by Constants.MessageHandlerEnum ordinals, so callers must wait for
 * those messages rather than use a return value. The DAO is static and shared by all instances,
 * while the task, result and error-list fields belong to each instance and are written from worker
 * threads.
 */
package com.brilarix.express.delivery.truckload.service;

import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.delivery.truckload.dao.TruckLoadDao;
import com.brilarix.express.delivery.truckload.entity.ChildrenParentRequestEntity;
import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskEntity;
import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskResultEntity;
import com.brilarix.express.delivery.truckload.entity.ErrorLableEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.delivery.truckload.entity.RevokeScanReqEntity;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.List;

public class TruckLoadService extends BaseTask {

    /**
     * Shared by every instance; each constructor call overwrites it with a new DAO.
     */
    private static TruckLoadDao truckLoadDao;
    /**
     * Task from the latest getTaskCodeFromNet call; its worker thread writes the server's task
     * code into it before saving it.
     */
    private CreateLoadTaskEntity kdCreateLoadTask;
    private static final String TAG = TruckLoadService.class.getSimpleName();
    /**
     * Reply to the most recent LOAD_15 post, set on the worker thread.
     */
    private CreateLoadTaskResultEntity createLoadTaskResult;
    private NoOrderBillingDaoImpl noOrderBilldao;
    /**
     * Error labels from the latest LOAD_17 submission; a non-empty list means the server rejected
     * the submission.
     */
    private List<ErrorLableEntity> submibResList;

    public TruckLoadService() {
        truckLoadDao = new TruckLoadDao();
        noOrderBilldao = new NoOrderBillingDaoImpl();
    }

    /**
     * Creates the DAO only if no constructor has run yet; being static, it serves both the
     * instance methods and the anonymous runnables.
     */
    private static TruckLoadDao getTruckLoadDaoInstance() {
        if (truckLoadDao == null) {
            truckLoadDao = new TruckLoadDao();
        }
        return truckLoadDao;
    }

    @Override
    public void execute() {

    }

    /**
     * 创建装车解单：从网络获取任务号并保存到本地数据库
     * 
     * @return
     */

    public boolean getTaskCodeFromNet(final CreateLoadTaskEntity createLoadTask) {
        kdCreateLoadTask = createLoadTask;
        // Never changed: the real outcome arrives later as a UI message, so true means only that
        // the thread was started.
        boolean flag = true;
        Thread threadGetTaskCode = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the server answers the LOAD_15 request with
                    // a result entity.
                    createLoadTaskResult = NetWorkUtils
                            .postDataBySync(
                                    "LOAD_15",
                                    createLoadTask,
                                    CreateLoadTaskResultEntity.class);
                    // A null reply ends the thread with no message, so the UI hears neither
                    // success nor failure.
                    if (createLoadTaskResult != null) {
                        // The server task code must be copied into the task first, because the
                        // database insert and the success message both read it from there.
                        kdCreateLoadTask.setTaskCode(createLoadTaskResult
                                .getTaskCode());
                        // Success is announced only after the local insert returns true; a failed
                        // insert also sends no message.
                        if (getTruckLoadDaoInstance().addTaskInfoToDB(
                                kdCreateLoadTask)) {
                            MessageUtils
                                    .sendUIThreadMessage(
                                            kdCreateLoadTask.getTaskCode(),
                                            "THREAD_MSG_TASKCODE_SUCCESS",
                                            Constants.MessageHandlerEnum.THREAD_MSG_TASKCODE_SUCCESS
                                                    .ordinal());
                        }
                    }

                } catch (Exception e) {
                    // Any exception, from the network or the database, becomes a
                    // THREAD_MSG_TASKCODE_EXCEPTION message carrying its text; a failure of that
                    // send is dropped.
                    String errMessage = e.getMessage();
                    try {
                        MessageUtils
                                .sendUIThreadMessage(
                                        errMessage,
                                        Constants.ERROR_MESSAGE,
                                        Constants.MessageHandlerEnum.THREAD_MSG_TASKCODE_EXCEPTION
                                                .ordinal());
                    } catch (Exception e1) {
                        e1.getMessage();
                    }
                }

            }

        });
        threadGetTaskCode.start();

        return flag;
    }

    /**
     * Creates the billing DAO if it is null, then looks up the department for the given user code.
     */
    public DepartmentEntity findDeptInfoFromCode(String userCode) {
        if (noOrderBilldao == null) {
            noOrderBilldao = new NoOrderBillingDaoImpl();
        }
        DepartmentEntity depy = noOrderBilldao
                .selectDeptByUserCode(userCode);
        return depy;
    }

    public boolean addToScanDB(LoadScanEntity entity, String labelCode) {
        return getTruckLoadDaoInstance().addToScanDB(entity, labelCode);
    }

    public boolean addTaskToDB(CreateLoadTaskEntity createLoadTask) {

        return getTruckLoadDaoInstance().addTaskInfoToDB(createLoadTask);
    }

    /**
     * Fire-and-forget upload of one scan, posting the entity with its id, task code and operation
     * type; a PdaException only prints a stack trace, so callers get no signal either way.
     */
    public void sendScanDetails(final LoadScanEntity entity,
            final String operType) {
        Thread sendScanDetails = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    NetWorkUtils.postDataByaSync2(entity.getId(), operType,
                            entity.getTaskCode(), entity);
                } catch (PdaException e) {
                    e.printStackTrace();
                }

            }

        });
        sendScanDetails.start();
    }

    public List<LoadScanInfoEntity> selectScanInfo(String taskCode) {
        return getTruckLoadDaoInstance().selectScanInfoFromDB(taskCode);
    }

    /**
     * Submits a task for server checking (LOAD_17) on a worker thread; a null or empty error list
     * counts as acceptance.
     */
    public void checkScanInfo(final CreateLoadTaskEntity createLoadTask) {
        Thread checkScanCode = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    submibResList = NetWorkUtils.postDataBySyncForList(
                            "LOAD_17",
                            createLoadTask,
                            ErrorLableEntity.class);

                    // Example: a reply with two rejected labels has size 2, so that list goes to
                    // the UI under LOAD_EXCEPTION and the local task state is left unchanged.
                    if (submibResList != null && submibResList.size() > 0) {
                        try {
                            MessageUtils
                                    .sendUIThreadMessage(
                                            submibResList,
                                            Constants.LOAD_EXCEPTION,
                                            Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_LOAD_TASK_EXCEPTION
                                                    .ordinal());
                        } catch (Exception e) {

                            MyLog.i(TAG, e.getMessage());
                        }
                    } else {
                        // The task is marked success locally before the submit-success message;
                        // updateTaskState may post its own update-success message first, so the UI
                        // can receive two messages in that order.
                        updateTaskState(createLoadTask.getTaskCode(), "success");
                        try {
                            MessageUtils
                                    .sendUIThreadMessage(
                                            Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_LOAD_TASK_SUCCESS
                                                    .ordinal());
                        } catch (Exception e) {
                            MyLog.i(TAG, e.getMessage());
                        }
                    }

                } catch (PdaException e) {
                    // Only a PdaException from the post is turned into a
                    // THREAD_MSG_SUBMIT_LOAD_TASK_FAIL message with its text.
                    try {
                        MessageUtils
                                .sendUIThreadMessage(
                                        e.getMessage(),
                                        Constants.LOAD_FAIL,
                                        Constants.MessageHandlerEnum.THREAD_MSG_SUBMIT_LOAD_TASK_FAIL
                                                .ordinal());
                    } catch (Exception e1) {
                        MyLog.i(TAG, e1.getMessage());
                    }
                }

            }
        });
        checkScanCode.start();

    }

    public List<TruckLoadEntity> selectLoadTask() {

        List<TruckLoadEntity> list = null;
        // Tasks are filtered by the logged-in user's code from the properties store; on a DAO
        // exception the stack trace is printed and null is returned, not an empty list.
        String userCode = PropertieUtils
                .getProperties("loginInfo.userCode");
        try {
            list = getTruckLoadDaoInstance().selectLoadTask(userCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }

    public boolean updateTaskState(String taskCode, String flag) {
        // Writes the flag as the task state; THREAD_MSG_UPDATE_TASK_SUCCESS is posted only when
        // the DAO reports true, and the DAO's result is returned either way.
        boolean state = getTruckLoadDaoInstance().updateTaskState(taskCode,
                flag);
        if (state) {
            try {

                MessageUtils
                        .sendUIThreadMessage(
                                Constants.MessageHandlerEnum.THREAD_MSG_UPDATE_TASK_SUCCESS
                                        .ordinal());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return state;
    }

    public void revokeScanFromNet(final RevokeScanReqEntity requestBean) {
        Thread revokeScan = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The reply is read as a plain Object and not used; reaching the next line is
                    // what counts as a successful revoke.
                    NetWorkUtils.postDataBySync(
                            "LOAD_19",
                            requestBean, Object.class);
                    MessageUtils
                            .sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS
                                    .ordinal());
                } catch (Exception e) {
                    // Any failure is reported to the UI with the exception text as
                    // THREAD_MSG_CANCEL_SCAN_TASK_FAIL.
                    try {
                        MessageUtils
                                .sendUIThreadMessage(
                                        e.getMessage(),
                                        "THREAD_MSG_CANCEL_SCAN_TASK_FAIL",
                                        Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_FAIL
                                                .ordinal());
                    } catch (Exception e1) {
                        e1.getMessage();
                    }

                }

            }
        });
        revokeScan.start();

    }

    public void revokeScanUpdate(String lcode, String taskCode) {

        // Returns nothing, so callers cannot tell from here whether the local revoke took effect.
        getTruckLoadDaoInstance().revokeScanUpdate(lcode, taskCode);

    }

    /**
     * 
     * 功能描述: 判断手机端单号是否提过
     * 
     * @param lcode
     *            手机端单号
     * @param taskCode
     *            任务号
     * @return
     */
    public boolean checkRevokeScan(String lcode, String taskCode) {
        return getTruckLoadDaoInstance().checkRevokeScan(lcode, taskCode);
    }

    /**
     * Description:判断上传是否存在
     * 
     * @param taskCode
     *            任务号
     * @return true 上传存在 false 不存在
     */
    public boolean checkUpLoadScanIsOrNoSuccess(String taskCode) {
        return getTruckLoadDaoInstance().checkUpLoadScanIsOrNoSuccess(taskCode);
    }

    /**
     * 
     * 功能描述: 删除未执行装车解单
     * 
     * @param en
     * @return true 成功 false 失败
     */
    public boolean deleteNoExeTask(TruckLoadEntity en) {
        return getTruckLoadDaoInstance().deleteNoExeTask(en);
    }

    public boolean checkScanInfo(String labelCode, String taskCode) {
        // Synchronous local-database overload of checkScanInfo, unlike the threaded network
        // version that takes a CreateLoadTaskEntity.
        return getTruckLoadDaoInstance().checkLabelExists(labelCode, taskCode);
    }

    public boolean checkRevoleScanIsExist(RevokeScanReqEntity requestBean) {
        return getTruckLoadDaoInstance().checkRevoleScanIsExist(requestBean);
    }

    /**
     * 加载扫描信息
     * 
     * @param taskCode
     * @return
     */
    public List<LoadScanInfoEntity> checkScanInfoFromDB(String taskCode) {
        // Runs the same DAO query as selectScanInfo; TruckLoadAdapterInterfaceImpl calls this
        // name, and TruckLoadScanAdapterInterfaceImpl calls the other.
        return getTruckLoadDaoInstance().selectScanInfoFromDB(taskCode);

    }

    /**
     * 更新任务状态
     * 
     * @param taskCode
     * @return
     */
    public boolean updateLoadTaskState(String taskCode) {
        // Unlike updateTaskState, this takes no flag and sends no UI message; the DAO alone
        // decides the new state.
        return getTruckLoadDaoInstance().updateLoadTaskState(taskCode);

    }

    /**
     * 
     * 从网络校验子母件关系
     * 
     * @param entity
     */
    public void isExistChildrenParent(final ChildrenParentRequestEntity entity) {
        Thread childrenParentTask = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Posts to EXP_LOAD_SUBCHECK and sends the returned strings, unchecked for
                    // null or empty, to the UI as THREAD_MSG_PARENT_SUCCESS; any exception becomes
                    // THREAD_MSG_PARENT_FAIL instead.
                    List<String> result = NetWorkUtils
                            .postDataBySyncForList(
                                    "EXP_LOAD_SUBCHECK",
                                    entity,
                                    String.class);
                    MessageUtils
                            .sendUIThreadMessage(
                                    result,
                                    "childrenParent",
                                    Constants.MessageHandlerEnum.THREAD_MSG_PARENT_SUCCESS
                                            .ordinal());
                } catch (Exception e) {
                    try {
                        MessageUtils
                                .sendUIThreadMessage(
                                        e.getMessage(),
                                        Constants.ERRORLABLE,
                                        Constants.MessageHandlerEnum.THREAD_MSG_PARENT_FAIL
                                                .ordinal());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });
        childrenParentTask.start();

    }

    /**
     * 通过任务号查询任务
     * 
     * @param taskCode
     * @return
     */
    public CreateLoadTaskEntity queryLoadTaskInfo(String taskCode) {
        return getTruckLoadDaoInstance().queryLoadTaskInfo(taskCode);
    }
}
