/*
 * Keeps loading tasks and their label scans in a local SQLite database for one scanning flow, and
 * every task and scan row written here gets types '1'. Tasks live in T_PDAM_ELESCANLOAD_TASKINFO.
 * Their exeSuccess status runs from '1' for running to '4' for handed over. Scans live in
 * T_PDAM_ELEANDLOAD_SCANMSG, keyed by taskCode and labelCode, with a revokeState of 'N' or 'Y'.
 * addTaskInfoToDB calls checkTaskCode before inserting, and addToScanDB calls checkLabelExists, so
 * a task code is stored once and a non-revoked label is stored once per task. revokeScanUpdate
 * sets a scan to 'Y' and updateScanDB sets it back to 'N'. The T_PDAM_ASYNCSCANDATA table is only
 * counted or deleted from here.
 */
package com.brilarix.express.accept.ewaybill.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.ewaybill.entity.CreateScanLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillScanUploadEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Single-value lookups and inserts use execute, executeDataSelectRtnStr and executeEx inherited
 * from CModuleDA; the check methods compare the looked-up value with the searched one and treat
 * null as not found.
 */
public class EwaybillScanDao extends CModuleDA{
	
	private static final String TAG = EwaybillScanDao.class.getSimpleName();
	
	/**
	 * 生成带引号的SQL字符串常量
	 */
	private static String quote(String value) {
		// String.valueOf turns a null argument into the text "null" before escaping.
		// sqlEscapeString wraps the value in single quotes and doubles any inner quote, so O'K
		// becomes 'O''K'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 获取所有装车任务    用作接收运单
	 * @return
	 */
	public List<ScanDBEntity> getAllScanData(String userCode) {
		//返回的list
		List<ScanDBEntity> list = null;
		// If no database handle is returned, the method returns null rather than an empty list.
		SQLiteDatabase db = DBHelper.openDatabase();
		// Rows come back in ascending status, but each kept row is inserted at index 0. The final
		// list therefore runs from the highest status down, e.g. today's tasks with status 1 then
		// 2 end up as [2, 1].
		String sql = "select taskCode,exeSuccess,uploadTime from T_PDAM_ELESCANLOAD_TASKINFO where exeSuccess in ('1','2','3','4') and types='1' and userCode=?" + " order by exeSuccess";
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userCode) });
			list = new ArrayList<ScanDBEntity>();
			
			try {
				while (cursor.moveToNext()) {
					
					ScanDBEntity scanEntity = new ScanDBEntity();
					scanEntity.setTaskCode(cursor.getString(0));//任务编号
					String flag = cursor.getString(1);////状态1执行中，2已完成，3已导入，4已交接
						if("1".equals(flag)){
							scanEntity.setExeStatus("执行中");
						}else if ("2".equals(flag)) {
							scanEntity.setExeStatus("已完成");
						}else if ("3".equals(flag)) {
							scanEntity.setExeStatus("已导入");
						}else if ("4".equals(flag)) {
							scanEntity.setExeStatus("已交接");
						}
					//取出时间
					String timeStr = cursor.getString(2);
					// parse reads only the leading yyyy-MM-dd part, so a stored value that has a
					// time after the date still parses to that day's midnight.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
					Date d1 = format.parse(timeStr);
					Date d2 = new Date(); 
					// Formatting today's date and parsing it back cuts the current time to
					// midnight, so d1 and d3 compare as whole days.
					Date d3 = format.parse(format.format(d2));
					// Today's tasks of any listed status are kept, and older tasks are kept only
					// while still status '1'. Tasks dated after today match neither branch and are
					// dropped.
					if (d1.equals(d3)) {//添加当天时间的数据
						list.add(0, scanEntity);//存储首先添加的元素
					}else if (d1.before(d3)) {//添加昨天之前的数据
						if ("1".equals(flag)) {//状态为1
							list.add(0, scanEntity);
						}
					}
					
				}
			} catch (Exception e) {
				MyLog.i(TAG,e.getMessage());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取所有已完成的装车任务  用作功能：导入、移动扫描、手工导入、复重
	 * @return
	 */
	public List<ScanDBEntity> getSanDBImportEntity(String userCode) {
		// Returns null when there is no database handle. Otherwise it returns a list in cursor
		// order, possibly empty.
		List<ScanDBEntity> list = null;
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = "select taskCode,exeSuccess from T_PDAM_ELESCANLOAD_TASKINFO "
				+ "where exeSuccess='2' " + "and types='1' and userCode=?";
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userCode) });
			list = new ArrayList<ScanDBEntity>();
	
			try {
				while (cursor.moveToNext()) {
	
					ScanDBEntity scanEntity = new ScanDBEntity();
					scanEntity.setTaskCode(cursor.getString(0));
					String flag = cursor.getString(1);
					// The query returns only status '2', so every entity here gets the finished
					// label.
					if ("2".equals(flag)) {
						scanEntity.setExeStatus("已完成");
					}
					list.add(scanEntity);
				}
			} catch (Exception e) {
				MyLog.i(TAG,e.getMessage());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		}
		
		return list;
	}
	
	
	/**
	 * 根据扫描缓存
	 * 判断是否应该进行扫描
	 * @param taskCode
	 * @return
	 */
	public List<ScanDBEntity> checkScanInfoFromDB(String taskCode) {
		return null;
	}
		
	/**
	 * Rows are deleted when their time text sorts before date('now'), the current UTC date as
	 * YYYY-MM-DD, so the comparison is textual on the date prefix. It returns true whenever both
	 * execSQL calls return without throwing.
	 */
	public boolean deleteExData() {
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql1 = "delete from T_PDAM_ELESCANLOAD_TASKINFO where uploadTime<date('now')";
		db.execSQL(sql1);
		String sql2 = "delete from T_PDAM_ELEANDLOAD_SCANMSG where scanTime<date('now')";
		db.execSQL(sql2);
		return true;
	}
	
	/**
	 * 删除当天之前的所有任务和扫描日志
	 */
	public void deleteScanDate(String userCode){
		// Runs the same two deletes as deleteExData, but reports nothing.
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql1 = "delete from T_PDAM_ELESCANLOAD_TASKINFO where uploadTime<date('now')";
		db.execSQL(sql1);
		String sql2 = "delete from T_PDAM_ELEANDLOAD_SCANMSG where scanTime<date('now')";
		db.execSQL(sql2);
	}	
	
	/**
	 * 查询所有扫描信息[正常件、导入件]
	 * @param taskCode
	 * @return
	 */
	public List<ScanListDBEntity> getAllScanListData(String taskCode) {
		SQLiteDatabase db = DBHelper.openDatabase();
		// Only non-revoked scans of types '1' for the task are read. The list is empty when none
		// match and null only when there is no database handle.
		String sql = "select taskCode,wblCode,labelCode,weight from T_PDAM_ELEANDLOAD_SCANMSG " + " where revokeState = 'N' and types = '1' and taskCode=?";
		List<ScanListDBEntity> list = new ArrayList<ScanListDBEntity>();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });
			try {
				while (cursor.moveToNext()) {
					ScanListDBEntity loadScanEntity = new ScanListDBEntity();
					loadScanEntity.setTaskCode(cursor.getString(0));
					loadScanEntity.setWblCode(cursor.getString(1));
					loadScanEntity.setLabelCode(cursor.getString(2));
					loadScanEntity.setWeight(cursor.getString(3));
					list.add(loadScanEntity);
				}
			} catch (Exception e) {
				MyLog.i(TAG,e.getMessage());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null && db.isOpen()){
					db.close();
				}
			}	
		}else{
			list = null;
		}
		return list;
	}

	/**
	 * 装车任务入库
	 * @param kdCreateLoadTask
	 * @return
	 */
	public boolean addTaskInfoToDB(CreateScanLoadTaskEntity kdCreateLoadTask) {
		//判断是否存在已存在
		boolean temp = false;
		// When checkTaskCode already finds the code, nothing is written and false is returned, so
		// a repeated create leaves the first row untouched.
		String taskCode = kdCreateLoadTask.getTaskCode();
		if (!checkTaskCode(taskCode)) {
			CTableInsert table = new CTableInsert("T_PDAM_ELESCANLOAD_TASKINFO");
			// Each insert gets a fresh UUID as primary key, so uniqueness of taskCode rests only
			// on the check above.
			String uuid = UUIDUtils.getUUID();//主键
			table.pushStr("id", uuid);
			table.pushStr("userCode", kdCreateLoadTask.getUserCode());
			table.pushStr("createDeptCode",kdCreateLoadTask.getCreateDeptCode());
			table.pushStr("createDeptName ",kdCreateLoadTask.getCreateDeptName());
			
			Date date = kdCreateLoadTask.getScanTime();
			// The scan time is stored as uploadTime, which the day filters in getAllScanData and
			// getPrintTasks and the cleanup deletes later compare against.
			String dateString = DateUtils.convertDateToString(date);//时间格式转换
			
			table.pushStr("uploadTime", dateString);
			table.pushStr("taskCode", taskCode);
			// New tasks start at status '1', the status that getScanDBEntitysByStatus and
			// checkWebCodeByTye search for.
			table.pushStr("exeSuccess", "1");// 执行中
			table.push("types", "1"); // 移动扫描
			execute(table);
			temp = true;
		}
		return temp;
	}

	
	/**
	 * 添加扫描记录到数据库
	 * @param requestBean
	 * @return
	 */
	public boolean addToScanDB(EwaybillScanUploadEntity requestBean) {
		//返回值
		boolean temp = false;
		try {
			//标签编号
			String labelCode = "";
			// A 14-character waybill code serves as the label code by itself. Any other length has
			// the label suffix appended, e.g. waybill "A1" with label "003" gives "A1003".
			// checkRevoleScanIsExist derives the code the same way.
			if(requestBean.getWblCode().length() == 14){//处理标签号为14的
				labelCode = requestBean.getWblCode();
			}else{//单票件
				labelCode = requestBean.getWblCode() + requestBean.getLabelCode(); 
			}
			String taskCode = requestBean.getTaskCode();
			
			//判断是否存在已存在
			if (!checkLabelExists(labelCode,taskCode)) {
				CTableInsert table = new CTableInsert("T_PDAM_ELEANDLOAD_SCANMSG");
				
				table.pushStr("id", requestBean.getId());//主键
				
				Date date = requestBean.getScanTime();
				String dateString = DateUtils.convertDateToString(date);//时间格式转换 
				
				table.pushStr("scanTime", dateString);
				table.pushStr("labelCode", labelCode);
				table.pushStr("wblCode", requestBean.getWblCode());
				table.pushStr("taskCode", requestBean.getTaskCode());
				table.pushStr("scanFlag", requestBean.getScanFlag());
			    // A new scan starts unsynced ('1'), not revoked ('N') and with a revoke count of
			    // '0'. getClearCount later sums that count.
			    table.pushStr("syncStatus", "1");// 1表示未同步
			    table.pushStr("revokeState", "N");// N表示未撤销
			    table.pushStr("countrevokeStates", "0");
			    table.pushStr("weight", requestBean.getWeight()); // 扫描重量
			    table.pushStr("types", "1"); // 移动扫描
			    table.pushStr("revenueCode",requestBean.getRevenueCode());
			    table.pushStr("revenueName",requestBean.getRevenueName());
			    execute(table);
			    temp = true;
			}
		} catch (Exception e) {
			MyLog.i(TAG,e.getMessage());
		}
		return temp;
	}

	/**
	 * 根据任务编号查询装车任务编号是否存在
	 * @param taskCode 任务编号
	 * @return
	 */
	public boolean checkTaskCode(String taskCode) {
		// True only when the looked-up value equals taskCode. A null or different value counts as
		// absent.
		String sql = "select taskCode from  T_PDAM_ELESCANLOAD_TASKINFO  where types = '1' and  taskCode=" + quote(taskCode);
		String rtn = executeDataSelectRtnStr(sql);
		return rtn != null && rtn.equals(taskCode);
	}

	/**
	 * 根据标签code与任务code查询是否已经存在
	 * @param labelCode 标签code
	 * @param taskCode 任务编号
	 * @return
	 */
	public boolean checkLabelExists(String labelCode,String taskCode) {
		String sql = "select labelCode from  T_PDAM_ELEANDLOAD_SCANMSG  where revokeState ='N' and types = '1' and taskCode=" + quote(taskCode) + " and labelCode=" + quote(labelCode);
		String rtn = executeDataSelectRtnStr(sql);
		return rtn != null && rtn.equals(labelCode);
	}
	
	/**
	 * 判断标签是否已被撤销
	 * @param labelCode 标签code
	 * @param taskCode 任务编号
	 * @return
	 */
	public boolean checkIsRevoke(String labelCode,String taskCode) {
		String sql = "select labelCode from  T_PDAM_ELEANDLOAD_SCANMSG  where revokeState ='Y' and types = '1' and taskCode=" + quote(taskCode) + " and labelCode=" + quote(labelCode);
		String rtn = executeDataSelectRtnStr(sql);
		return rtn != null && rtn.equals(labelCode);
	}

	/**
	 * 根据类型查询"执行中"的任务编号
	 * @param type 任务类型
	 * @return 任务编号
	 */
	public String checkWebCodeByTye(String type) {
		// The query has no ordering, so if several tasks of this type are running, the query alone
		// does not decide which code comes back. A null result is passed to the caller unchanged.
		String sql = "select taskCode from  T_PDAM_ELESCANLOAD_TASKINFO  where exeSuccess ='1' and types = " + quote(type) + " ";
		String rtn = executeDataSelectRtnStr(sql);
		return rtn;
	}

	/**
	 * 根据任务编号查询是否已有未撤销的扫描
	 * @param taskCode
	 * @param type
	 * @return
	 */
	public boolean checkWblCodeScan(String taskCode, String type) {
		// True when the task has at least one non-revoked scan of the given type.
		String sql = "select taskCode from  T_PDAM_ELEANDLOAD_SCANMSG  where  revokeState='N' and  types = " + quote(type) + " and taskCode=" + quote(taskCode) + " ";
		String rtn = executeDataSelectRtnStr(sql);
		return rtn != null && rtn.equals(taskCode);
	}
	
	/**
	 * 根据任务编号删除任务
	 * @param taskCode  任务编号
	 */
	public void deleteTaskCode(String taskCode){
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = "delete from T_PDAM_ELESCANLOAD_TASKINFO where taskCode=?";
		// Removes the task row whatever its type; its scan rows in the other table remain.
		db.execSQL(sql, new Object[] { taskCode });
	}
	
	/**
	 * 删除超过3天的装车任务
	 * @param taskCode 任务编号
	 */
	public void deleteTaskCodeByDay(String taskCode) {
		SQLiteDatabase db = DBHelper.openDatabase();
		// julianday gives local today minus the date part of uploadTime in days, and only a gap
		// above 3 deletes. A task uploaded 4 days ago gives 4 > 3 and is removed; one from 3 days
		// ago stays.
		String sql = "delete from T_PDAM_ELESCANLOAD_TASKINFO where taskCode=?"
				+ " and (julianday(date('now','localtime'))-julianday(date(uploadTime)))>3";
				db.execSQL(sql, new Object[] { taskCode });
	}

	/**
	 * 删除超过3天的扫描数据
	 * @param taskCode 任务编号
	 */
	public void deleteScanDateByDay(String taskCode) {
		SQLiteDatabase db = DBHelper.openDatabase();
		// Same 3-day rule as deleteTaskCodeByDay, measured on scanTime. Only scans of the given
		// task are affected.
		String sql = "delete from T_PDAM_ELEANDLOAD_SCANMSG where taskCode=?"
				+ " and (julianday(date('now','localtime'))-julianday(date(scanTime)))>3";
		db.execSQL(sql, new Object[] { taskCode });
	}

	/**
	 * 判断该标签是否不在已完成、已导入或已交接的任务中
	 * @param labelCode 标签编号
	 */
	public boolean checkLabelExistsTruck(String labelCode) {
		// The subquery finds tasks where this label has a non-revoked scan. The outer query keeps
		// those tasks with status 2, 3 or 4.
		String sql = "select taskCode  from  T_PDAM_ELESCANLOAD_TASKINFO  where taskCode in ( select taskCode from T_PDAM_ELEANDLOAD_SCANMSG  where  labelCode=" + quote(labelCode) + " and types='1' and revokeState='N') and exeSuccess in('2','3','4') and types = '1'";
		String rtn = executeDataSelectRtnStr(sql);
		// The sense is the reverse of the other check methods: true means the label is in no
		// finished, imported or handed-over task, so it may be scanned.
		if(rtn == null || "".equals(rtn)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 更新状态
	 * @param taskCode 任务code
	 * @param exeSuccess 更新的状态
	 * @return
	 */
	public boolean updateTaskState(String taskCode, String exeSuccess,String flag) {
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = null;
		boolean b = false;

		// Both flags build the same statement. Any other flag leaves sql null, and the method
		// returns false without writing.
		if ("success".equals(flag)) {// 其他
			sql = "update T_PDAM_ELESCANLOAD_TASKINFO  set exeSuccess=?"
					+ " where types = '1' and  taskCode=?";
		}
		if ("scan".equals(flag)) {// 导入
			sql = "update T_PDAM_ELESCANLOAD_TASKINFO  set exeSuccess=?"
					+ " where types = '1' and taskCode=?";
		}
		try {
			if (sql != null) {
				// Returns true once execSQL completes, even if no task row matched.
				db.execSQL(sql, new Object[] { exeSuccess, taskCode });
				b = true;
			}
		} catch (SQLException e) {
			MyLog.i(TAG,e.getMessage());
		}finally{
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
		return b;
	}

	
	/**
	 * 修改状态更新重量
	 * @param taskCode 任务code
	 * @param labelCode 标签code
	 * @param weight    重量
	 * @return
	 */
	public boolean updateScanDB(String taskCode, String labelCode,
			String weight) {
		SQLiteDatabase db = DBHelper.openDatabase();
		boolean b = false;
		// Sets revokeState back to 'N' and overwrites the weight, which restores a scan that
		// revokeScanUpdate marked 'Y'. True means only that the statement ran without an
		// exception.
		String sql = "update T_PDAM_ELEANDLOAD_SCANMSG set revokeState='N' ,weight =?"
					+ "  where types = '1' and taskCode=?"
					+ " and labelCode = ? ";
		try {
			if (sql != null) {
				db.execSQL(sql, new Object[] { weight, taskCode, labelCode });
				b = true;
			}
		} catch (SQLException e) {
			MyLog.i(TAG,e.getMessage());
		}finally{
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
		return b;
	}

	
	/**
	 * 查询所有扫描信息[正常件、导入件]
	 * @param taskCode
	 * @return
	 */
	public List<ScanListDBEntity> selectScanInfoFromDB(String taskCode) {
		// Runs the same filter as getAllScanListData and gives the same null-versus-empty result.
		SQLiteDatabase db = DBHelper.openDatabase();
		// 查询没有被撤销的标签
		String sql = "select taskCode,wblCode,labelCode,weight from T_PDAM_ELEANDLOAD_SCANMSG "
				+ " where revokeState = 'N'"
				+ "and types='1' and taskCode=?";
		List<ScanListDBEntity> list = new ArrayList<ScanListDBEntity>();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });

			try {
				while (cursor.moveToNext()) {
					ScanListDBEntity loadScanEntity = new ScanListDBEntity();
					loadScanEntity.setTaskCode(cursor.getString(0));
					loadScanEntity.setWblCode(cursor.getString(1));
					loadScanEntity.setLabelCode(cursor.getString(2));
					loadScanEntity.setWeight(cursor.getString(3));
					list.add(loadScanEntity);
				}
			} catch (Exception e) {
				MyLog.i(TAG,e.getMessage());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null && db.isOpen()){
					db.close();
				}
			}
		}else{
			list = null;
		}
		return list;
	}

	
	/**
	 * 根据任务code查看是否同步异步上传数据
	 * @param taskCode 任务code
	 * @return true ：还有没有上传成功的扫描数据   false：无可以操作
	 */
	public boolean checkUpLoadScanIsOrNoSuccess(String taskCode) {
		boolean b = false;
		int num = 0;
		SQLiteDatabase db = DBHelper.openDatabase();
		// count(1) always yields exactly one row, so the loop reads a single number: the task's
		// async rows whose asyncstate is not 3.
		String sql = "select count(1) num  from  T_PDAM_ASYNCSCANDATA  where asyncstate <> 3 and taskCode=?";
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });
			try {
				while (cursor.moveToNext()) {
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		// True when at least one such row remains. With no database handle, num stays 0 and the
		// result is false.
		if(num > 0){
			b = true;
		}
	}
		return b;
}
	/**
	 * 所有装车任务
	 * @return true ：还有没有上传成功的扫描数据   false：无可以操作
	 */
	public boolean checkUpLoadScanIsOrNoSuccessAll() {
		boolean b = false;
		int num = 0;
		SQLiteDatabase db = DBHelper.openDatabase();
		// Same count as checkUpLoadScanIsOrNoSuccess, taken across all tasks.
		String sql = "select count(1) num  from  T_PDAM_ASYNCSCANDATA  where asyncstate <> 3 ";
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		if(num > 0){
			b = true;
		}
	}
		return b;
}

	
	/**
	 * 根据状态查询未完成的任务 用于其他装车
	 * @param userCode 要区分身份信息
	 * @return
	 */
	public List<ScanDBEntity> getScanDBEntitysByStatus(String userCode) {
		List<ScanDBEntity> list = null;
		SQLiteDatabase db = DBHelper.openDatabase();
		// Only taskCode is filled on each entity; the status is left unset even though it is
		// selected.
		String sql = "select taskCode,exeSuccess from T_PDAM_ELESCANLOAD_TASKINFO where exeSuccess ='1'"
				+ "and types='1' and userCode=?";
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userCode) });
			list = new ArrayList<ScanDBEntity>();
	
			try {
				while (cursor.moveToNext()) {
					ScanDBEntity scanEntity = new ScanDBEntity();
					scanEntity.setTaskCode(cursor.getString(0));
					list.add(scanEntity);
				}
			} catch (Exception e) {
				MyLog.i(TAG,e.getMessage());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		}	
		return list;
	}


	/**
	 * 根据任务编号  查看上传状态
	 * @param taskCode 任务编号
	 * @return
	 */
	public String checkUpLoadStatus(String taskCode) {
		// Returns the raw status digit, or whatever executeDataSelectRtnStr gives for no row. The
		// lookup is not limited to types '1'.
		String sql = "select exeSuccess from  T_PDAM_ELESCANLOAD_TASKINFO  where taskCode=" + quote(taskCode);
		String rtn = executeDataSelectRtnStr(sql);
		return rtn;
	}
	
	
	/**
	 * 获取全部需要打印的当天装车任务
	 * @return
	 */
	public List<ScanDBEntity> getPrintTasks(String userCode) {
		//返回的list
		List<ScanDBEntity> list = null;
		SQLiteDatabase db = DBHelper.openDatabase();
		//查询一天内已完成，已导入，已交接的数据
		String sql = "select taskCode,exeSuccess,isPrint from T_PDAM_ELESCANLOAD_TASKINFO where exeSuccess in ('2','3','4') and datetime(uploadTime) > datetime('now','start of day') and types='1' and userCode=?";
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userCode) });
			list = new ArrayList<ScanDBEntity>();		
			try {
				while (cursor.moveToNext()) {
					ScanDBEntity scanEntity = new ScanDBEntity();
					scanEntity.setTaskCode(cursor.getString(0));//任务编号
					String flag = cursor.getString(1);////状态1执行中，2已完成，3已导入，4已交接
					if ("2".equals(flag)) {
						scanEntity.setExeStatus("已完成");
					}else if ("3".equals(flag)) {
						scanEntity.setExeStatus("已导入");
					}else if ("4".equals(flag)) {
						scanEntity.setExeStatus("已交接");
					}
					// isPrint is passed on as stored; updatePrintStatus later sets it to '1'.
					scanEntity.setIsPrint(cursor.getString(2));//打印状态
					list.add(scanEntity);
				}
			} catch (Exception e) {
				MyLog.i(TAG,e.getMessage());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
		}
		return list;
	}
	
	

	/**
	 * 更新装车任务的打印状态
	 * @param ewaybills
	 * @return
	 */
	public boolean updatePrintStatus(List<ScanDBEntity> ewaybills) {
		int size = ewaybills.size();
		//没有数据
		if (size < 1) {
			return false;
		}
		
		SQLiteDatabase db = DBHelper.openDatabase();
		//批量更新打印状态sql
		String sql = "update T_PDAM_ELESCANLOAD_TASKINFO set isPrint = '1' " +
				"where taskCode in (?";
		Object[] args = new Object[size];
		// The first placeholder is already in the SQL text, so the loop starts at index 1. For 3
		// tasks this yields "in (?, ?, ?)" with args [c0, c1, c2].
		args[0] = ewaybills.get(0).getTaskCode();
		//拼接SQL字符串
		StringBuffer sqlBuffer = new StringBuffer();
		for (int i = 1; i < size; i++) {
			sqlBuffer.append(", ?");
			args[i] = ewaybills.get(i).getTaskCode();
		}
		sql += sqlBuffer.toString() + ")";

		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException e) {
			MyLog.i(TAG,e.getMessage());
		} finally{
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
		
		return false;

	}
	
	/***
	 * 判断是否存在扫描标签
	 * @param requestBean 请求bean
	 * @return true ：该任务下已存在该标签的扫描记录
	 */
	public boolean checkRevoleScanIsExist(EwaybillScanUploadEntity requestBean) {
		// A null request returns false before the label code is derived.
		if(requestBean == null){
			return false;
		}
		String taskCode = requestBean.getTaskCode();
		// 标签编号
		String labelCode = "";
		if (requestBean.getWblCode().length() == 14) {// 处理标签号为14的
			labelCode = requestBean.getWblCode();
		} else {// 单票件
			labelCode = requestBean.getWblCode() + requestBean.getLabelCode();
		}

		// This query filters on neither revokeState nor types, so a revoked scan still counts as
		// existing.
		String sql = "select taskCode,labelCode from T_PDAM_ELEANDLOAD_SCANMSG "
				+ "where taskCode=" + quote(taskCode) + " and labelCode="
				+ quote(labelCode);
		return executeEx(sql);
	}
	
	/**
	 * 判断是否存在未撤销的扫描
	 * @param lcode
	 * @param taskCode
	 * @return
	 */
	public boolean checkRevokeScan(String lcode,String taskCode) {
		// Only non-revoked scans count, of any type.
		String sql = "select taskCode,labelCode from T_PDAM_ELEANDLOAD_SCANMSG  where revokeState='N' and taskCode=" + quote(taskCode) + " and labelCode=" + quote(lcode);
		return executeEx(sql);
	}

	/**
	 * 撤销扫描并记录撤销次数
	 * @param lcode
	 * @param taskCode
	 * @return
	 */
	public boolean revokeScanUpdate(String lcode,String taskCode,int count) {
		boolean temp = false;
			SQLiteDatabase db = DBHelper.openDatabase();
			// The caller supplies the new count; the method does not add to it. count is an int,
			// so its text needs no escaping. Every row for the task and label is marked, of any
			// type.
			String sql = "update T_PDAM_ELEANDLOAD_SCANMSG set revokeState='Y' , "
					+ "countrevokeStates = '"+count+"' where taskCode=?"
					+ " and labelCode=?";
			try {
				db.execSQL(sql, new Object[] { taskCode, lcode });
				temp = true;
			} catch (SQLException e) {
				MyLog.i(TAG, e.getMessage());
			} finally {
				if (db != null&& db.isOpen()) {
					db.close();
				}
			}
			return temp;
		}
		
		/**
		 * 获取撤销次数
		 * @param taskCode
		 * @return
		 */
		public int getClearCount(String taskCode) {
			SQLiteDatabase db = DBHelper.openDatabase();
			// Sums the revoke counts over all the task's rows, revoked or not. With no rows
			// SQLite's sum returns NULL, and the null check below turns that into 0.
			String sql = "select sum(countrevokeStates) from T_PDAM_ELEANDLOAD_SCANMSG  where taskCode=?";
			String count = "0";
			if (db != null) {
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });
				try {
					while (cursor.moveToNext()) {
						count = cursor.getString(0);
					}
				} catch (Exception e) {
					MyLog.i(TAG,e.getMessage());
				}finally{
					if(cursor!=null){
						cursor.close();
					}
					if(db!=null && db.isOpen()){
						db.close();
					}
				}
			}
			if(count == null){
				 count = "0";
			}
			return Integer.valueOf(count);
		}

	
		/**
		 * 查询该任务下已撤销的标签扫描信息
		 * @param taskCode
		 * @param label
		 * @return
		 */
		public EwaybillScanUploadEntity getEntityEwayBill(String taskCode,String label) {
			SQLiteDatabase db = DBHelper.openDatabase();
			String sql = "select labelCode,taskCode,wblCode,scanFlag,weight from T_PDAM_ELEANDLOAD_SCANMSG  "
					+ "where revokeState='Y' and types = '1' and taskCode=? and labelCode = ?";
			// When a database handle exists, an entity is always returned. With no matching row
			// its fields stay unset, and with several matches the last row's values win.
			EwaybillScanUploadEntity entity = null;
			if(db!=null){
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode), String.valueOf(label) });
				entity = new EwaybillScanUploadEntity();
				
				try {
					while (cursor.moveToNext()) {
						entity.setLabelCode(cursor.getString(0));
						entity.setTaskCode(cursor.getString(1));
						entity.setWblCode(cursor.getString(2));
						entity.setScanFlag(cursor.getString(3));
						entity.setWeight(cursor.getString(4));
					}
				} catch (Exception e) {
					MyLog.i(TAG,e.getMessage());
				}finally{
					if(cursor!=null){
						cursor.close();
					}
					if(db!=null){
						db.close();
					}
				}
			}
			return entity;
		}
		
		/**
		 * 根据任务编号获取revenueCode
		 */
		public String getRevenueCode(String taskCode){
			// Looks at any scan row of the task, revoked or not. The query has no ordering, so if
			// the rows hold different codes, the query does not fix which one is returned.
			String sql = "SELECT revenueCode FROM T_PDAM_ELEANDLOAD_SCANMSG WHERE taskCode=" + quote(taskCode);
			String retStr = executeDataSelectRtnStr(sql);
			return retStr;
		}
		
		/**
		 * 根据任务编号获取revenueName
		 */
		public String getRevenueName(String taskCode){
			String sql = "SELECT revenueName FROM T_PDAM_ELEANDLOAD_SCANMSG WHERE taskCode="
					+ quote(taskCode);
			String retStr = executeDataSelectRtnStr(sql);
			return retStr;
		}
		
		public void dlvAsyncScanData(String taskCode, String opertype, String wblCode){
			// Removes only async rows where all three values match; each value is quoted through
			// quote.
			String sql="DELETE FROM T_PDAM_ASYNCSCANDATA WHERE wblCode=" + quote(wblCode) + " AND taskCode = " + quote(taskCode) + " AND opertype= " + quote(opertype);
			execute(sql);
		}

}
