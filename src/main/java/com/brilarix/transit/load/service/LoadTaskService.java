/*
 * Bridges the load-task screens to the remote service and to local storage. Simple task operations
 * post a request through NetWorkUtils under a fixed operation key and return or discard the reply.
 * The two detail refreshes pull waybill rows from the server and merge them with rows already
 * stored for the task: unseen rows are inserted, known rows take their stored scan state, and
 * strongly scanned rows are dropped. The package refresh stores only packages not yet held locally
 * and then returns the full local list. The result field is instance state reused by every package
 * refresh.
 */
package com.brilarix.transit.load.service;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.transit.load.dao.LoadTaskListDao;
import com.brilarix.transit.load.dao.LoadTextViewDao;
import com.brilarix.transit.load.dao.TranspacketageDao;
import com.brilarix.transit.load.entity.CreateLoadTask;
import com.brilarix.transit.load.entity.CreateLoadTaskResult;
import com.brilarix.transit.load.entity.DeleteLoadTaskEntity;
import com.brilarix.transit.load.entity.FinishLoadTaskEntity;
import com.brilarix.transit.load.entity.GetLoadTaskEntity;
import com.brilarix.transit.load.entity.GetLoadTaskReqEntity;
import com.brilarix.transit.load.entity.LoadCrgDetail;
import com.brilarix.transit.load.entity.LoadScanDBEntity;
import com.brilarix.transit.load.entity.LoadScanEntity;
import com.brilarix.transit.load.entity.RfshExpressTaskDetailReqEntity;
import com.brilarix.transit.load.entity.RfshLoadPackageReqEntity;
import com.brilarix.transit.load.entity.RfshLoadPackageResEntity;
import com.brilarix.transit.load.entity.RfshLoadTaskDetailReqEntity;
import com.brilarix.transit.load.entity.SubmitLoadTaskEntity;
import com.brilarix.transit.load.entity.TransPackagedbEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 装车任务接口Service
 */
public class LoadTaskService {

	/**
	 * Used as the log tag when errors are written through MyLog.
	 */
	private String TAG = LoadTaskService.class.getSimpleName();
	private TranspacketageDao transpacketageDao = new TranspacketageDao();
	private LoadTaskListDao loadtaskListDao = new LoadTaskListDao();
	private LoadTextViewDao dao = new LoadTextViewDao();
	/**
	 * Package list from the latest rfshLoadPackage call. Each refresh clears it first and then
	 * replaces it with the network reply.
	 */
	List<RfshLoadPackageResEntity> result;

	/**
	 * 
	 * 创建装车任务接口
	 *
	 * @Desc
	 * @param createLoadTask
	 * @throws PdaException
	 */
	public CreateLoadTaskResult createLoadTask(CreateLoadTask createLoadTask)
			throws PdaException {
		// The request is posted under the LOAD_02 key and the reply is mapped to
		// CreateLoadTaskResult. Nothing is caught here, so a PdaException from the call reaches
		// the caller.
		CreateLoadTaskResult result = NetWorkUtils.postDataBySync(
				"LOAD_02", createLoadTask,
				CreateLoadTaskResult.class);
		return result;
	}

	/**
	 * 
	 * 获取装车任务接口
	 *
	 * @Desc
	 * @param entity
	 * @return
	 * @throws PdaException
	 */
	public List<GetLoadTaskEntity> getLoadTask(GetLoadTaskReqEntity entity)
			throws PdaException {
		// Same pattern as createLoadTask, except that the reply is mapped to a list of
		// GetLoadTaskEntity.
		List<GetLoadTaskEntity> result = NetWorkUtils.postDataBySyncForList(
				"LOAD_01", entity, GetLoadTaskEntity.class);
		return result;
	}

	/**
	 * 
	 * 装车刷新普运任务明细
	 *
	 * @Desc
	 * @param entity
	 * @return
	 * @throws PdaException
	 */
	public List<LoadScanDBEntity> rfshLoadTask(RfshLoadTaskDetailReqEntity entity)
			throws PdaException {
		/** 获取请求回来的数据 */
		List<LoadCrgDetail> result = NetWorkUtils.postDataBySyncForList(
				"LOAD_03", entity, LoadCrgDetail.class);
		// The task code comes from the request, not from each returned row, and it selects which
		// stored waybills the merge compares against.
		String taskCode = entity.getTaskCode();
		/** 将请求数据和本地已存在的数据综合起来 */
		List<LoadScanDBEntity> finalLocalentity = finalLocalentity(result,
				taskCode, false);

		return finalLocalentity;
	}

