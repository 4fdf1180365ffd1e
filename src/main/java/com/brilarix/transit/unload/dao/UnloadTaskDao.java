/*
 * Writes unloading-task records into local SQLite tables. Each insert method builds a CTableInsert
 * whose table and column names are the name() of a private enum constant, fills it from the
 * matching entity, adds a fresh UUID as id and hands it to the inherited execute. Any list in an
 * entity is reduced to its first element, so each call builds a single row. addUnloadTaskGetList
 * and clearUnloadTaskGetList open their own database through DBHelper, turn a SQLException into a
 * BusiException carrying only its message, and close the database in finally.
 */
package com.brilarix.transit.unload.dao;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.unload.entity.CreateTaskResultEntity;
import com.brilarix.transit.unload.entity.CreateUnldTaskEntity;
import com.brilarix.transit.unload.entity.FnshUnldTaskScanEntity;
import com.brilarix.transit.unload.entity.GetUnldTaskEntity;
import com.brilarix.transit.unload.entity.SubmitUnldTaskEntity;

/**
 * 
 *
 * 卸车任务dao，保存卸车任务相关信息
 * @class UnloadTaskDao.java
 *
 */
public class UnloadTaskDao extends CModuleDA {
	
	/**
	 * Columns of T_PDA_CREATEUNLOAD_TASK; the last constant is the table name. Because name() is
	 * used verbatim, renaming or respelling any constant changes the column or table written, so
	 * these must match the schema exactly, including mixed-case spellings such as
	 * userCodes_usercode.
	 */
	private enum CREATEUNLOADTASK{
		id,
		scanTime,
		userCode,
		pdaCode,
		platformCode,
		receiptCodes,
		truckCode,
		userCodes_usercode,
		userCodes_flag,
		taskCode,
		T_PDA_CREATEUNLOAD_TASK
	}
	
	/**
	 * Columns of T_PDA_UNLOAD_INS_DETAIL, the table cleared by clearUnloadTaskGetList; the last
	 * constant is the table name.
	 */
	private enum UNLOADTASKDETAIL {
		id,
		taskCode,
		status,
		truckCode,
		platformNo,
		billNo,
		unloadOrderType,
		userCodes,
		T_PDA_UNLOAD_INS_DETAIL
	}
	
	/**
	 * Columns of T_PDA_CREATEUNLOADTASK_RESULT; note userCodes_userCode here differs in case from
	 * userCodes_usercode in CREATEUNLOADTASK, and each spelling is written as it stands.
	 */
	private enum CREATEUNLOADTASKRESULT {
		id,
		createUser,
		userCodes_userCode,
		userCodes_flag,
		taskCode,
		unloadType,
		T_PDA_CREATEUNLOADTASK_RESULT
	}
	
	/**
	 * Columns of T_PDA_FINISH_UNLOAD; the last constant is the table name.
	 */
	private enum FINISHUNLOAD{
		id,
		wblCode,
		scanUser,
		pdaCode,
		deptCode,
		labelCode,
		scanFlag,
		scanTime,
		scanType,
		syncStatus,
		uploadTime,
		taskCode,
		scanStatus,
		pieces,
		count,
		pdaType,
		T_PDA_FINISH_UNLOAD
	}
	
	/**
	 * Columns of T_PDA_SUBMIT_UNLOAD; the last constant is the table name.
	 */
	private enum SUBMITUNLOAD {
		id,
		pdaCode,
		scanTime,
		userCode,
		taskCode,
		userCodes,
		isForceSmt,
		T_PDA_SUBMIT_UNLOAD
	}
	
