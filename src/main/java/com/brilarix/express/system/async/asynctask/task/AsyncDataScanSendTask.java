/*
 * Periodically uploads queued scan records from AsyncExDataScanDao to the server. It first sends
 * them all as one batch, and falls back to sending record by record when the batch returns no ids
 * or throws. run calls postAsyncDataToService, which marks the ids the batch returns with state 3,
 * while postOneDataToService writes state 3 or 4 for each record. The save methods add new rows
 * through the same dao with state 1 and a zero count.
 */
package com.brilarix.express.system.async.asynctask.task;

import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.system.async.dao.AsyncExDataScanDao;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AsyncDataScanSendTask extends BaseRunable{

	private static final String TAG=AsyncDataScanSendTask.class.getSimpleName();
	private AsyncExDataScanDao dao = null;

	public AsyncDataScanSendTask(Long period){
		dao = new AsyncExDataScanDao();
		setPeriod(period);
	}
	/**
	 * Returns true when the query fails or finds nothing, or when the batch status update
	 * succeeds. Every other path returns false after the per-record fallback and the bad-data
	 * cleanup.
	 */
	public boolean postAsyncDataToService(){
		boolean _return = false;
		List<AsyncDataEntity> list = null;
		try{
			// A BusiException leaves list null, which the empty check below treats like an empty
			// queue.
			list = dao.queryAsyncDataList();
		}catch(BusiException e){
			MyLog.e(TAG, e.getMessage());
		}
		if(CollectionUtils.isEmpty(list)){
			return true;
		}
		
		List<String> jsList=new ArrayList<String>();
		for (AsyncDataEntity en : list) {
			jsList.add(en.getJsonStr());
		}
		if(CollectionUtils.isEmpty(jsList)){
			return false;
		}
		try {
			MyLog.d(TAG,"开始上传异步数据");
			List<String> retValue = NetWorkUtils.postDataByaSyncToService(jsList);
			String uuids = "";
			StringBuffer uuidbBuffer = new StringBuffer();
			if (CollectionUtils.isNotEmpty(retValue) && retValue.size() > 0){
				for (String s : retValue) {
					uuidbBuffer.append(s);
					// Each id is followed by "','", so ids a and b give "a','b','", and that whole
					// string goes to updatePostDataStatusByList.
					uuidbBuffer.append("','");
					uuids = uuidbBuffer.toString();
				}
				
				MyLog.d(TAG,"批次上传成功：" + uuids);
				
				// Returning here skips the bad-data cleanup below; a false update result falls
				// through to it.
				if(dao.updatePostDataStatusByList(uuids, 3))
					return true;
				
			}else {
				MyLog.d(TAG,"多条上传装换为单条上传");
				postOneDataToService(list);
			}
		} catch (PdaException e) {
			MyLog.d(TAG, e.getMessage());
			// A thrown batch failure gets the same per-record retry as an empty id list.
			postOneDataToService(list);
		}
		MyLog.d(TAG,"异步上传结束");
		// Reached only after a fallback path or a failed batch update; each entry
		// checkDataUploadMore reports is deleted through the static dao call.
		List<String> badDataList = AsyncExDataScanDao.checkDataUploadMore();
		for (int i = 0; i < badDataList.size(); i++) {
			AsyncExDataScanDao.deleteBadData(badDataList.get(i));
		}
		return _return;
	}
	
	/**
	 * Posts each record on its own. A non-blank reply id marks that id state 3 with an empty
	 * message, while a blank reply or a PdaException marks the record's own id state 4 with a
	 * reason. Returns false if any record failed, and true for an empty or null list.
	 */
	public boolean postOneDataToService(List<AsyncDataEntity> list) {
		boolean _return = true;
		if (!CollectionUtils.isEmpty(list)) {
			int count = 0;
			AsyncDataEntity en;
			Iterator<AsyncDataEntity> iterator = list.iterator();
			while (iterator.hasNext()) {
				en = iterator.next();
				try {
					String rtnId = NetWorkUtils.postDataByaSyncToService(en.getJsonStr());
					if (dao == null) {
						dao = new AsyncExDataScanDao();
					}
					if (StringUtils.isNotBlank(rtnId) ) {
						dao.updateAsyncScanData(3, rtnId,
								DateUtils.convertDateToString(new Date()), "");
						count++;
					}else {
						dao.updateAsyncScanData(4, en.getId()
								, DateUtils.convertDateToString(new Date()), "服务端返回请求ID异常");
					}
				} catch (PdaException e) {
					dao.updateAsyncScanData(4, en.getId()
							, DateUtils.convertDateToString(new Date()), e.getMessage());
				}
			}
			if (count != list.size()) {
				_return = false;
			}
		}
		return _return;
	}
	
	public void saveAsyncDataInfo2db(String id ,String requestJson,String operType){
		
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(id);
		entity.setJsonStr(requestJson);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		// New rows start at async state 1 with an async count of 0, the same defaults the other
		// two save methods use.
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		dao.saveAsncData(entity);
		
	}
	public void saveAsyncDataToDB(String uuid,String jsonStr,String taskCode,String wblCode,String operType){
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(uuid);
		entity.setJsonStr(jsonStr);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		entity.setTaskCode(taskCode);
		entity.setWblCode(wblCode);
		dao.saveAsncData(entity);
	}
	
	public void saveAsyncDataToDB(String uuid,String jsonStr,String operType){
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(uuid);
		entity.setJsonStr(jsonStr);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		dao.saveAsncData(entity);
	}
	
	@Override
	public void run() {
		postAsyncDataToService();
		
	}

}
