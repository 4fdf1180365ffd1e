/*
 * Uploads queued asynchronous records one at a time, sending each row's JSON together with its
 * operation type, and writes the result back to the row. postAsyncDataToService reads the pending
 * rows and hands them to postOneDataToService. That method marks a row finished whether or not the
 * server returns an id, and keeps it waiting with the error text when the upload fails. It sends
 * an app-wide broadcast when a finished row is flagged by checkAsyncDataSign, or when certain
 * operation types fail. The save methods enqueue new rows in the waiting state; the sync variants
 * convert the JSON first and store it through a separate DAO method.
 */
package com.brilarix.express.system.async.service;

import android.content.Intent;

import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.entity.AsyncConstants;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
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

//异步数据上传
public class AsyncDataSendTask extends BaseTask {

	/** 日志TAG */
	private final static String TAG = AsyncDataSendTask.class
			.getSimpleName();
	// 持久层
	private AsyncExDataDao dao = null;

	/**
	 * 构造函数
	 */
	public AsyncDataSendTask() {
		// Creates the DAO shared by the upload and save methods.
		this.dao = new AsyncExDataDao();
	}

	/**
	 * 单挑上传异步数据
	 */
	public boolean postAsyncDataToService() {
		// Never changes, so the method returns false whenever rows were found, whatever the
		// per-row outcome.
		boolean isEmpty = false;
		List<AsyncDataEntity> list = null;
		// 查询异步数据
		try {
			list = this.dao.queryAsyncDataList();
		} catch (BusiException e1) {
			MyLog.e(TAG, e1.getMessage());
		}
		// Null covers both an empty queue and a failed query, and both give true.
		if (CollectionUtils.isEmpty(list)) {
			return true;
		} else {
			List<String> jsList = new ArrayList<String>();
			for (AsyncDataEntity en : list) {
				jsList.add(en.getJsonStr());
			}
			if (CollectionUtils.isEmpty(jsList)) {
				return isEmpty;
			} else {

				// The per-row result is not used; callers learn only that rows existed.
				postOneDataToService(list);
				
				MyLog.d(TAG, "异步上传结束");
				return isEmpty;
			}
		}

	}

	
	
