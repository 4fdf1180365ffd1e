/*
 * Delivery-signing service that reads a courier's stored waybill details through DerySignDao and
 * posts sign, sign-back and GPS records with NetWorkUtils. sendAndSaveSignDetail hands its work to
 * a SendAndSaveDetail thread, which calls sendAndSaveSignDetails and then reports success to the
 * UI thread according to operType. Sign records are saved to the local table only after their post
 * succeeds. The two query methods cache their results in instance fields.
 */
package com.brilarix.express.delivery.sign.service;

import com.brilarix.express.accept.neworder.entity.GPSAddrSendEntity;
import com.brilarix.express.delivery.sign.dao.DerySignDao;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.entity.DerySignEntity;
import com.brilarix.express.delivery.sign.entity.SignBackEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Date;
import java.util.List;

/**
 * 签收的服务类
 */
public class DerySignService extends BaseTask {

	public static final String SIGN = "SIGN";
	/**
	 * 正常签收
	 */
	public static final String NORMAL_SIGN = "NORMAL_SIGN";
	/**
	 * 拒收
	 */
	public static final String REFUSE = "REFUSE";

	/**
	 * This field holds the last result of qureryDeryCrgDetailEntityService. When the DAO throws
	 * BusiException, that method returns the field unchanged, which is the previous lookup's
	 * entity, or null if no lookup has succeeded yet.
	 */
	private DeryCrgDetailEntity deryCrgDetailEntity;// 该工号在一次签收时所负责的单中的运单实体
	/**
	 * The list lookup uses the same caching: a failed query returns the prior list, or null on the
	 * first call.
	 */
	private List<DeryCrgDetailEntity> deryCrgDetailEntityList;// 该工号在一次签收时所负责的运单列表

	

	private DerySignDao derySignDao = new DerySignDao();
	
	private static final String TAG = DerySignService.class.getSimpleName();
	
	
	/***
	 * 
	 * @Title : 查询派件员本地存储所负责的单中的某一运单的详情 
	 * @param arrSheetNo
	 * 到达单号
	 * @param userCode
	 * 工号
	 * @return DeryCrgDetailEntity
	 * 待签收一票件的实体
	 */
	public DeryCrgDetailEntity qureryDeryCrgDetailEntityService(String arrSheetNo,String userCode) {
		try {
			deryCrgDetailEntity = derySignDao.qureryDeryCrgDetailEntityDao(arrSheetNo,userCode);
		} catch (BusiException e) {
			MyLog.e(TAG, e.getMessage());

		}
		return deryCrgDetailEntity;

	}

	/***
	 * 
	 * @Title : 查询派件员本地存储所负责的单中的运单列表
	 * @param wblCode
	 * 运单号
	 * @return List<DeryCrgDetailEntity>
	 * 待签收一票件的实体列表
	 */
	public List<DeryCrgDetailEntity> qureryDeryCrgDetailEntityListService(
			String wblCode) {
		try {
			deryCrgDetailEntityList = derySignDao
					.qureryDeryCrgDetailListEntityDao(wblCode);
		} catch (BusiException e) {
			e.printStackTrace();
		}
		return deryCrgDetailEntityList;
	}

	
	
	

	/**
	 * 将签收后的详情发送到服务器，并保存到本地表中。正常签收，拒收，返单，异常签收都使用该service
	 * 
	 * @param entity
	 * 通知派送的签收实体
	 * @param operType
	 * 操作类型
	 * @return
	 */
	public boolean sendAndSaveSignDetail(final DerySignEntity entity,
			final String operType) {
		// 发送签收单信息,该方法涉及到网络交互，使用新线程操作
		Thread sendAndSaveDetail=new Thread(new SendAndSaveDetail(entity,operType));
		// The method returns true as soon as the thread starts. The real outcome arrives later
		// only as a UI message from SendAndSaveDetail.run, and a failed post sends no message.
		sendAndSaveDetail.start();
		
		return true;
	}
	
	/**
	 * 签收发送到服务器，并保存到本地表，是否成功，以rtn的值返回
	 * @param entity
	 * @param operType
	 * @return
	 */
	public boolean sendAndSaveSignDetails(DerySignEntity entity, String operType) {
		// 发送签收单信息
		Boolean rtn = false;
		try {
			// The entity's own id is passed as the request id, and rtn becomes true only if this
			// call does not throw PdaException.
			NetWorkUtils.postDataByaSync(entity.getId(), operType, entity);
			rtn = true;
		} catch (PdaException e) {
			e.printStackTrace();
		}

		// 保存签收详情信息到本地表
		if (rtn) {
			try {
				derySignDao.saveSignDetail(entity, operType);
			} catch (BusiException e) {
				MyLog.i(TAG, e.getMessage());
			}
		}
		return rtn;
	}

