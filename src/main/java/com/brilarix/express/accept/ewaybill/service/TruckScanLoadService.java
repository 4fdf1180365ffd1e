/*
 * Handles local storage, lookups and uploads for truck-side load scanning. Each method that uses a
 * DAO creates its own EwaybillLoadDao, so no DAO instance is shared between calls. Uploads run on
 * a new thread and report nothing back. updateTaskState notifies the UI only when the DAO reports
 * success.
 */
package com.brilarix.express.accept.ewaybill.service;

import com.brilarix.express.accept.ewaybill.dao.EwaybillLoadDao;
import com.brilarix.express.accept.ewaybill.entity.ErrorLableEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillLoadScanEntity;
import com.brilarix.express.accept.ewaybill.entity.LoadListDBEntity;
import com.brilarix.express.accept.ewaybill.entity.RevokeScanReqEntity;
import com.brilarix.express.accept.ewaybill.entity.TruckUploadEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验货口扫描Service
 * 
 */
public class TruckScanLoadService {

	private static final String TAG = TruckScanLoadService.class.getSimpleName();
	private List<ErrorLableEntity> submibResList;
	
	/**
	 * 数据保存数据库
	 * @param ewaybillLoadScanEntity
	 * @return 是否成功
	 */
	public boolean addToScanDB(EwaybillLoadScanEntity ewaybillLoadScanEntity) {
		EwaybillLoadDao elDao = new EwaybillLoadDao();
		return elDao.addToScanDB(ewaybillLoadScanEntity);
	}
	
	/**
	 * @param entity,operType
	 * @see   发送网络请求
	 */
	public void sendScanDetails(final TruckUploadEntity entity,final String operType) {
		// Returns at once. A PdaException from the upload is only printed, so the caller is not
		// told whether the data reached the server.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetWorkUtils.postDataByaScanSync2(entity.getId(), operType,
							entity.getTaskCode(), entity.getWblCode(), entity);
				} catch (PdaException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * 修改状态为成功
	 */
	public boolean updateTaskState(String taskCode, String flag) {
		EwaybillLoadDao elDao = new EwaybillLoadDao();
		boolean state = elDao.updateTaskState(taskCode, flag);
		// As in ScanLoadService, the UI message goes out only after a successful update, and a
		// failure to send it leaves the returned state unchanged.
		if (state) {
			try {
				MessageUtils
						.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UPDATE_TASK_SUCCESS
								.ordinal());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return state;
	}
	
	
	
	/**
	 * 验证运单号在数据库中是否已经存在
	 * @return 是否存在
	 */
	public boolean checkScanInfo(String labelCode,String taskCode) {
			EwaybillLoadDao elDao = new EwaybillLoadDao();
			return elDao.checkLabelExists(labelCode,taskCode);
	}
	
	
	/**
	 * 从数据库获取数据
	 * 根据taskCode判断
	 * @param taskCode
	 * @return
	 */
	public List<LoadListDBEntity> getData(String taskCode) {
		List<LoadListDBEntity> list = null;
		// An empty task code gives an empty list with no DAO query. Otherwise a new service
		// instance runs selectScanInfo, which behaves the same as calling it on this object
		// because selectScanInfo uses no instance fields.
		if (StringUtils.isEmpty(taskCode)) {
			list = new ArrayList<LoadListDBEntity>();
		} else {
			list = new TruckScanLoadService().selectScanInfo(taskCode);
		}
		return list;
	}
	
	
	
	/**
	 * 查询当前taskcode下已扫描的list
	 * 
	 * @param taskCode
	 * @return
	 */
	public List<LoadListDBEntity> selectScanInfo(String taskCode) {
		EwaybillLoadDao elDao= new EwaybillLoadDao();
		List<LoadListDBEntity> list = elDao.selectScanInfoFromDB(taskCode);
		return list;
	}
	
	
	
	
	
	/**
	 * 检测Scan表里面是否存在值
	 * @param requestBean
	 * @return
	 */
	public boolean checkRevoleScanIsExist(RevokeScanReqEntity requestBean) {
		EwaybillLoadDao elDao= new EwaybillLoadDao();
		return elDao.checkRevoleScanIsExist(requestBean);
	}
	
	
	/**
	 * 检查运单是否可以取消扫描
	 * @param lcode
	 * @param taskCode
	 * 
	 */
	
	public boolean checkRevokeScan(String lcode, String taskCode) {
		EwaybillLoadDao elDao= new EwaybillLoadDao();
		return elDao.checkRevokeScan(lcode, taskCode);

	}

	/**
	 * Unlike the ScanLoadService version, this method takes no count and returns nothing.
	 */
	public void revokeScanUpdate(String lcode, String taskCode) {
		EwaybillLoadDao elDao= new EwaybillLoadDao();
		elDao.revokeScanUpdate(lcode,taskCode);
	}
	
	
	

}
