/*
 * Fetches delivery tasks for the logged-in courier from the server, stores them locally and then
 * acknowledges them task by task. It also reads local tasks and counts and records delivery GPS
 * points. queryDeryTaskListFromBDM drives the fetch: it builds a GetDeryTaskEntity from the truck
 * code and the courier's org, posts EXP_DERY_01, saves the result and calls
 * responseDeliverTaskResults. That method posts DERY_08 per pending task and then marks those
 * tasks acknowledged. All methods share one DeliveryTaskDao created with the service.
 */
package com.brilarix.express.delivery.devilerytask.service;

import com.brilarix.express.accept.neworder.entity.GPSAddrSendEntity;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.devilerytask.dao.DeliveryTaskDao;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.entity.FeedBackDeryStatusEntity;
import com.brilarix.express.delivery.devilerytask.entity.GetDeryTaskEntity;
import com.brilarix.express.delivery.devilerytask.entity.GetDeryTaskResEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class DeliveryTaskService extends BaseTask{

	private static final String TAG = DeliveryTaskService.class
			.getSimpleName();
	private DeliveryTaskDao deliveryTaskDao = new DeliveryTaskDao();
	public DeliveryTaskService() {

	}
	/**
	 * 查询派件任务
	 */
	public synchronized List<GetDeryTaskResEntity> queryDeryTaskListFromBDM() {
		// The method is synchronized, so concurrent fetches on one instance run one at a time. If
		// the request throws, this empty list is what gets returned.
		List<GetDeryTaskResEntity> taskList = new ArrayList<GetDeryTaskResEntity>();
		GetDeryTaskEntity getDeryTaskEntity = new GetDeryTaskEntity();
		// The truck code comes from the application's shared attributes and the user code from the
		// stored login properties. The org code is then looked up locally from that user code.
		String turckCode = (String) ExpressApplication.getInstance()
				.getAttribute(ExpressApplication.Status.truckCode);
		String userCode = PropertieUtils.getProperties("loginInfo.userCode");
		//获取快递员所在部门
		String orgCode = deliveryTaskDao.queryOrgCode(userCode);
		getDeryTaskEntity.setTruckCode(turckCode);
		getDeryTaskEntity.setOrgCode(orgCode);
		PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
		try {
			taskList = NetWorkUtils.postDataBySyncForList(
					"EXP_DERY_01",
					getDeryTaskEntity, GetDeryTaskResEntity.class);
			// Saving and acknowledging run only for a non-empty reply, so an empty reply leaves
			// local data untouched.
			if (CollectionUtils.isNotEmpty(taskList)) {
				deliveryTaskDao.saveDeryCode(taskList, pdaInfo);
				responseDeliverTaskResults();
			}
		} catch (PdaException e) {

			// The failure goes to the UI thread as a SEND_TASK_FAIL message. If sending that
			// message also fails, the error is only printed, and the original message is logged
			// either way.
			try {
				MessageUtils.sendUIThreadMessage(e.getMessage(),
						"ERROR",
						Constants.MessageHandlerEnum.SEND_TASK_FAIL.ordinal());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			MyLog.i(TAG, e.getMessage());
		}
		return taskList;
	}

	/**
	 * 向服务器反映派件任务获取状态
	 * 
	 */
	public void responseDeliverTaskResults() {
		List<FeedBackDeryStatusEntity> list = deliveryTaskDao.queryDeryCodeInfos();
		// 将已经向服务器反馈过的任务号缓存起来，向服务器发送协议完成后，将已反馈的任务的获取状态改为已知悉
		if (CollectionUtils.isNotEmpty(list)) {
			// Each task code is collected before its post, so a task is still marked acknowledged
			// when its DERY_08 post throws. The loop then continues with the next task.
			List<String> taskCodeList = new ArrayList<String>();
			for (FeedBackDeryStatusEntity bean : list) {
				taskCodeList.add(bean.getTaskCode());
				try {
					NetWorkUtils.postDataByaSync(bean.getId(),
							"DERY_08", bean);
				} catch (PdaException e) {
					
					e.printStackTrace();
				}
			}
			if (CollectionUtils.isNotEmpty(taskCodeList)) {
				deliveryTaskDao.updateDeryCodeByTaskCodes(taskCodeList);
			}

		}
	}

	/**
	 * 查询派件任务
	 */
	public List<DeryCrgEntity> queryDeryTaskListFromDB() {
		PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
		// The user code comes from the PDA info here, unlike the login properties used for
		// fetching. Only tasks stored with status "0" are returned.
		String userCode = pdaInfo.getUserCode();
		String status = "0";
		return deliveryTaskDao.queryDeryTaskListFromDB(userCode, status);
	}

	/**
	 * Empty, so running this as a BaseTask does nothing.
	 */
	@Override
	public void execute() {

	}
	public Map<String, Object> queryUndeliveryTaskNum() {
		// Stays null when the DAO throws BusiException, so callers receive null and must handle
		// it.
		Map<String, Object> map = null;
		try {
			map = deliveryTaskDao.queryUndeliveryTaskNum();
		} catch (BusiException e) {
			e.printStackTrace();
		}

		return map;
	}
	
	public boolean updateNewGps(locationEntity loc,DeryCrgEntity deryCrgDetailEntity){
		boolean flag = false;		
		if(loc != null && deryCrgDetailEntity != null){
			
			// The entity's coordinates change in memory before any network call. They stay changed
			// even if the post or the local update fails.
			deryCrgDetailEntity.setLatitude(loc.getLatitude());
			deryCrgDetailEntity.setLongitude(loc.getLongitude());	
			
			// Builds a GPS record of type KD_DE for this waybill, with a new id and the current
			// time.
			GPSAddrSendEntity en = new GPSAddrSendEntity();
			en.setId(UUIDUtils.getUUID());
			en.setBillNo(deryCrgDetailEntity.getWblCode());
			en.setCollectTime(DateUtils.convertDateToString(new Date()));
			en.setAddressType("KD_DE");
			en.setGpsLatitude(String.valueOf(loc.getLatitude()));
			en.setGpsLongitude(String.valueOf(loc.getLongitude()));
			
			try{
				NetWorkUtils.postDataByaSync(en.getId(),
						"ACCT_23", en);
				// The local update runs only after the post call returns without throwing. A
				// PdaException skips the update and leaves the result false.
				flag = deliveryTaskDao.updateNewGps(deryCrgDetailEntity);
			}catch(PdaException e){
				MyLog.e("送货地址采集", e.getMessage());				
			}			
			
		}else{
			flag = false;
		}		
		return flag;
	}
	
	public boolean checkGps(DeryCrgEntity deryCrgDetailEntity){
		// Matches on the arrival sheet number together with the waybill code; a null entity throws
		// NullPointerException here.
		String wblCode  = deryCrgDetailEntity.getWblCode();
		String arrSheet  = deryCrgDetailEntity.getArriveSheetNo();
		return deliveryTaskDao.checkGps(arrSheet,wblCode);
	}
	
	public boolean updateField(String field,String arrinfocode,String value){
		// Passes the field name, arrival info code and value straight to the DAO and returns its
		// result.
		return deliveryTaskDao.updateField(field, arrinfocode, value);
	}
}
