/*
 * Moves variance report data between the server and local storage for the unload screens. Each
 * network method starts its own thread and makes a blocking HTTP call tagged with an operation
 * code, UNLD_21 to UNLD_24. It may store the reply through the shared VarianceReportDao, then
 * sends the UI thread a success or exception message whose what-value is an enum ordinal. Local
 * reads and updates call the DAO directly on the caller's thread, so network results arrive later
 * through the message handler, never as return values.
 */
package com.brilarix.transit.unload.variancereports.service;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.transit.unload.variancereports.dao.VarianceReportDao;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportDetailEntity;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportEntity;
import com.brilarix.transit.unload.variancereports.entity.QryUnldExceReportEntity;
import com.brilarix.transit.unload.variancereports.entity.SubVariReportReqEntity;
import com.brilarix.transit.unload.variancereports.entity.UnldExceReportScanEntity;

import java.util.List;

/**
 * 差异报告 (业务层实现：在后台线程中“拉”差异单、“拉”指定差异单录以及回传差异单录信息给服务器)
 */
public class VarianceReportService {
	/**
	 * A single DAO instance is shared by the caller's thread and every background thread this
	 * service starts.
	 */
	private VarianceReportDao varianceReportDao = new VarianceReportDao();
	
	/**
	 * 下载差异报告任务
	 */
	public synchronized void pullDownDiffReportTask() {
		// The synchronized lock covers only creating and starting the thread; the download and the
		// storing run after this method has returned and outside the lock.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Sends no request body. The reply list goes to the DAO as received, and success
				// is posted only after storing has finished, so the UI can reload from local data
				// when that message arrives.
				try{
					
					// 同步调用Http接口(拉取差异报告信息)
					List<PDAUnloadDiffReportEntity> reportList = NetWorkUtils.postDataBySyncForList("UNLD_21", null, PDAUnloadDiffReportEntity.class);
					
					// 添加差异报告数据至本地状态
					varianceReportDao.addOrUpdateVarianceReportToDB(reportList);
					// 通知回调结果给接口调用方
					MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_SUCCESS.ordinal());
				} catch (Exception e) {
					// Any failure in the call or in storing lands here; if posting the error
					// message itself throws, only a stack trace is printed and the UI gets no
					// message.
					try {
						MessageUtils.sendUIThreadMessage(e.getMessage(), "UNLD_21",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_EXCEPT.ordinal());
					} catch (Exception eE) {
						eE.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 获取本地差异报告列表信息
	 * @return List<PDAUnloadDiffReportEntity>
	 * @see com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportEntity
	 * @throws BusiException
	 */
	public List<PDAUnloadDiffReportEntity> getDiffReportList() throws BusiException {
		List<PDAUnloadDiffReportEntity> diffReportList = varianceReportDao.getDiffReportList();		
		return diffReportList;
	}

	/**
	 * 拉取服务器上对应差异报告的差异单项信息
	 * @param qryUnldExceReportEntity
	 */
	public void reqDiffReportsDetail(final QryUnldExceReportEntity qryUnldExceReportEntity) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// A null or empty reply is not stored but still produces the success message,
				// which carries the report code so the handler knows which report finished.
				try{
					
					// 同步调用Http查询对应差异单录信息
					List<PDAUnloadDiffReportDetailEntity> diffDetailList = NetWorkUtils.postDataBySyncForList("UNLD_22", qryUnldExceReportEntity, PDAUnloadDiffReportDetailEntity.class);
					
					// 存储差异报告所属的差异单录至本地状态
					if(null != diffDetailList && diffDetailList.size()>0){
						varianceReportDao.addOrUpdateVarianceReportDetailToDB(diffDetailList, qryUnldExceReportEntity.getReportCode());
					}
					// 通知回调结果给接口调用方
					MessageUtils.sendUIThreadMessage(qryUnldExceReportEntity.getReportCode(), "UNLD_22",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_22_SUCCESS.ordinal());
				} catch (Exception e) {
					try {
						MessageUtils.sendUIThreadMessage(e.getMessage(), "UNLD_22",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_22_EXCEPT.ordinal());
					} catch (Exception eE) {
						eE.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 拉取指定差异单报告里的差异单录明细列表
	 * @param diffReportNo
	 * @return List
	 * @throws BusiException
	 */
	public List<PDAUnloadDiffReportDetailEntity> getDiffReportDetailList(String diffReportNo)
			throws BusiException {
		List<PDAUnloadDiffReportDetailEntity> reportEntityList = 
				varianceReportDao.getDiffReportDetailList(diffReportNo);
		return reportEntityList;
	}
	
	/**
	 * 更新差异报告指定差异单录的扫描状态
	 * @param diffReportDetailNo
	 * @param scanStatus
	 */
	public void updateStatus(String diffReportDetailNo, String scanStatus) {
		varianceReportDao.updateStatus(diffReportDetailNo, scanStatus);
	}


	/**
	 * 上传报告差异单录扫描结果给服务端
	 * @param unldExceReportScanEntity
	 */
	public void postScanDataToServer(final UnldExceReportScanEntity unldExceReportScanEntity) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// The reply body is read as a plain Object and not used; the success message hands
				// back the same scan entity that was sent, so the handler can tell which upload
				// finished.
				try{
					
					// 同步调用Http接口(上传扫描结果)
					NetWorkUtils.postDataBySync("UNLD_23", unldExceReportScanEntity, Object.class);
					
					// 通知回调结果给接口调用方
					MessageUtils.sendUIThreadMessage(unldExceReportScanEntity, "UNLD_23",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_SUCCESS.ordinal());
				} catch (Exception e) {
					try {
						MessageUtils.sendUIThreadMessage(e.getMessage(), "UNLD_23",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_EXCEPT.ordinal());
					} catch (Exception eE) {
						eE.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 上传差异报告明细给服务端
	 * @param subVariReportReqEntity
	 */
	public void postDiffDetailsToService(final SubVariReportReqEntity subVariReportReqEntity) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Only the report code comes back in the success message; failures carry the
				// exception text tagged with UNLD_24.
				try{
					
					// 同步调用Http接口(上传差异报告明细)
					NetWorkUtils.postDataBySync("UNLD_24", subVariReportReqEntity, Object.class);
					
					// 通知回调结果给接口调用方
					MessageUtils.sendUIThreadMessage(subVariReportReqEntity.getReportCode(), "UNLD_24",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_24_SUCCESS.ordinal());
				} catch (Exception e) {
					try {
						MessageUtils.sendUIThreadMessage(e.getMessage(), "UNLD_24",Constants.MessageHandlerEnum.THREAD_MSG_UNLD_24_EXCEPT.ordinal());
					} catch (Exception eE) {
						eE.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 更新本地差异报告数据
	 * @param diffRepCode
	 */
	public void updateVarReportData(String diffRepCode) {
		varianceReportDao.updateVarReportData(diffRepCode);
	}



}