	/**
	 * 
	 * 结束装车任务
	 *
	 * @Desc
	 * @param entity
	 * @throws PdaException
	 */
	public String finishLoadTask(FinishLoadTaskEntity entity)
			throws PdaException {
		// The reply body is returned as a raw String and is not checked here.
		String result = NetWorkUtils.postDataBySync("LOAD_05",
				entity,String.class);
		return result;
	}

	/**
	 * 
	 * 提交装车任务
	 *
	 * @Desc
	 * @param entity
	 * @throws PdaException
	 */
	public void submitLoadTask(SubmitLoadTaskEntity entity) throws PdaException {
		// The reply is mapped to Object and discarded, so only an exception signals failure.
		NetWorkUtils.postDataBySync("LOAD_06", entity,
				Object.class);
	}

	/**
	 * 
	 * 删除装车任务
	 *
	 * @Desc
	 * @param entity
	 * @throws PdaException
	 */
	public void deleteLoadTask(DeleteLoadTaskEntity entity) throws PdaException {
		// Works like submitLoadTask but under the LOAD_12 key.
		NetWorkUtils.postDataBySync("LOAD_12", entity,
				Object.class);
	}
	
	/**
	 * 
	 * 刷新打包列表
	 *
	 * @Desc
	 * @param entity
	 * @param status
	 * @return
	 * @throws BusiException
	 */
	public List<TransPackagedbEntity> rfshLoadPackage(RfshLoadPackageReqEntity entity,String status)
			throws BusiException {
		// Emptying the previous list first means a failed request below leaves an empty list in
		// place, not the last reply.
		if(result != null){
			result.clear();
		}
		// A network failure is only logged. The method carries on with the emptied list, or with
		// null on the first call, and still returns what is stored locally.
		try {
			result = NetWorkUtils.postDataBySyncForList("LOAD_REF_PACK_LIST",
					entity, RfshLoadPackageResEntity.class);
		} catch (PdaException e) {
			MyLog.e(TAG, e.getMessage());
		}
		List<RfshLoadPackageResEntity> temp = new ArrayList<RfshLoadPackageResEntity>();
		List<TransPackagedbEntity> allpackageinfolist;
		try {
			if ( result!= null) {
				
				// Codes already stored for these packages are looked up once, so a repeated
				// refresh inserts each returned waybill code only if it is missing locally.
				List<String> listbyTaskno = transpacketageDao.getPackagListbyTaskno(result);
				
				for (RfshLoadPackageResEntity item : result) {
					if(!listbyTaskno.contains(item.getWblCode())){
						temp.add(item);
						transpacketageDao.addPackageInfo(item, status);
					}
				}
			}
			// The returned list is read from local storage filtered by the request, so packages
			// stored by earlier refreshes appear even when the network call failed.
			allpackageinfolist = transpacketageDao.getAllpackageinfolist(entity);
		} catch (BusiException e) {
			MyLog.e(TAG, e.getMessage());
			// Storage errors are logged and then rethrown to the caller with the same message.
			throw new BusiException(e.getMessage());
		}
		return allpackageinfolist;
	}
	
	/**
	 * 
	 * 装车刷新快运任务明细
	 *
	 * @Desc
	 * @param entity
	 * @return
	 * @throws PdaException
	 */
	public List<LoadScanDBEntity> rfshLoadTaskExpress(RfshExpressTaskDetailReqEntity entity)
			throws PdaException {
		/** 获取请求回来的数据 */
		List<LoadCrgDetail> result = NetWorkUtils.postDataBySyncForList(
				"LOAD_REF_EXP_LIST", entity,LoadCrgDetail.class);
		// Identical to rfshLoadTask except for the LOAD_REF_EXP_LIST key and the express flag
		// passed to the merge.
		String taskCode = entity.getTaskCode();
		/** 将请求数据和本地已存在的数据综合起来 */
		List<LoadScanDBEntity> finalLocalentity = finalLocalentity(result,
				taskCode, true);

		return finalLocalentity;
	}
	