	/**
	 * 单条上传异步数据
	 * 
	 * @param list
	 * @return
	 */
	public boolean postOneDataToService(List<AsyncDataEntity> list) {
		// Both non-exception branches count the row, so false means at least one row threw; with
		// three rows and one exception, numbers ends at 2 and the result is false.
		boolean result = true;
		int numbers = 0;
		if (!CollectionUtils.isEmpty(list)) {
			for (AsyncDataEntity en : list) {
				try {
					// 逐条上传
					String id = NetWorkUtils.postDataByaSyncToService(en
							.getJsonStr(), en.getOperType());
					if (dao == null) {
						dao = new AsyncExDataDao();
					}
					// A non-blank reply updates the row keyed by the returned id; a blank reply
					// updates by the entity's own id, and both mark it finished.
					if (StringUtils.isNotBlank(id)) {
						// 成功
						dao.updateAsyncData(
								AsyncConstants.ASYNC_STATUE_FINISTH, id,
								DateUtils.convertDateToString(new Date()));
						
						String uuid = en.getId();
						// The check uses the entity's own id; when it is true, a broadcast with
						// type Y and the row's id and operation type is sent through the
						// application context.
						boolean signResule = AsyncExDataDao.checkAsyncDataSign(uuid);
						
						// 上传的数据中含有问题件信息时，广播通知问题件上传成功
						if (signResule) {
							
							Intent intent = new Intent(NetWorkUtils.SIGN_RECEVIER_NAME);
							intent.putExtra("id", en.getId());
							intent.putExtra("operType", en.getOperType());
							intent.putExtra("type","Y");
							ExpressApplication.getInstance().sendBroadcast(intent);

						}
						
						numbers += 1;
					} else {
						// 未返回id，同样标记为完成
						dao.updateAsyncData(
								AsyncConstants.ASYNC_STATUE_FINISTH,
								en.getId(),
								DateUtils.convertDateToString(new Date()));
						
						String uuid = en.getId();
						boolean signResule = AsyncExDataDao.checkAsyncDataSign(uuid);
						
						// 上传的数据中含有问题件信息时，广播通知问题件上传成功
						if (signResule) {
							
							Intent intent = new Intent(NetWorkUtils.SIGN_RECEVIER_NAME);
							intent.putExtra("id", en.getId());
							intent.putExtra("operType", en.getOperType());
							intent.putExtra("type","Y");
							ExpressApplication.getInstance().sendBroadcast(intent);

						}
						
						numbers += 1;
					}
				} catch (PdaException e) {

					if ((e instanceof ServerBusinessException)
							&& en.getOperType().equals("DERY_09") || en.getOperType().equals("DERY_10") || en.getOperType().equals("EXP_DERY_02")) {
						Intent intent = new Intent(NetWorkUtils.SIGN_RECEVIER_NAME);
						intent.putExtra("id", en.getId());
						intent.putExtra("operType", en.getOperType());
						intent.putExtra("type","Q");
						ExpressApplication.getInstance().sendBroadcast(intent);
								
					}
					
					
					// 开单信息已存在时不再重发，直接标记为完成
					if (e instanceof ServerBusinessException) {
						ServerBusinessException sbe;
						sbe = (ServerBusinessException) e;
						// A server error containing this exact duplicate-entry text marks the row
						// finished so it is not sent again; any other error keeps it waiting with
						// the message stored.
						if(sbe.getErrMsg()
								.contains("PDA_1,开单信息已存在,不能重复添加!")){
							dao.updateAsyncData(	AsyncConstants.ASYNC_STATUE_FINISTH, en.getId(),
								DateUtils.convertDateToString(new Date()));
						}else{
							// 失败
							dao.updateAsyncData(AsyncConstants.ASYNC_STATUE_WAIT,
									en.getId(),
									DateUtils.convertDateToString(new Date()),
									sbe.getErrMsg());
						}
					} else {
						// 失败
						dao.updateAsyncData(AsyncConstants.ASYNC_STATUE_WAIT,
								en.getId(),
								DateUtils.convertDateToString(new Date()),
								e.getMessage());
					}
				}
			}
			if (numbers != list.size()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 保存异步信息到数据库
	 * 
	 * @param id
	 * @param requestJson
	 * @param operType
	 */
	public void saveAsyncDataInfo2db(String id, String requestJson,
			String operType) {
		AsyncDataEntity ad = new AsyncDataEntity();
		ad.setId(id);
		ad.setJsonStr(requestJson);
		ad.setCreateTime(DateUtils.convertDateToString(new Date()));
		ad.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		ad.setAsyncCount(0);
		ad.setOperType(operType);
		this.dao.saveAsncData(ad);
	}
	
	/**
	 * 转换编码后保存同步信息到数据库
	 * @param id
	 * @param requestJson
	 * @param operType
	 */
	public void saveSyncDataToDB(String id, String requestJson,
			String operType) {
		
		// The JSON is passed through GBK2Unicode before storing, and the row goes through
		// saveSncData rather than saveAsncData.
		String json = StringUtils.GBK2Unicode(requestJson);
		AsyncDataEntity ad = new AsyncDataEntity();
		ad.setId(id);
		ad.setJsonStr(json);
		ad.setCreateTime(DateUtils.convertDateToString(new Date()));
		ad.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		ad.setAsyncCount(0);
		ad.setOperType(operType);
		this.dao.saveSncData(ad);
	}
	
	/**
	 * Same as saveSyncDataToDB, except that the list of JSON strings is turned into one stored
	 * string by GBK2UnicodeTo.
	 */
	public void saveSyncDataToDBOI(String id,
			List<String> requestJson, String operType) {
		
		String json = StringUtils.GBK2UnicodeTo(requestJson);
		AsyncDataEntity ad = new AsyncDataEntity();
		ad.setId(id);
		ad.setJsonStr(json);
		ad.setCreateTime(DateUtils.convertDateToString(new Date()));
		ad.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		ad.setAsyncCount(0);
		ad.setOperType(operType);
		this.dao.saveSncData(ad);
	}
	
	/**
	 * 保存扫描条码的异步数据
	 * @param uuid
	 * @param jsonStr
	 * @param taskCode
	 * @param operType
	 */
	
	public void saveAsyncDataToDB(String uuid,String jsonStr,String taskCode,String operType){
		// Stores the task code as well; the waybill code and reason stay unset here.
		AsyncDataEntity asyncDataEntity = new AsyncDataEntity();
		asyncDataEntity.setId(uuid);
		asyncDataEntity.setJsonStr(jsonStr);
		asyncDataEntity.setCreateTime(DateUtils.convertDateToString(new Date()));
		asyncDataEntity.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		asyncDataEntity.setAsyncCount(0);
		asyncDataEntity.setOperType(operType);
		asyncDataEntity.setTaskCode(taskCode);
		dao.saveAsncData(asyncDataEntity);
	}
	/**
	 * 保存异步对象到数据库
	 * @param uuid
	 * @param jsonStr
	 * @param operType
	 */
	public void saveAsyncDataToDB(String uuid,String jsonStr,String operType){
		AsyncDataEntity asyncDataEntity = new AsyncDataEntity();
		asyncDataEntity.setId(uuid);
		asyncDataEntity.setJsonStr(jsonStr);
		asyncDataEntity.setCreateTime(DateUtils.convertDateToString(new Date()));
		asyncDataEntity.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		asyncDataEntity.setAsyncCount(0);
		asyncDataEntity.setOperType(operType);
		dao.saveAsncData(asyncDataEntity);
	}
	
	/**
	 * Each task run performs one upload pass, and the returned flag is discarded.
	 */
	@Override
	public void execute() {
		// 异步上传服务
		postAsyncDataToService();
	}
}