	/**
	 * 
	 * 插入卸车任务信息（具体信息）
	 * @param getUnldTaskEntity 获取卸车任务实体
	 * @param dbReader 数据库连接
	 * @return void
	 * 
	 *
	 */
	public void insertUnloadTaskInsList(GetUnldTaskEntity getUnldTaskEntity,SQLiteDatabase dbReader){
		CTableInsert unloadTaskInsert=new CTableInsert(UNLOADTASKDETAIL.T_PDA_UNLOAD_INS_DETAIL.name());
		// A new UUID is generated on every call, and nothing here looks for an existing row with
		// the same taskCode, so inserting the same entity twice builds two rows with different
		// ids.
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.id.name(),UUIDUtils.getUUID());
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.taskCode.name(),getUnldTaskEntity.getTaskCode());
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.status.name(),getUnldTaskEntity.getStatus());
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.truckCode.name(),getUnldTaskEntity.getTruckCode());
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.platformNo.name(),getUnldTaskEntity.getPlatformNo());
		// Only the first bill in getBillNos() is stored, both its number and its unloadOrderType;
		// an empty list throws IndexOutOfBoundsException before execute is reached.
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.billNo.name(),getUnldTaskEntity.getBillNos().get(0).getBillNo());
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.unloadOrderType.name(), getUnldTaskEntity.getBillNos().get(0).getUnloadOrderType());
		
		// A null userCodes list is stored as an empty string, but an empty non-null list still
		// throws on get(0).
		unloadTaskInsert.pushStr(UNLOADTASKDETAIL.userCodes.name(), 
				                 getUnldTaskEntity.getUserCodes() == null ? "" : getUnldTaskEntity.getUserCodes().get(0)); //插入列表时为单个工号
		
		// The row is written only here, after every column is pushed, so an exception from any
		// getter above leaves the table unchanged.
		execute(unloadTaskInsert);
	}
	
	/**
	 * 
	 * 插入创建卸车任务的信息
	 * @param createUnldTaskEntity 创建卸车任务实体
	 * @param dbReader 数据库连接
	 * @return void
	 * 
	 *
	 */
	public void insertCreateUnloadTask(CreateUnldTaskEntity createUnldTaskEntity ,SQLiteDatabase dbReader){
		CTableInsert createTaskInsert = new CTableInsert(
				CREATEUNLOADTASK.T_PDA_CREATEUNLOAD_TASK.name());
		createTaskInsert.pushStr(CREATEUNLOADTASK.id.name(),
				           UUIDUtils.getUUID());
		// The scan time is stored as the text of its toString(); a null scan time throws
		// NullPointerException.
		createTaskInsert.pushStr(CREATEUNLOADTASK.scanTime.name(),
				           createUnldTaskEntity.getScanTime().toString());
		createTaskInsert.pushStr(CREATEUNLOADTASK.userCode.name(),
				           createUnldTaskEntity.getUserCode());
		createTaskInsert.pushStr(CREATEUNLOADTASK.pdaCode.name(),
				           createUnldTaskEntity.getPdaCode());
		createTaskInsert.pushStr(CREATEUNLOADTASK.platformCode.name(),
				           createUnldTaskEntity.getPlatformCode());
		// Only the first receipt code is kept; further codes in the list are dropped.
		createTaskInsert.pushStr(CREATEUNLOADTASK.receiptCodes.name(),
				           createUnldTaskEntity.getReceiptCodes().get(0));
		createTaskInsert.pushStr(CREATEUNLOADTASK.truckCode.name(),
				           createUnldTaskEntity.getTruckCode());
		// userCodes_usercode and userCodes_flag are both read from the same first entry of
		// getUserCodes(), so the two columns always describe one user.
		createTaskInsert.pushStr(CREATEUNLOADTASK.userCodes_usercode.name(),
				           createUnldTaskEntity.getUserCodes().get(0).getUserCode());
		createTaskInsert.pushStr(CREATEUNLOADTASK.userCodes_flag.name(),
				           createUnldTaskEntity.getUserCodes().get(0).getFlag());
		createTaskInsert.pushStr(CREATEUNLOADTASK.taskCode.name(),
				           createUnldTaskEntity.getTaskCode());
		
		execute(createTaskInsert);
	}
	
	/**
	 * Records the result of creating an unload task: createUser, taskCode, unloadType and the code
	 * and flag of the first userCodes entry, one row per call.
	 */
	public void insertCreateUnloadTaskResult(CreateTaskResultEntity createTaskResultEntity,SQLiteDatabase dbReader) {
		CTableInsert createTaskResultInsert = new CTableInsert(
				CREATEUNLOADTASKRESULT.T_PDA_CREATEUNLOADTASK_RESULT.name());
		createTaskResultInsert.pushStr(CREATEUNLOADTASKRESULT.id.name(),
				           UUIDUtils.getUUID());
		createTaskResultInsert.pushStr(CREATEUNLOADTASKRESULT.createUser.name(),
				           createTaskResultEntity.getCreateUser());
		createTaskResultInsert.pushStr(CREATEUNLOADTASKRESULT.userCodes_userCode.name(),
				           createTaskResultEntity.getUserCodes().get(0).getUserCode());
		createTaskResultInsert.pushStr(CREATEUNLOADTASKRESULT.userCodes_flag.name(),
				           createTaskResultEntity.getUserCodes().get(0).getFlag());
		createTaskResultInsert.pushStr(CREATEUNLOADTASKRESULT.taskCode.name(),
				           createTaskResultEntity.getTaskCode());
		createTaskResultInsert.pushStr(CREATEUNLOADTASKRESULT.unloadType.name(),
				           createTaskResultEntity.getUnloadType());		
		execute(createTaskResultInsert);
	}
	
	/**
	 * 插入完成卸车扫描信息
	 * @param finnishUnldScanEntity
	 * @param dbReader
	 */
	public void insertFinishUnload(
			FnshUnldTaskScanEntity finnishUnldScanEntity, SQLiteDatabase dbReader) {
		CTableInsert finishUnloadInsert = new CTableInsert(
				FINISHUNLOAD.T_PDA_FINISH_UNLOAD.name());
		finishUnloadInsert.pushStr(FINISHUNLOAD.id.name(),
				           UUIDUtils.getUUID());
		finishUnloadInsert.pushStr(FINISHUNLOAD.wblCode.name(),
				           finnishUnldScanEntity.getWblCode());
		finishUnloadInsert.pushStr(FINISHUNLOAD.scanUser.name(),
				           finnishUnldScanEntity.getScanUser());
		finishUnloadInsert.pushStr(FINISHUNLOAD.pdaCode.name(),
				           finnishUnldScanEntity.getPdaCode());
		finishUnloadInsert.pushStr(FINISHUNLOAD.deptCode.name(),
				           finnishUnldScanEntity.getDeptCode());
		finishUnloadInsert.pushStr(FINISHUNLOAD.labelCode.name(),
				           finnishUnldScanEntity.getLabelCode());
		finishUnloadInsert.pushStr(FINISHUNLOAD.scanFlag.name(),
				           finnishUnldScanEntity.getScanFlag());
		// Both scanTime and uploadTime are stored through toString(), so each must be non-null or
		// the insert fails before execute.
		finishUnloadInsert.pushStr(FINISHUNLOAD.scanTime.name(),
				           finnishUnldScanEntity.getScanTime().toString());
		finishUnloadInsert.pushStr(FINISHUNLOAD.scanType.name(),
				           finnishUnldScanEntity.getScanType());
		// syncStatus, pieces and count go through push, unlike the other columns, which use
		// pushStr.
		finishUnloadInsert.push(FINISHUNLOAD.syncStatus.name(),
				           finnishUnldScanEntity.getSyncStatus());
		finishUnloadInsert.pushStr(FINISHUNLOAD.uploadTime.name(),
				           finnishUnldScanEntity.getUploadTime().toString());
		finishUnloadInsert.pushStr(FINISHUNLOAD.taskCode.name(),
				           finnishUnldScanEntity.getTaskCode());
		finishUnloadInsert.pushStr(FINISHUNLOAD.scanStatus.name(),
				           finnishUnldScanEntity.getScanStatus());
		
		finishUnloadInsert.push(FINISHUNLOAD.pieces.name(),
				           finnishUnldScanEntity.getPieces()    );
		finishUnloadInsert.push(FINISHUNLOAD.count.name(),
				           finnishUnldScanEntity.getCount()    );
		finishUnloadInsert.pushStr(FINISHUNLOAD.pdaType.name(),
				           finnishUnldScanEntity.getPdaType());
		execute(finishUnloadInsert);
	}
	
	/**
	 * 插入提交卸车任务实体
	 * @param submitUnldTaskEntity 提交卸车任务实体
	 * @param dbReader
	 */
	public void insertSubmitUnload(SubmitUnldTaskEntity submitUnldTaskEntity,SQLiteDatabase dbReader) {
		
		CTableInsert submitUnloadInsert = new CTableInsert(SUBMITUNLOAD.T_PDA_SUBMIT_UNLOAD.name());
		submitUnloadInsert.pushStr(SUBMITUNLOAD.id.name(), UUIDUtils.getUUID());
		submitUnloadInsert.pushStr(SUBMITUNLOAD.pdaCode.name(),
				                   submitUnldTaskEntity.getPdaCode());
		submitUnloadInsert.pushStr(SUBMITUNLOAD.scanTime.name(),
				                   submitUnldTaskEntity.getScanTime().toString());
		submitUnloadInsert.pushStr(SUBMITUNLOAD.userCode.name(),
				submitUnldTaskEntity.getUserCode());
		submitUnloadInsert.pushStr(SUBMITUNLOAD.taskCode.name(),
				                   submitUnldTaskEntity.getTaskCode());

		// Only the first entry of getUserCodes() is stored; an empty list throws
		// IndexOutOfBoundsException.
		submitUnloadInsert.pushStr(SUBMITUNLOAD.userCodes.name(),
				             submitUnldTaskEntity.getUserCodes().get(0));
		submitUnloadInsert.pushStr(SUBMITUNLOAD.isForceSmt.name(),
				                   submitUnldTaskEntity.getIsForceSmt());
		execute(submitUnloadInsert);		
	}
	
	/**
	 * 
	 * 插入返回的单个卸车任务信息
	 * @param getUnldTaskEntity
	 * @throws BusiException 插入错误
	 * @return void
	 * 
	 *
	 */
	public void addUnloadTaskGetList(GetUnldTaskEntity getUnldTaskEntity) throws BusiException {

		// Each call opens its own connection and closes it in finally, so this method needs no
		// open database from the caller.
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			insertUnloadTaskInsList(getUnldTaskEntity,db);
		} catch (SQLException e) {
			// The original SQLException is not kept as a cause; callers see only its message
			// inside the BusiException.
			throw new BusiException(e.getMessage());
		} finally {
			// Runs on success and on failure, so the connection is closed even when the insert
			// throws.
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * 
	 * 删除所有卸车任务获取列表，保证每次卸车任务列表都是最新的
	 * @throws BusiException 删除错误
	 * @return void
	 * 
	 *
	 */
	public void clearUnloadTaskGetList() throws BusiException{
		SQLiteDatabase db = DBHelper.openDatabase();
		// The delete has no WHERE clause, so every row in the task-detail table is removed,
		// leaving rows added afterwards through addUnloadTaskGetList as the whole list.
		String stmtUnload = "delete from "+UNLOADTASKDETAIL.T_PDA_UNLOAD_INS_DETAIL.name();
		try {
			// A SQLException here is rethrown as a BusiException, and the database is still closed
			// in finally.
			db.execSQL(stmtUnload);
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null)
				db.close();
		}
	}

}
