/*
 * Creates an unload task by posting the given entity as UNLD_03 on a new background thread. The
 * caller gets nothing back directly. On success the parsed CreateTaskResultEntity goes to the UI
 * tagged "UNLD_NEW_TASK" with the THREAD_MSG_UNLD_17_SUCCESS ordinal. On any exception its message
 * goes tagged "UNLD_NEW_ERROR" with the matching EXCEPT ordinal.
 */
package com.brilarix.transit.unload.service;

import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.transit.unload.entity.CreateTaskResultEntity;
import com.brilarix.transit.unload.entity.CreateUnldTaskEntity;

/**
 * 卸车任务创建首页服务层
 * 
 *@ClassName: UnloadTaskDetailService.java
 * 
 */
public class UnloadTaskDetailService {

    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * UNLD_03（创建卸车任务）
     * 
     * @param unldTaskEntity
     * @throws PdaException
     */
    public void createUnloadTask(final CreateUnldTaskEntity unldTaskEntity)
        throws PdaException {
        // 开线程获取数据
        new Thread(new Runnable() {
            public void run() {
                try {

                    // 请求SERVER获取返回结果
                    CreateTaskResultEntity createResultEntity = NetWorkUtils.postDataBySync(
                        "UNLD_03", unldTaskEntity,
                        CreateTaskResultEntity.class);

                    // 发送消息给UI线程（接收成功）
                    MessageUtils.sendUIThreadMessage(createResultEntity,
                        "UNLD_NEW_TASK", Constants.MessageHandlerEnum.THREAD_MSG_UNLD_17_SUCCESS.ordinal());

                } catch (Exception e) {
                    // If sending the error message fails too, that is only logged and the UI hears
                    // nothing.
                    try {
                        // 发送消息给UI线程（接收失败）
                        MessageUtils.sendUIThreadMessage(  
                            e.getMessage(),
                            "UNLD_NEW_ERROR",
                            Constants.MessageHandlerEnum.THREAD_MSG_UNLD_17_EXCEPT
                                .ordinal());

                    } catch (Exception e1) {
                        MyLog.v(TAG, e1.getMessage());
                    }
                }
            }
        }).start();

    }

}
