/*
 * Periodically sends queued sync records from AsyncExDataDao one at a time. Each is marked state 3
 * after a post that does not throw, or state 1 after a PdaException.
 */
package com.brilarix.express.system.async.asynctask.task;

import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SyncDataSendTask extends BaseRunable{

	private static final String TAG=SyncDataSendTask.class.getSimpleName();
	private AsyncExDataDao dao=null;

	public SyncDataSendTask(Long period){
		dao = new AsyncExDataDao();
		super.setPeriod(period);
	}
	
	/**
	 * A failed query leaves list null, so nothing is sent and true is returned. Otherwise it
	 * returns false if any record failed, a result that run ignores.
	 */
	private boolean postOneSyncDataDataToService() {
		boolean _return = true;
		List<AsyncDataEntity> list = null;
		try {
			list = dao.querySyncDataList();
		} catch (BusiException e1) {
			e1.printStackTrace();
		}
		if (!CollectionUtils.isEmpty(list)) {
			int count = 0;
			for (AsyncDataEntity en : list) {
				try {
					// The reply is discarded; only whether the call throws decides the new state.
					NetWorkUtils.postDataByaSyncToService(en.getJsonStr());
					if (dao == null) {
						dao = new AsyncExDataDao();
					}
					dao.updateSyncData(3, en.getId()
							, DateUtils.convertDateToString(new Date()));
					count++ ;
				}catch(PdaException e){
					// Unlike the async tasks, the failure message is logged but not passed to the
					// dao with the record.
					dao.updateSyncData(1, en.getId()
							, DateUtils.convertDateToString(new Date()));
					MyLog.e(TAG, e.getMessage());
				}
			}
			if (count != list.size()) {
				_return = false;
			}
		}
		return _return;
	}
	
	@Override
	public void run() {
		postOneSyncDataDataToService();
	}

}
