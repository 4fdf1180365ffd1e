/*
 * Each run reads the pending electronic ticket records from the DAO and hands them to the HTTP
 * upload helper, then logs how many did not upload.
 */
package com.brilarix.express.system.async.service;

import com.brilarix.express.common.entity.ElectronicTicketEntity;
import com.brilarix.express.system.async.dao.AsyncUploadFileDao;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.UploadFileHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AsyncUploadFileTask extends BaseTask {

	private String TAG = AsyncUploadFileTask.class.getSimpleName();
	/**
	 * This field is static but is assigned in every constructor call, so the DAO of the most
	 * recently built instance is the one that all instances use.
	 */
	private static AsyncUploadFileDao asyncUploadFileDao;

	public AsyncUploadFileTask() {
		asyncUploadFileDao = new AsyncUploadFileDao();
	}

	@Override
	public void execute() {
		postAsyncFileDataToService();
	}

	/**
	 * Description:同步List<ElectronicTicketEntity>
	 * 
	 * @return boolean 始终返回 true
	 * 
	 */
	public boolean postAsyncFileDataToService() {

		List<ElectronicTicketEntity> ticketList = new ArrayList<ElectronicTicketEntity>();
		try {
			ticketList = asyncUploadFileDao.queryUserFileInfoList();
		} catch (BusiException e) {
			e.printStackTrace();
		}
		// If the query threw, ticketList is still the empty list built above, so nothing is
		// uploaded.
		if (ticketList != null && ticketList.size() > 0) {
			int succ = UploadFileHttpUtils.doUpload(ticketList);
			// doUpload returns the number of tickets it uploaded. For example, 5 tickets with 3
			// successes logs that 2 failed.
			if (succ != ticketList.size()) {
				MyLog.e(TAG, "有"+(ticketList.size()-succ)+"张电子小票上传失败,可能是网络有问题,需要注意网络环境");
			}
		}
		return true;
	}

}
