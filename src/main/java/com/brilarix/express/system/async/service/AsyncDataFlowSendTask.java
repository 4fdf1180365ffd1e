/*
 * Uploads queued flow records from local storage to the server and records each row's result.
 * postAsyncDataToService reads the pending rows through the DAO and sends all their JSON bodies in
 * one batch. If the batch yields ids, it marks those rows finished in a single update. If it
 * yields no ids or throws a PdaException, it falls back to postOneDataToService, which sends the
 * rows one at a time. saveAsyncDataFlowToDb enqueues a new row in the waiting state with a zero
 * attempt count. The execute hook has an empty body, so uploads here run only when a caller
 * invokes these methods directly.
 */
package com.brilarix.express.system.async.service;

import com.brilarix.express.system.async.dao.AsyncExDataFlowDao;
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

public class AsyncDataFlowSendTask extends BaseTask {

	/** 日志TAG */
	private final static String TAG = AsyncDataFlowSendTask.class
			.getSimpleName();
	// 持久层
	private AsyncExDataFlowDao dao = null;

	public AsyncDataFlowSendTask() {
		this.dao = new AsyncExDataFlowDao();
	}

	/**
	 * 批量上传流水数据
	 */
	public boolean postAsyncDataToService() {
		// Stays true; it is returned only when no rows were read, meaning there was nothing to
		// send.
		boolean isEmpty = true;
		List<AsyncDataEntity> list = null;

		// 查询流水数据
		try {
			// A BusiException here leaves list null, which the following check treats the same as
			// an empty queue.
			list = this.dao.queryAsyncFlowDataList();
		} catch (BusiException e1) {
			e1.getMessage();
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
						String successIds = "";
						// Each id is followed by the separator, so ids a and b give a','b', with a
						// trailing separator.
						for (String uuid : res) {
							successIds = successIds + uuid;
							successIds = successIds + "','";
						}

						MyLog.d(TAG, "批次上传成功：" + successIds);
						// True is returned only when this status update reports success; a failed
						// update falls through to return false.
						if (this.dao.updatePostDataStatusByList(successIds,
								AsyncConstants.ASYNC_STATUE_FINISTH)) {
							return true;
						}
					} else {
											
						MyLog.d(TAG, "转单挑上传");
						postOneDataToService(list);
					}

				} catch (PdaException e) {
					
					MyLog.d(TAG, "发生异常：" + e.getMessage());
					postOneDataToService(list);
				}

				MyLog.d(TAG, "异步上传结束");
				// Reached after the per-row fallback or a failed batch update, so false means rows
				// were read but the batch path did not complete.
				return false;
			}
		}
		return isEmpty;
	}

	/**
	 * 单条上传流水数据
	 * 
	 * @param list
	 * @return
	 */
	public boolean postOneDataToService(List<AsyncDataEntity> list) {
		// True when the list is null or empty, or when every row got a non-blank id back; for
		// example, three rows with two ids returned leave numbers at 2 and give false.
		boolean result = true;
		int numbers = 0;
		if (!CollectionUtils.isEmpty(list)) {
			for (AsyncDataEntity en : list) {
				try {
					// 逐条上传
					String id = NetWorkUtils.postDataByaSyncToService(en
							.getJsonStr());
					if (dao == null) {
						dao = new AsyncExDataFlowDao();
					}
					// The row is updated by the id the server returned, not by the entity's own
					// id; a blank reply leaves the row untouched and uncounted.
					if (StringUtils.isNotBlank(id)) {
						// 成功
						dao.updateAsyncData(
								AsyncConstants.ASYNC_STATUE_FINISTH, id,
								DateUtils.convertDateToString(new Date()));
						numbers += 1;
					}
				} catch (PdaException e) {

					// 失败
					dao.updateAsyncData(AsyncConstants.ASYNC_STATUE_WAIT,
							en.getId(),
							DateUtils.convertDateToString(new Date()));
					e.printStackTrace();
				}
			}
			if (numbers != list.size()) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 保存异步上传流水数据到数据库
	 * 
	 * @param id
	 *            uuid
	 * @param requestJson
	 *            json数据
	 * @param operType
	 *            操作类型
	 */
	public void saveAsyncDataFlowToDb(String id, String requestJson,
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

	@Override
	public void execute() {

	}

}
