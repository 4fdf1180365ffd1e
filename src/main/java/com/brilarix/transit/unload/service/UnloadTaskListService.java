/*
 * Backs the unload task list: it refreshes tasks from the server, cancels a task, stores the
 * fetched list locally and reads a task's local status. The two server calls each start their own
 * thread and report only through UI handler messages (UNLD_15 codes for refresh, UNLD_16 codes for
 * cancel). Their results must therefore be handled where those messages arrive, not at the call
 * site. saveUnloadTaskGet and getUnloadTaskNativeStatus run on the caller's thread and create a
 * fresh DAO on each call.
 */
package com.brilarix.transit.unload.service;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.transit.unload.dao.UnloadScanListDao;
import com.brilarix.transit.unload.dao.UnloadTaskDao;
import com.brilarix.transit.unload.entity.CancelUnldTask;
import com.brilarix.transit.unload.entity.GetUnldTaskEntity;

import java.util.List;

/**
 * 卸车任务列表服务层
 * 
 *@ClassName: UnloadTaskListService.java
 * 
 */
public class UnloadTaskListService {

    private static final String TAG = UnloadTaskListService.class
        .getSimpleName();

    /**
     * UNLD_01（刷新卸车任务）
     */
    public void refreshUnloadTask() {
        // 开线程获取数据
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 请求UNLD_01
                    List<GetUnldTaskEntity> getTaskList = NetWorkUtils.postDataBySyncForList("UNLD_01",
                        null, GetUnldTaskEntity.class);

                    // 发送消息给UI线程（接收成功）
                    MessageUtils.sendUIThreadMessage(getTaskList,
                        "UNLD_TASK",
                        Constants.MessageHandlerEnum.THREAD_MSG_UNLD_15_SUCCESS.ordinal());

                } catch (Exception e) {
                    try {
                        // 发送消息给UI线程（接收失败）
                        MessageUtils.sendUIThreadMessage(e.getMessage(),
                            "UNLD_ERROR",
                            Constants.MessageHandlerEnum.THREAD_MSG_UNLD_15_EXCEPT
                                .ordinal());

                    } catch (Exception e1) {
                        MyLog.v(TAG, e1.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * UNLD_09（撤销卸车任务）
     * 
     * @param cancelTask
     * @param position
     * @throws PdaException
     */
    public void cancelUnloadTask(final CancelUnldTask cancelTask,
        final int position) throws PdaException {
        // 开线程获取数据
        new Thread(new Runnable() {
            public void run() {
                try {

                    // 请求SERVER获取返回结果
                    NetWorkUtils.postDataBySyncForList(
                        "UNLD_09", cancelTask, Object.class);

                    // 发送消息给UI线程（接收成功）
                    MessageUtils.sendUIThreadMessage(Integer.valueOf(position), "POS",
                        Constants.MessageHandlerEnum.THREAD_MSG_UNLD_16_SUCCESS.ordinal());

                } catch (Exception e) {
                    try {
                        // 发送消息给UI线程（接收失败）
                        MessageUtils.sendUIThreadMessage(e.getMessage(),
                            "UNLD_ERROR",
                            Constants.MessageHandlerEnum.THREAD_MSG_UNLD_16_EXCEPT
                                .ordinal());

                    } catch (Exception e1) {
                        MyLog.v(TAG, e1.getMessage());
                    }
                }
            }
        }).start();
    }

    public void saveUnloadTaskGet(List<GetUnldTaskEntity> list)
        throws BusiException {
        UnloadTaskDao dao = new UnloadTaskDao();
        // The stored list is cleared first and then refilled in list order, so it holds only the
        // latest fetch; an empty list leaves it empty.
        dao.clearUnloadTaskGetList();
        for (int i = 0; i < list.size(); i++) {
            dao.addUnloadTaskGetList(list.get(i));
        }
    }

    public String getUnloadTaskNativeStatus(String taskCode) throws BusiException {
        // Reads from the scan-list store through the same DAO method that
        // UnloadScanListService.qureeyTaskStatus uses, so both return the same status.
        UnloadScanListDao dao =new UnloadScanListDao();
        String str=dao.qureeyTaskStatus(taskCode);
        return str;
    }

}
