/*
 * Wraps EwaybillLoadDao for the truck list screen with two calls: a check for unfinished uploads
 * of a task, and an update of the operation type of imported entries.
 */
package com.brilarix.express.accept.ewaybill.service;

import com.brilarix.express.accept.ewaybill.dao.EwaybillLoadDao;

/**
 * 
 * 修车编号列表页面逻辑Service层
 *
 */
public class TruckLoadService {

	EwaybillLoadDao elDao = new EwaybillLoadDao();
	
	/**
	 * 返回离开必须确认当前是否有未上传成功的内容
	 * @return
	 */
	public boolean checkUpLoadTruckIsOrNoSuccess(String taskCode){
		return elDao.checkUpLoadTruckIsOrNoSuccess(taskCode);
	}
	
	/**
	 * 把导入的单子的操作方式修改完成
	 */
	public void updateImportType(String taskCode){
		elDao.updateImportType(taskCode);
	}
	
}