	/**
	 * 
	 * change the type
	 *
	 * @Desc
	 * @param result
	 * @param taskCode
	 * @param isExpress
	 * @return
	 * @throws BusiException 
	 */
	private List<LoadScanDBEntity> finalLocalentity(List<LoadCrgDetail> result,
			String taskCode,boolean isExpress) throws BusiException {
		// Read before any insert below, so it holds only the codes stored for this task before
		// this refresh.
		List<String> waybillcodeList = loadtaskListDao.getWaybillcodeList(taskCode);
		LoadScanDBEntity loadScanDBEntity;
		List<LoadScanDBEntity> finalList = new ArrayList<LoadScanDBEntity>();
		// A null or empty reply yields an empty list, and nothing is inserted or removed.
		if (result != null && result.size() != 0) {
			for (LoadCrgDetail detailitem : result) {
				loadScanDBEntity = new LoadScanDBEntity();
				// Defaults for a row never scanned. The stored-state step below overwrites them
				// for waybills already held locally.
				loadScanDBEntity.setScanNum("0");
				loadScanDBEntity.setIsStrongScan("N");
				loadScanDBEntity.setStatus("未扫描");
				loadScanDBEntity.setLabelCode("");
				loadScanDBEntity.setWblCode(detailitem.getWblCode());
				loadScanDBEntity.setTaskCode(detailitem.getTaskCode());
				// 快运按库存数平摊体积和重量，否则按件数平摊
				if(isExpress){
					// Example: weight 30.0 with stockQty 3 stores 10.0 per unit. A zero weight or
					// a non-positive stockQty keeps the raw total.
					if(detailitem.getWeight()>0.0&&detailitem.getStockQty()>0){
						loadScanDBEntity.setWeight(detailitem.getWeight()/detailitem.getStockQty());
					}else{
						loadScanDBEntity.setWeight(detailitem.getWeight());
					}
					if(detailitem.getVolume()>0.0&&detailitem.getStockQty()>0){
						loadScanDBEntity.setVolume(detailitem.getVolume()/detailitem.getStockQty());
					}else{
						loadScanDBEntity.setVolume(detailitem.getVolume());

					}
				}else{
					// Example: volume 1.2 with 4 pieces stores 0.3 per piece. A zero or negative
					// count keeps the total unchanged, which also avoids dividing by zero.
					if(detailitem.getWeight()>0.0&&detailitem.getPieces()>0){
						loadScanDBEntity.setWeight(detailitem.getWeight()/detailitem.getPieces());
					}else{
						loadScanDBEntity.setWeight(detailitem.getWeight());
					}
					if(detailitem.getVolume()>0.0&&detailitem.getPieces()>0){
						loadScanDBEntity.setVolume(detailitem.getVolume()/detailitem.getPieces());
					}else{
						loadScanDBEntity.setVolume(detailitem.getVolume());

					}
				}
				loadScanDBEntity.setCargoName(detailitem.getCargoName());
				loadScanDBEntity.setTransType(detailitem.getTransType());
				loadScanDBEntity.setAcctDeptCode(detailitem.getAcctDeptCode());
				loadScanDBEntity.setAcctDeptName(detailitem.getAcctDeptName());
				loadScanDBEntity.setArrDeptCode(detailitem.getArrDeptCode());
				loadScanDBEntity.setArrDeptName(detailitem.getArrDeptName());
				loadScanDBEntity.setInInvtTime(detailitem.getInInvtTime());
				loadScanDBEntity.setChgStatus(detailitem.getChgStatus());
				loadScanDBEntity.setIsNessary(detailitem.getIsNessary());
				loadScanDBEntity.setRemark(detailitem.getRemark());
				loadScanDBEntity.setPacking(detailitem.getPacking());
				loadScanDBEntity.setIsVal(detailitem.getIsVal());
				loadScanDBEntity.setBeJoinCar(detailitem.getBeJoinCar());
				loadScanDBEntity.setStockQty(detailitem.getStockQty());
				loadScanDBEntity.setLoadPieces(detailitem.getLoadPieces());
				loadScanDBEntity.setPieces(detailitem.getPieces());
				loadScanDBEntity.setSerialNoStr(detailitem.getSerialNoStr());
				loadScanDBEntity.setUnPackingStr(detailitem.getUnPackingStr());
				loadScanDBEntity.setValAreaSerNoStr(detailitem
						.getValAreaSerNoStr());
				loadScanDBEntity.setPackAreaSerNoStr(detailitem
						.getPackAreaSerNoStr());
				loadScanDBEntity.setStationNumber(detailitem.getStationNumber());
				loadScanDBEntity.setIsModifyStr(detailitem.getIsModifyStr());
				loadScanDBEntity.setCustDistName(detailitem.getCustDistName());
				loadScanDBEntity.setFreightPosition(detailitem
						.getFreightPosition());
				loadScanDBEntity.setBeEWaybill(detailitem.getBeEWaybill());
				finalList.add(loadScanDBEntity);
			}
		}
		// An explicit Iterator is used so rows can be removed while traversing, which a for-each
		// loop over finalList would not allow.
		Iterator<LoadScanDBEntity> iterator = finalList.iterator();
		while(iterator.hasNext()){
			loadScanDBEntity = iterator.next();
			if (waybillcodeList.contains(loadScanDBEntity.getWblCode())) {
				LoadScanDBEntity dbEntity = loadtaskListDao.getwaybillinfo(loadScanDBEntity);
				// The constant is compared first, so a null stored flag counts as not strongly
				// scanned and the row is kept.
				if ("Y".equals(dbEntity.getIsStrongScan())) {
					iterator.remove();
				}else{
					// The stored scan count, flag, status and label replace the defaults, so a
					// refresh does not reset progress already recorded on this device.
					loadScanDBEntity.setScanNum(dbEntity.getScanNum());
					loadScanDBEntity.setIsStrongScan(dbEntity.getIsStrongScan());
					loadScanDBEntity.setStatus(dbEntity.getStatus());
					loadScanDBEntity.setLabelCode(dbEntity.getLabelCode());
				}
			} else {
				// 把请求回来的单号插入到本地
				if (!StringUtils.isEmpty(loadScanDBEntity.getTaskCode())) {
					loadtaskListDao.insertLoadTaskToDB(loadScanDBEntity);
				}
			}
		}
		return finalList;
	}

