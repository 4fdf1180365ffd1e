/*
 * Periodically uploads electronic ticket files: run reads pending entries through the dao, passes
 * them to UploadFileHttpUtils.doUpload and logs how many did not upload.
 */
package com.brilarix.express.system.async.asynctask.task;

import com.brilarix.express.common.entity.ElectronicTicketEntity;
import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.system.async.dao.AsyncUploadFileDao;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.UploadFileHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AsyncUploadFileTask extends BaseRunable{

	private String TAG=AsyncUploadFileTask.class.getSimpleName();
	/**
	 * The field is static, so each new task instance replaces the dao that every instance uses.
	 */
	private static AsyncUploadFileDao asyncUploadFileDao;
	
	public AsyncUploadFileTask(Long period){
		asyncUploadFileDao = new AsyncUploadFileDao();
		super.setPeriod(period);
	}
	
	public boolean postAsyncFileDataToService(){
		List<ElectronicTicketEntity> ticketList=new ArrayList<ElectronicTicketEntity>();
		// If the query throws, the empty list created above stays in place and nothing is
		// uploaded; a null result is skipped by the check below.
		try{
			ticketList = asyncUploadFileDao.queryUserFileInfoList();
		}catch(BusiException e){
			MyLog.e(TAG, e.getMessage());
		}
		if(ticketList!=null&&ticketList.size()>0){
			int succ=UploadFileHttpUtils.doUpload(ticketList);
			// The difference from the list size is logged as failures, so 5 tickets with succ of 3
			// logs 2.
			if(succ!=ticketList.size()){
				MyLog.e(TAG, "有"+String.valueOf(ticketList.size()- succ)+"张电子小票上传失败,可能是网络有问题,需要注意网络环境");
			}
		}
	   return true;
	}
	
	
	
	@Override
	public void run() {
		postAsyncFileDataToService();
	}

}