	// 拒收/返单信息发送至服务器
	public boolean sendSignBack(SignBackEntity signBackEntity) {
		Boolean rtn = false;
		try {
			// A new UUID is generated as the request id on every call.
			NetWorkUtils.postDataByaSync(UUIDUtils.getUUID(), "RVC_DERY_11",
					signBackEntity);
			rtn = true;
		} catch (PdaException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	@Override
	public void execute() {
		
	}
	/**
	 * 判断运单是否存在
	 * @param arrsheetCode
	 * @param wblcode
	 * @return
	 */
	public boolean checkWblCodeExist(String arrsheetCode,String wblcode){
		
		return derySignDao.checkWblCodeExist(arrsheetCode,wblcode);
	}
	/**
	 * 根据运单查询arrsheetNo
	 * @param wblCode
	 * @return
	 */
	public String queryArrSheetNoByCode(String wblCode){
		return derySignDao.queryArrSheetNoByCode(wblCode);
	}
	
	/**
	 * 根据运单查询到达单
	 * 
	 * @param wblCode
	 * @return
	 */
	public String queryParentSheetNoByCode(String wblCode) {
		return derySignDao.queryParentSheetNoByCode(wblCode);
	}
	
	
	/**
	 * 更新落地单中地址为新的GPS地址
	 * @param loc
	 * @param deryCrgDetailEntity
	 * @return
	 */
	public boolean updateNewGps(locationEntity loc,DeryCrgDetailEntity deryCrgDetailEntity){
		boolean flag=false;
		// When either argument is null the method returns false and changes nothing.
		if(loc!=null && deryCrgDetailEntity!=null){
		
			// The passed entity is changed in memory before any network call, so it keeps the new
			// coordinates even if the upload later fails and the method returns false.
			deryCrgDetailEntity.setLatitude(loc.getLatitude() );//设置纬度坐标
			deryCrgDetailEntity.setLongitude(loc.getLongitude());//设置经度坐标
		// 创建采集数据的实体
			GPSAddrSendEntity en = new GPSAddrSendEntity();
		// 设置UUID
		en.setId(UUIDUtils.getUUID());
		// 设置运单号
		en.setBillNo(deryCrgDetailEntity.getWblCode());
		
		// 设置采集时间为当前时间
		en.setCollectTime(DateUtils.convertDateToString(new Date()));
		// 地址类型(送货时为派件时的坐标类型)
		en.setAddressType("KD_DE");
		// 纬度
		en.setGpsLatitude(String.valueOf(loc.getLatitude()));
		// 经度
		en.setGpsLongitude(String.valueOf(loc.getLongitude()));
			// The upload comes before the local update, so a PdaException from the post skips
			// derySignDao.updateNewGps and leaves flag false. Coordinates are sent as text through
			// String.valueOf; for example, a latitude of 31.23 becomes "31.23".
			try {
				//网络操作，上传坐标数据
				NetWorkUtils.postDataByaSync(en.getId(),"ACCT_23", en);
				
				//更新本地的坐标
				flag=derySignDao.updateNewGps(deryCrgDetailEntity);//更新数据
			} catch (PdaException e) {
				MyLog.e("送货地址采集", e.getMessage());
			}

		}else{
			flag=false ;
		}
		return flag;
	}
	
	/**发送并保存签收详情的线程*/
	public class SendAndSaveDetail implements Runnable{

		/**
		 * As a non-static inner class, this runnable calls the enclosing service's
		 * sendAndSaveSignDetails and therefore uses that service's DAO.
		 */
		private DerySignEntity entity;
		private String operType;
		
		public SendAndSaveDetail(DerySignEntity entity,String operType){
			this.entity=entity;
			this.operType=operType;
		}
		
		@Override
		public void run() {
			boolean result=sendAndSaveSignDetails(entity,operType);
			if(result){
				try {
					// operType is matched only against "DERY_09", "DERY_05" and "DERY_10", so any
					// other value sends no message even after a successful post. A null operType
					// would throw NullPointerException here, and the catch below would log it.
					if(operType.equals("DERY_09")){
						
						//按票签收
						MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_NORMAL_SIGN_TICKET_SUCCESS
								.ordinal());
						
					}
					if(operType.equals("DERY_09")){
						//按件签收
						MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_NORMAL_SIGN_PIECE_SUCCESS
								.ordinal());
					}
					if(operType.equals("DERY_05")){
						//返单
						MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_SENDBACK_SUCCESS
								.ordinal());
						
					}
					if(operType.equals("DERY_10")){
						//异常签收
						MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_ABNORMAL_SIGN_SUCCESS
								.ordinal());
						
					}
				} catch (Exception e) {
					// Any exception while notifying is only logged, because the sign record has
					// already been posted by this point.
					MyLog.i(TAG, e.getMessage());
				}

			}
		
	 }
	}
	
}