	/**
	 * 
	 * 装车扫描
	 *
	 * @Desc
	 * @param entity
	 * @param taskCode
	 * @throws PdaException
	 */
	public void scanLoadTask(LoadScanEntity entity, String taskCode)
			throws PdaException {
		// The scan is sent with the entity id, the LOAD_04 key, the task code and the waybill code
		// alongside the entity itself.
		NetWorkUtils.postDataByaScanSync2(entity.getId(),"LOAD_04", taskCode, entity.getWblCode(),
				entity);
	}
	
	/**
	 * 
	 * 取消装车扫描
	 *
	 * @Desc
	 * @param entity
	 * @param taskCode
	 * @throws PdaException
	 */
	public void cancelScanLoadTask(LoadScanEntity entity, String taskCode)
			throws PdaException {
		// Mirrors scanLoadTask under the LOAD_08 key with the same arguments.
		NetWorkUtils.postDataByaScanSync2(entity.getId(),"LOAD_08", taskCode, entity.getWblCode(),entity);
	}
	

	/**
	 * 
	 * 查询包的信息
	 *
	 * @Desc
	 * @param taskno
	 * @param packageno
	 */
	public TransPackagedbEntity getPackageEntityTasknoAndPackage(String taskno,
			String packageno) throws BusiException {
		// Reads the single stored package for this task and package number.
		return transpacketageDao.getPackageEntityTasknoAndPackage(taskno,
				packageno);
	}
	
	/**
	 * 
	 * 更新状态
	 *
	 * @Desc
	 * @param taskno
	 * @param packageno
	 * @param status
	 */
	public void updateStatus(String taskno,String packageno,String status) throws BusiException{
		// The task number and package number pick the stored package whose status is rewritten.
		transpacketageDao.updateStatus(taskno, packageno, status);
	}

