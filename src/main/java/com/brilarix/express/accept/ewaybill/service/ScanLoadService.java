/*
 * Gives the scan-and-check screens one entry point for local scan data and for scan uploads. Most
 * methods pass their arguments straight to an EwaybillScanDao held in a field and return its
 * answer. The network methods each start a new thread and return at once. Revoke results reach the
 * UI only through MessageUtils messages keyed by MessageHandlerEnum ordinals, while
 * sendScanDetails reports nothing back.
 */
package com.brilarix.express.accept.ewaybill.service;

import com.brilarix.express.accept.ewaybill.dao.EwaybillScanDao;
import com.brilarix.express.accept.ewaybill.entity.CreateScanLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillScanUploadEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanUploadEntity;
import com.brilarix.express.accept.ewaybill.entity.TruckUploadEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 扫描验货主界面Service层
 * 
 */
public class ScanLoadService extends BaseTask {
	private static final String TAG = ScanLoadService.class.getSimpleName();
	/**
	 * Every DAO call in this class goes through this one instance.
	 */
	EwaybillScanDao csanDao = new EwaybillScanDao();

	@Override
	public void execute() {

	}

	public ScanLoadService() {
		csanDao = new EwaybillScanDao();
	}

	/**
	 * @see 请求网络
	 * 
	 * @param entity
	 * @param operType
	 *            操作类型：添加扫描、取消扫描
	 */
	public void sendScanDetails(final ScanUploadEntity entity,
			final String operType) {
		// Fire and forget: the method returns before the request finishes, and a PdaException is
		// only printed. Callers get no success or failure signal from this method.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetWorkUtils.postDataByaScanSync2(
							entity.getId(), operType, entity.getTaskCode(),
							entity.getWblCode(), entity);
				} catch (PdaException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 修改状态为成功
	 */
	public boolean updateScanTaskState(String taskCode, String exeSuccess,
			String flag) {
		// The UI message is sent only when the DAO reports that the update succeeded. If sending
		// the message fails, the error is printed and the returned value does not change.
		boolean state = csanDao.updateTaskState(taskCode, exeSuccess, flag);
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

	public boolean updateScanDB(String taskCode, String labelCode, String weight) {
		return csanDao.updateScanDB(taskCode, labelCode, weight);
	}

	/**
	 * 查询当前taskcode下已扫描的list
	 * 
	 * @param taskCode
	 * @return
	 */
	public List<ScanListDBEntity> getScanListData(String taskCode) {
		List<ScanListDBEntity> list = null;
		// An empty task code returns a new empty list without querying the DAO, so that case never
		// yields null.
		if (StringUtils.isEmpty(taskCode)) {
			list = new ArrayList<ScanListDBEntity>();
		} else {
			list = csanDao.selectScanInfoFromDB(taskCode);
		}
		return list;
	}

	/**
	 * 确认当前是否有未上传成功的内容
	 * 
	 * @param taskCode
	 * @return
	 */
	public boolean checkUpLoadScanIsOrNoSuccess(String taskCode) {
		// Checks a single task; checkUpLoadScanIsOrNoSuccessAll asks the same question without a
		// task code.
		return csanDao.checkUpLoadScanIsOrNoSuccess(taskCode);
	}

	/**
	 * 确认当前是否有未上传成功的内容
	 * 
	 */
	public boolean checkUpLoadScanIsOrNoSuccessAll() {
		return csanDao.checkUpLoadScanIsOrNoSuccessAll();
	}

	/**
	 * 获得不同状态的scan数据集合
	 * 
	 * @return
	 */
	public List<ScanDBEntity> getScanListByStatus(String userCode) {
		return csanDao.getScanDBEntitysByStatus(userCode);
	}

	/**
	 * 获得不同状态的scan数据集合
	 * 
	 * @return
	 */
	public List<ScanDBEntity> getALLSanDBEntity(String userCode) {
		return csanDao.getAllScanData(userCode);
	}

	/**
	 * 清空scan表里面的数据
	 */
	public void deleteScanDate(String userCode) {
		csanDao.deleteScanDate(userCode);
	}

	/**
	 * 添加数据到tasklist表里面
	 * 
	 * @param createLoadTask
	 * @return
	 */
	public boolean addTaskInfoToDB(CreateScanLoadTaskEntity createLoadTask) {
		return csanDao.addTaskInfoToDB(createLoadTask);
	}

	/**
	 * 查出任务下面的所有列表数据
	 * 
	 * @param taskCode
	 * @return
	 */
	public List<ScanListDBEntity> getAllScanListData(String taskCode) {
		List<ScanListDBEntity> scanlist = csanDao.getAllScanListData(taskCode);
		return scanlist;
	}

	/**
	 * 数据保存数据库
	 * 
	 * @param scanEntity
	 * @return 是否成功
	 */
	public boolean addToScanDB(EwaybillScanUploadEntity scanEntity) {
		return csanDao.addToScanDB(scanEntity);
	}

	/**
	 * 验证运单号在数据库中该任务下是否已经存在
	 * 
	 * @return 是否存在
	 */
	public boolean checkLabelExists(String labelCode,String taskCode) {
		// Scoped to one task, unlike checkLabelExistsTruck, which checks the label code alone.
		return csanDao.checkLabelExists(labelCode, taskCode);
	}

	/**
	 * 判断扫描验货时该运单是否已取消过
	 * 
	 * @return 是否取消过
	 */
	public boolean checkIsRevoke(String labelCode,String taskCode) {
		return csanDao.checkIsRevoke(labelCode, taskCode);
	}

	/**
	 * 从字典表里根据wbillscanstyle查出web_code
	 * 
	 * @param type
	 * @return
	 */
	public String checkWebCodeByTye(String type) {
		return csanDao.checkWebCodeByTye(type);
	}

	/**
	 * 判断运单有没有扫描点，有没有多个扫描点(扫描点不能重复)
	 * 
	 * @param taskCode
	 * @param type
	 * @return
	 */
	public boolean checkWblCodeScan(String taskCode, String type) {
		return csanDao.checkWblCodeScan(taskCode, type);
	}

	/**
	 * 返回taskcode前先清空list的数据库
	 * 
	 * @param taskCode
	 */
	public void deleteTaskCode(String taskCode) {
		csanDao.deleteTaskCode(taskCode);
	}

	public void deleteTaskCodeByDay(String taskCode) {
		csanDao.deleteTaskCodeByDay(taskCode);
	}

	/**
	 * 按天删除扫描记录
	 * 
	 * @param taskCode
	 */
	public void deleteScanDateByDay(String taskCode) {
		csanDao.deleteScanDateByDay(taskCode);
	}

	/**
	 * 当前状态验证(return:Status)
	 * 
	 * @param taskCode
	 * @return
	 */
	public String checkUpLoadStatus(String taskCode) {
		return csanDao.checkUpLoadStatus(taskCode);
	}

	/**
	 * 检测Scan表里面是否存在值
	 * 
	 * @param requestBean
	 * @return
	 */
	public boolean checkRevoleScanIsExist(EwaybillScanUploadEntity requestBean) {
		return csanDao.checkRevoleScanIsExist(requestBean);
	}

	/**
	 * 取消扫描
	 * 
	 * @param requestBean
	 * @param type
	 *            设置类型
	 */
	public void revokeScanFromNet(final ScanUploadEntity requestBean,
			final String type) {
		// Sends the cancel request on a new thread. type is used as the request code, in the same
		// position where other calls pass codes such as ACCT_46.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetWorkUtils.postDataBySync(type, requestBean,
							String.class);
					// On success the UI receives type as the payload, with the success tag and
					// ordinal. Any exception instead sends the exception's message with the fail
					// tag. A failure to send that fail message is swallowed.
					MessageUtils
							.sendUIThreadMessage(
									type,
									"THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS",
									Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS
											.ordinal());
				} catch (Exception e) {
					try {
						MessageUtils
								.sendUIThreadMessage(
										e.getMessage(),
										"THREAD_MSG_CANCEL_SCAN_TASK_FAIL",
										Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_FAIL
												.ordinal());
					} catch (Exception ee) {
						ee.getMessage();
					}
				}
			}
		}).start();
	}

	/**
	 * Follows the same flow as revokeScanFromNet, but for a truck upload entity. It uses the same
	 * success and fail tags and ordinals, so the receiver sees the same message kinds for both.
	 */
	public void revokeScanTruckFromNet(final TruckUploadEntity requestBean,
			final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 网络接口
					NetWorkUtils.postDataBySync(type, requestBean,
							String.class);
					MessageUtils
							.sendUIThreadMessage(
									type,
									"THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS",
									Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS
											.ordinal());
				} catch (Exception e) {
					try {
						MessageUtils
								.sendUIThreadMessage(
										e.getMessage(),
										"THREAD_MSG_CANCEL_SCAN_TASK_FAIL",
										Constants.MessageHandlerEnum.THREAD_MSG_CANCEL_SCAN_TASK_FAIL
												.ordinal());
					} catch (Exception ee) {
						ee.getMessage();
					}
				}
			}
		}).start();
	}

	/**
	 * 检查运单是否可以取消扫描
	 * 
	 * @param label
	 * @param code
	 * 
	 */
	public boolean checkRevokeScan(String label, String code) {
		return csanDao.checkRevokeScan(label, code);
	}

	/**
	 * 修改Scan表的取消扫描状态
	 * 
	 * @param label
	 * @param code
	 * @param count
	 */

	public boolean revokeScanUpdate(String label, String code,
			int count) {
		return csanDao.revokeScanUpdate(label, code, count);
	}

	/**
	 * 取消扫描后该任务下的未交接的件数
	 * 
	 * @return
	 */
	public int getClearCount(String taskCode) {
		return csanDao.getClearCount(taskCode);
	}

	/**
	 * 从Scan数据库里面取出问题件导入信息
	 * 
	 * @param userCode
	 * @return
	 */
	public List<ScanDBEntity> getSanDBImportEntity(String userCode) {
		return csanDao.getSanDBImportEntity(userCode);
	}

	/**
	 * 验证运单号在数据库中是否已经存在
	 * 
	 * @param labelCode
	 * @return
	 */
	public boolean checkLabelExistsTruck(String labelCode) {
		return csanDao.checkLabelExistsTruck(labelCode);
	}

	/**
	 * 如果是导入那部门操作记录 和导入路由
	 * 
	 * @param taskCode
	 * @param label
	 * @return
	 */
	public EwaybillScanUploadEntity getEntityEwayBill(String taskCode,
			String label) {
		return csanDao.getEntityEwayBill(taskCode, label);
	}

	/**
	 * @see 更新webcode，time信息
	 * @param taskCode
	 * @param type
	 * @param wblCode
	 */
	public void dlvAsyncScanData(String taskCode, String type, String wblCode) {
		// Nothing is returned, so the caller cannot tell whether the DAO updated anything.
		csanDao.dlvAsyncScanData(taskCode, type, wblCode);
	}
}
