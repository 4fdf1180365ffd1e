/*
 * Uploads queued barcode-scan records to the server, first as one batch and then row by row when
 * the batch returns no ids or throws a PdaException. A successful batch marks every returned id
 * finished in one DAO update. The per-row path marks each row finished or failed and stores a
 * failure reason. When the batch path does not end in a successful update, the method then asks
 * the DAO for records uploaded twice and deletes each one. execute runs postAsyncDataToService,
 * and the save methods enqueue new rows in the waiting state with a zero attempt count.
 */
package com.brilarix.express.system.async.service;

import com.brilarix.express.system.async.dao.AsyncExDataScanDao;
import com.brilarix.express.system.async.entity.AsyncConstants;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AsyncDataScanSendTask extends BaseTask {

	/** 日志TAG */
	private final static String TAG = AsyncDataScanSendTask.class
			.getSimpleName();
	// 持久层
	private AsyncExDataScanDao dao = null;

	public AsyncDataScanSendTask() {
		this.dao = new AsyncExDataScanDao();
	}

	/**
	 * 批量上传普通条码数据
	 */
	public boolean postAsyncDataToService() {
		boolean isEmpty = true;
		List<AsyncDataEntity> list = null;

		// 查询流水数据
		try {
			// A BusiException is logged and leaves list null, so the method returns true as if the
			// queue were empty.
			list = this.dao.queryAsyncDataList();
		} catch (BusiException e1) {
			MyLog.e(TAG, e1.getMessage());
		}

		if (!CollectionUtils.isEmpty(list)) {
			List<String> jsList = new ArrayList<String>();
			for (AsyncDataEntity en : list) {
				jsList.add(en.getJsonStr());
			}
			if (CollectionUtils.isEmpty(jsList)) {
				return false;
			} else {
				try {

					MyLog.d(TAG, "开始上传异步数据");
					// 批量上传
					List<String> res = NetWorkUtils
							.postDataByaSyncToService(jsList);

					if (CollectionUtils.isNotEmpty(res)) {
						// 将上传成功的异步id用"','"拼接成字符串
						StringBuffer successIds = new StringBuffer();
						// Holds the joined ids so far; after ids a and b it reads a','b', with the
						// trailing separator included.
						String successIdss = new String();
						for (String uuid : res) {
							successIds.append(uuid);
							successIds.append("','");
							successIdss = successIds.toString();
						}

						MyLog.d(TAG, "批次上传成功：" + successIdss);
						// True is returned only if this single update succeeds; otherwise control
						// drops to the duplicate cleanup and returns false.
						if (this.dao.updatePostDataStatusByList(successIdss,
								AsyncConstants.ASYNC_STATUE_FINISTH)) {
							return true;
						}

					} else {
						
						MyLog.d(TAG, "单条上传");
						postOneDataToService(list);
					}

				} catch (PdaException e) {
					
					MyLog.d(TAG, "发生异常：" + e.getMessage());

					postOneDataToService(list);
				}

				 MyLog.d(TAG, "异步上传结束");
				// This cleanup runs after the per-row fallback or a failed batch update, but is
				// skipped when the batch update returns true.
				List<String> badDataList = new ArrayList<String>();
				// 检查是否存在数据上传了两次
				badDataList = AsyncExDataScanDao.checkDataUploadMore();
				// 将存在的问题数据删除
				for (int i = 0; i < badDataList.size(); i++) {
					AsyncExDataScanDao.deleteBadData(badDataList.get(i));
				}
				return false;
			}
		}
		return isEmpty;
	}

	/**
	 * 单条上传普通条码数据
	 */
	public boolean postOneDataToService(List<AsyncDataEntity> list) {
		// A row is counted only on a non-blank id, so the result is true for an empty list or a
		// fully successful run and false otherwise.
		boolean result = true;
		int numbers = 0;
		if (!CollectionUtils.isEmpty(list)) {
			for (AsyncDataEntity en : list) {
				try {
					// 逐条上传
					String id = NetWorkUtils.postDataByaSyncToService(en
							.getJsonStr());
					if (dao == null) {
						dao = new AsyncExDataScanDao();
					}
					// Success keys the update on the server-returned id with an empty reason; a
					// blank reply marks the row by its own id as failed, with a fixed reason text.
					if (StringUtils.isNotBlank(id)) {
						// 成功
						dao.updateAsyncScanData(
								AsyncConstants.ASYNC_STATUE_FINISTH, id,
								DateUtils.convertDateToString(new Date()), "");
						numbers += 1;
					} else {
						// 失败
						dao.updateAsyncScanData(
								AsyncConstants.ASYNC_STATUE_REPEAT,
								en.getId(),
								DateUtils.convertDateToString(new Date()),
								"服务端未返回请求ID");
					}
				} catch (PdaException e) {

					// 失败
					dao.updateAsyncScanData(AsyncConstants.ASYNC_STATUE_REPEAT,
							en.getId(),
							DateUtils.convertDateToString(new Date()),
							e.getMessage());
				}
			}
			if (numbers != list.size()) {
				result = false;
			}
		}
		return result;
	}


	/**
	 * 保存普通条码数据到数据库
	 * 
	 * @param id
	 *            uuid
	 * @param requestJson
	 *            json数据
	 * @param operType
	 *            操作类型
	 */
	public void saveAsyncDataInfo2db(String id, String requestJson,
			String operType) {
		// Builds the same row as the three-argument saveAsyncDataToDB; both leave the task code,
		// waybill code and reason unset.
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
	 * Each task run performs one upload pass, and the boolean result is discarded.
	 */
	@Override
	public void execute() {
		// 异步上传服务
		postAsyncDataToService();
	}
	
	/**
	 * 保存扫描条码的异步数据
	 * @param uuid
	 * @param jsonStr
	 * @param taskCode
	 * @param wblCode
	 * @param operType
	 */
	
	public void saveAsyncDataToDB(String uuid,String jsonStr,String taskCode,String wblCode,String operType){
		// Unlike the three-argument overload, this also stores the task and waybill codes and a
		// preset reason text on the waiting row.
		AsyncDataEntity asyncDataEntity = new AsyncDataEntity();
		asyncDataEntity.setId(uuid);
		asyncDataEntity.setJsonStr(jsonStr);
		asyncDataEntity.setCreateTime(DateUtils.convertDateToString(new Date()));
		asyncDataEntity.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		asyncDataEntity.setAsyncCount(0);
		asyncDataEntity.setOperType(operType);
		asyncDataEntity.setTaskCode(taskCode);
		asyncDataEntity.setWblCode(wblCode);
		asyncDataEntity.setAbnReason("正在排队上传,等待或删除");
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


}
