/*
 * Periodically uploads queued records from AsyncExDataDao one at a time and reports outcomes
 * through broadcasts. run calls postAsyncDataToService, which reads the async queue and hands it
 * to postOneDataToService. That method posts each record with its operation type and updates its
 * state. It broadcasts to NetWorkUtils.SIGN_RECEVIER_NAME with type "Y" after a send, or type "Q"
 * after certain failures. The save methods add rows with state 1 and a zero count, through
 * saveAsncData or, for the sync variants, through saveSncData after GBK2Unicode conversion.
 */
package com.brilarix.express.system.async.asynctask.task;

import android.content.Intent;

import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.system.ui.framework.exception.ServerBusinessException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AsyncDataSendTask extends BaseRunable{

	private static final String TAG=AsyncDataSendTask.class.getSimpleName();
	private AsyncExDataDao dao=null;

	public AsyncDataSendTask(Long period){
		super.setPeriod(period);
		dao = new AsyncExDataDao();
	}
	
	public void saveAsyncDataInfo2db(String id,String requestJson,String operType){
		
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(id);
		entity.setJsonStr(requestJson);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		dao.saveAsncData(entity);
	}
	
	/**
	 * Converts the JSON with StringUtils.GBK2Unicode before storing, and stores through
	 * saveSncData rather than saveAsncData.
	 */
	public void saveSyncDataToDB(String id,String requestJson,String operType){
		String jsonStr = StringUtils.GBK2Unicode(requestJson);
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(id);
		entity.setJsonStr(jsonStr);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		dao.saveSncData(entity);
	}
	/**
	 * Works like saveSyncDataToDB, but builds the stored text from a list of JSON strings through
	 * GBK2UnicodeTo.
	 */
	public void saveSyncDataToDBOI(String id,List<String> requestJson,String operType){
		String jsonStr = StringUtils.GBK2UnicodeTo(requestJson);
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(id);
		entity.setJsonStr(jsonStr);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		dao.saveSncData(entity);
	}
	
	
	public void saveAsyncDataToDB(String uuid,String jsonStr,String taskCode,String operType){
		AsyncDataEntity entity=new AsyncDataEntity();
		entity.setId(uuid);
		entity.setJsonStr(jsonStr);
		entity.setCreateTime(DateUtils.convertDateToString(new Date()));
		entity.setAsyncState(1);
		entity.setAsyncCount(0);
		entity.setOperType(operType);
		entity.setTaskCode(taskCode);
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
	/**
	 * Returns true only when the query fails or the queue is empty. Once records exist it returns
	 * false, and the result of postOneDataToService is not used.
	 */
	public boolean postAsyncDataToService(){
		boolean _return = false;
		List<AsyncDataEntity> list = null;
		try{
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
		// jsList itself is never sent; the per-record path reads each entity's JSON again.
		if(!CollectionUtils.isEmpty(jsList)){
			postOneDataToService(list);
			MyLog.d(TAG,"异步上传结束");
		}
		return _return;
	}
	
	/**
	 * Every record that posts without a PdaException counts as sent. A non-blank reply id gets
	 * state 3 on that id, and a blank reply gets state 3 on the record's own id. Returns false if
	 * any record threw.
	 */
	private boolean postOneDataToService(List<AsyncDataEntity> list) {
		boolean _return = true;
		if (!CollectionUtils.isEmpty(list)) {
			int count = 0;
			for (AsyncDataEntity en : list) {
				try {
					String rtnId = NetWorkUtils
							.postDataByaSyncToService(en.getJsonStr(),en.getOperType());
					if (dao == null) {
						dao = new AsyncExDataDao();
					}
					if(StringUtils.isNotBlank(rtnId)){
						dao.updateAsyncData(3, rtnId,
								DateUtils.convertDateToString(new Date()));
						// Only records that checkAsyncDataSign accepts trigger the "Y" broadcast,
						// which carries the record id and operation type.
						if(AsyncExDataDao.checkAsyncDataSign(en.getId())){
							Intent intent = new Intent(NetWorkUtils.SIGN_RECEVIER_NAME);
							intent.putExtra("id", en.getId());
							intent.putExtra("operType", en.getOperType());
							intent.putExtra("type", "Y");
							ExpressApplication.getInstance().sendBroadcast(intent);
							
						}
						count++;
					}else {
						dao.updateAsyncData(3, en.getId()
								, DateUtils.convertDateToString(new Date()));
						if(AsyncExDataDao.checkAsyncDataSign(en.getId())){
							Intent intent = new Intent(NetWorkUtils.SIGN_RECEVIER_NAME);
							intent.putExtra("id", en.getId());
							intent.putExtra("operType", en.getOperType());
							intent.putExtra("type", "Y");
							ExpressApplication.getInstance().sendBroadcast(intent);
							
						}
						count++ ;
					}
				}catch(PdaException e){
					// By operator precedence, the ServerBusinessException test applies only to
					// DERY_09. DERY_10 and EXP_DERY_02 records broadcast "Q" on any PdaException.
					if((e instanceof ServerBusinessException 
							&& (en.getOperType().equals("DERY_09")))
							||en.getOperType().equals("DERY_10")
							||(en.getOperType().equals("EXP_DERY_02"))
							){
						Intent intent = new Intent(NetWorkUtils.SIGN_RECEVIER_NAME);
						intent.putExtra("id", en.getId());
						intent.putExtra("operType", en.getOperType());
						intent.putExtra("type", "Q");
						ExpressApplication.getInstance().sendBroadcast(intent);
						
					}
					if(e instanceof ServerBusinessException){
						ServerBusinessException bizexception = (ServerBusinessException) e;
						// the server already holds this record, so it counts as sent
						if(bizexception.getErrMsg().contains("PDA_1,开单信息已存在,不能重复添加!")){
							
							// Writes the same state 3 that a successful send does, but count is
							// not raised, so the method still returns false.
							dao.updateAsyncData(3, en.getId()
									, DateUtils.convertDateToString(new Date()));
							
		
						}else{
							// Other failures go back to state 1, the state new rows are saved
							// with, and store the server or exception message with the record.
							dao.updateAsyncData(1, en.getId()
									, DateUtils.convertDateToString(new Date()),bizexception.getErrMsg());
						}
					}else{
						dao.updateAsyncData(1, en.getId()
								, DateUtils.convertDateToString(new Date()),e.getMessage());
					}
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
		postAsyncDataToService();
	}

}