	/**
	 * 
	 * 插入接口返回的包信息
	 *
	 * @Desc
	 * @param entity
	 * @param status
	 * @throws BusiException 
	 */
	public void addPackageInfo(RfshLoadPackageResEntity entity, String status) throws BusiException{
		transpacketageDao.addPackageInfo(entity, status);

	}

	
	/**
	 * 
	 * 更改普运直接包的扫描状态
	 *
	 * @Desc
	 * @param status
	 * @param taskCode
	 * @param wblCode
	 * @throws BusiException 
	 */
	public void updateScanStatus(String status,String taskCode,String wblCode) throws BusiException{
		// Changes the stored scan status of the waybill row keyed by task code and waybill code.
		loadtaskListDao.updateScanStatus(status, taskCode, wblCode);
	}
	
	/**
	 * 
	 * 更改扫描总数
	 *
	 * @Desc
	 * @param scanNum
	 * @param taskCode
	 * @param wblCode
	 * @throws BusiException 
	 */
	public void updateScanNum(String scanNum,String taskCode,String wblCode) throws BusiException{
		// The count is passed through as a string and stored for the row keyed by task code and
		// waybill code.
		loadtaskListDao.updateScanNum(scanNum, taskCode, wblCode);
	}
	
	/**
	 * 
	 * 转换entity
	 *
	 * @Desc
	 * @param entity
	 * @param status
	 * @param isStrongScan
	 * @throws BusiException 
	 */
	public void addPackageInfobyLoadScanEntity(LoadScanEntity entity,String status,Integer isStrongScan) throws BusiException{
		// Stores a scanned package built from the scan entity, with the given status and
		// strong-scan value.
		transpacketageDao.addPackageInfobyLoadScanEntity(entity, status,isStrongScan);
	}
	
	/**
	 * 
	 * 判断标签号是否可扫
	 *
	 * @Desc
	 * @param labelCode
	 * @param wblCode
	 * @param taskCode
	 * @return
	 */
	public boolean isLabelCodeScan(String labelCode,String wblCode,String taskCode){
		// Returns false whenever no label is stored for this waybill and task.
		boolean is=false;
		String labelCode2 = dao.getLabelCode(wblCode, taskCode);
		if(!StringUtils.isEmpty(labelCode2)){
			//如果是一票一标的话
			if(labelCode2.length()==4){
				if(labelCode.equals(labelCode2)){
					is=true;					
				}else{
					is=false;
				}
			}else{
				// Otherwise the stored value is treated as a slash-separated list. For example,
				// with "0001/0002/0003" stored, scanning "0002" returns true. The loop keeps
				// running after a match, but the result stays true.
				String [] split =labelCode2.split("/");
				 is =false;
				for(int i = 0;i<split.length;i++){
					if(labelCode.equals(split[i])){
						is=true;
					}
				}
			}
		}
		return is;
	}
	
	
	
	/**
	 * 
	 * 删除包信息
	 *
	 * @Desc
	 * @param entity
	 * @throws BusiException 
	 */
	public void deletepackageinfo(LoadScanEntity entity) throws BusiException{
		// Deletes the stored package that matches the scan entity.
		transpacketageDao.deletePackageinfo(entity);
	}
	
	/**
	 * 
	 * 计算总扫描数
	 *
	 * @Desc
	 * @param scatter
	 * @param express
	 * @return
	 */
	public String calTotalRepeNum(String scatter,String express){
		// Both inputs must be "count/total" strings with numeric parts. A missing slash throws
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		String [] scatters = scatter.split("/");
		String [] expresss = express.split("/");
		// The sums are doubles turned into text, so "3/10" plus "2/5" yields "5.0/15.0", not
		// "5/15".
		String totalRepe = (Double.valueOf(scatters[0])+Double.valueOf(expresss[0]))+"";
		String totalSize = (Double.valueOf(scatters[1])+Double.valueOf(expresss[1]))+"";
		String returnNum = totalRepe+"/"+totalSize;
		return returnNum;
	}
	
	
}
