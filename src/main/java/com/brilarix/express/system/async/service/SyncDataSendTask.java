/*
 * Sends each queued sync record's JSON to the server one at a time and records the outcome through
 * the DAO. A success is marked with status 3 and the current time, and a PdaException with status
 * 1. A failed record does not stop the loop. The method returns true only when every record was
 * sent or there was nothing to send.
 */
package com.brilarix.express.system.async.service;

import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SyncDataSendTask extends BaseTask {
    private static final String TAG = SyncDataSendTask.class.getSimpleName();
    private AsyncExDataDao dao = null;

    public SyncDataSendTask() {
        this(new AsyncExDataDao());
    }

    /**
     * This constructor lets callers supply the DAO; the no-argument constructor passes a new
     * AsyncExDataDao.
     */
    public SyncDataSendTask(AsyncExDataDao dao) {
        this.dao = dao;
    }

    @Override
    public void execute() {
        postOneSyncDataDataToService();
    }

    /**
     * Description:同步List<AsyncDataEntity>
     * 
     * @return boolean true 全部成功
     * 
     */
    public boolean postOneSyncDataDataToService() {
        List<AsyncDataEntity> list = null;
        try {
            list = this.dao.querySyncDataList();
        } catch (BusiException e1) {
            e1.printStackTrace();
        }
        // If the query threw, list stays null, which CollectionUtils.isEmpty treats as empty, so
        // the method returns true without sending.
        if (!CollectionUtils.isEmpty(list)) {
            int count = 0;
            for (AsyncDataEntity en : list) {
                try {
                    // 用同步方式请求,当异常时,执行下面catch
                    NetWorkUtils.postDataByaSyncToService(en.getJsonStr());
                    if (this.dao == null) {
                        this.dao = new AsyncExDataDao();
                    }
                    // 3，完成
                    this.dao.updateSyncData(
                            3,
                            en.getId(),
                            DateUtils.convertDateToString(new Date()));
                    count++;
                } catch (PdaException e) {
                    // 标记为1,执行完这句继续循环下一次
                    this.dao.updateSyncData(1,
                            en.getId(),
                            DateUtils.convertDateToString(new Date()));
                    e.printStackTrace();
                }
            }
            // For example, 4 records with 3 sent gives count 3, so the method returns false.
            return count == list.size() ? true : false;
        } else {
            return true;
        }
    }
}
