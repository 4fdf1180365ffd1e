/*
 * Runs the SQLite reads and writes for truck loading: load tasks in T_PDAM_LOAD_TASKINFO, their
 * label scans in T_PDAM_LOAD_SCANMSG, and a count of pending rows in T_PDAM_ASYNCDATA. Task state
 * lives in exeSuccess as 1, 2 or 3. A scan is revoked by setting revokeState to Y rather than by
 * deleting it, so the scan queries filter on revokeState 'N', except checkRevoleScanIsExist.
 * Queries and updates open a connection with DBHelper.openDatabase and close it before returning,
 * while the inserts go through the inherited execute.
 */
package com.brilarix.express.delivery.truckload.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.delivery.truckload.entity.RevokeScanReqEntity;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 类名称: TruckLoadDao
 * TruckLoadDao 对车辆装载中所有的数据库操作
 * 
 */
public class TruckLoadDao extends CModuleDA {
	
	/**
	 * Tag for logging the messages of caught exceptions.
	 */
	private static final String TAG = TruckLoadDao.class.getSimpleName();

	/** 
	 * addTaskInfoToDB  添加任务到数据库
	 * 
	 * @param kdCreateLoadTask 按任务创建装载对象
	 * @return true 如果任务有效,插入成功,反之,false 
	 *         
	 */
	public boolean addTaskInfoToDB(CreateLoadTaskEntity kdCreateLoadTask){
		//先去检查数据库中，是否存在该任务号 
		//若有，则放弃插入
		//若无，则插入
		boolean rtn;
		// The insert runs only when no row has this task code. A repeated code returns false
		// without touching the table.
		if (!checkTaskCode(kdCreateLoadTask.getTaskCode())) { // 不存在
			// A new task gets a random UUID as its id and state 1, which selectLoadTask shows as
			// not started.
			CTableInsert ins = new CTableInsert("T_PDAM_LOAD_TASKINFO");
			// 主键
			ins.pushStr("id", UUIDUtils.getUUID());
			// 登录人code
			ins.pushStr("userCode", kdCreateLoadTask.getUserCode());
			// 创建部门
			ins.pushStr("createDeptCode", kdCreateLoadTask.getCreateDeptCode());
			// 创建部门名称
			ins.pushStr("createDeptName ", kdCreateLoadTask.getCreateDeptName());
			// 装载任务号
			ins.pushStr("taskCode", kdCreateLoadTask.getTaskCode());
			// 执行状态: 1 未执行
			ins.pushStr("exeSuccess", "1");
			ins.pushStr("deliveryCode", kdCreateLoadTask.getDeliveryCode());
			ins.pushStr("platformCode", kdCreateLoadTask.getPlatformCode());
			// 车辆
			ins.pushStr("truckCode", kdCreateLoadTask.getTruckCode());
			ins.pushStr("orgCode", kdCreateLoadTask.getOrgCode());
			execute(ins);
			rtn = true;
		} else { // 存在
			rtn = false;
		}
		return rtn;
	}
	
	/** 
	 * checkTaskCode  检查当前的任务是否已经存在
	 * 
	 * @param taskcode 任务号
	 * @return true 如果已经存在,反之,false
	 */
	public boolean checkTaskCode(String taskcode){
		//---检查任务号是否存在
		String sql = "select taskCode from  T_PDAM_LOAD_TASKINFO " 
				+ " where taskCode=?"; //$NON-NLS-1$
		// selectFirstString gives null when there is no row, no database, or a failed query, so
		// all three read as not existing.
		String rtn = selectFirstString(sql, new String[] { String.valueOf(taskcode) });
		if (rtn==null||!rtn.equals(taskcode)) {
			return false;
		}
		return true;
	}

	/** 
	 * addToScanDB  装车扫描录入数据库
	 * 
	 * @param entity 扫描实体
	 * @param labelCode 标签号
	 * @return true 如果插入成功,反之,false
	 */
	public boolean addToScanDB(LoadScanEntity entity,String labelCode) {
		boolean flag=false;
		// Any exception from the check, the date conversion or the insert is caught below and
		// logged, and flag stays false.
		try {
			String taskCode = entity.getTaskCode();
			// Only a non-revoked scan of the same label in the same task blocks the insert. A
			// label that was revoked can therefore be scanned again and gets a new row.
			if(!checkLabelExists(labelCode,taskCode)){
				CTableInsert insert = new CTableInsert("T_PDAM_LOAD_SCANMSG");
				// The id comes from the caller's entity and is not generated here.
				insert.pushStr("id", entity.getId());
				//扫描时间
				insert.pushStr("scanTime", DateUtils.convertDateToString(entity.getScanTime()));
				//标签号
				insert.pushStr("labelCode", labelCode);
				//运单号
				insert.pushStr("wblCode", entity.getWblCode());
				//任务号
				insert.pushStr("taskCode", taskCode);
				//扫描标记
				insert.pushStr("scanFlag", entity.getScanFlag());
				//同步状态
				insert.push("syncStatus", 1);
				//撤销状态
				insert.pushStr("revokeState", "N");
				execute(insert);
				flag = true;
			}
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
		}
		
		return flag;
	}
	
	/** 
	 * selectScanInfoFromDB  查询任务中未撤销的扫描信息
	 * 
	 * @param taskCode 任务号
	 * @return 查找出的结果集合
	 */
	public List<LoadScanInfoEntity> selectScanInfoFromDB(String taskCode){
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = "select taskCode,wblCode,labelCode" +
					" from T_PDAM_LOAD_SCANMSG  where revokeState = 'N'" +
					" and taskCode=?"; //$NON-NLS-1$
		// With no connection the result becomes null, while a task without scans gives an empty
		// list.
		List<LoadScanInfoEntity> list = new ArrayList<LoadScanInfoEntity>();
		if (db != null) { // 表示数据库已经连接
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });
			try {
				// Rows come in query order. An exception stops the loop, and the rows already read
				// are still returned.
				while (cursor.moveToNext()) {
					LoadScanInfoEntity loadScanEntity = new LoadScanInfoEntity();
					loadScanEntity.setTaskCode(cursor.getString(0));
					loadScanEntity.setWblCode(cursor.getString(1));
					loadScanEntity.setLabelCode(cursor.getString(2));
					list.add(loadScanEntity);
				}

			} catch (Exception e) {
				MyLog.i(TAG, e.getMessage());
			}finally{
				if(cursor!=null){cursor.close();}
				if((db!=null)&&db.isOpen()){db.close();}
			}
		}else{ // db为null
			list = null;
		}
		return list;
	}
	
	/**
	 * selectLoadTask  查询用户未执行和执行中的装载任务
	 * 
	 * @param userCode 用户工号
	 * @return 任务列表,数据库未连接时为null
	 */
	public List<TruckLoadEntity> selectLoadTask(String userCode){
		SQLiteDatabase db =DBHelper.openDatabase();		
		String sql = "select taskCode,userCode" +                           //查询三个字段
				",exeSuccess from T_PDAM_LOAD_TASKINFO where exeSuccess in ('1','2') and userCode=?";
		// This stays null when the database cannot be opened, unlike the empty list returned for a
		// user with no open tasks.
		List<TruckLoadEntity> list = null;
		if (db != null) { // 表示数据库已经连接
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userCode) });
			list = new ArrayList<TruckLoadEntity>();
			try{
				// An exception on any row ends the loop, but the rows read before it are still
				// returned.
				while (cursor.moveToNext()) {
					TruckLoadEntity entity = new TruckLoadEntity();
					entity.setTaskCode(cursor.getString(0));
					entity.setUserCode(cursor.getString(1));
					String state = cursor.getString(2);
					// The raw state becomes display text: 1 becomes 未执行 and 2 becomes 执行中.
					if(state.equals("1")){
						entity.setExeState("未执行");
					}					
					if(state.equals("2")){
						entity.setExeState("执行中");
					}					
					list.add(entity);
				}

			}catch (Exception e) {
				MyLog.i(TAG, e.getMessage());
			}finally{
				if(cursor!=null){cursor.close();}
				if(db!=null){db.close();}
			}
		}
		return list;
	}
	
	/** 
	 * updateLoadTaskState  将任务状态改为未执行
	 * 
	 * @param taskCode 任务号
	 * @return 更新是否成功
	 */
	public boolean updateLoadTaskState(String taskCode) {
		// This puts the task back to state 1 whatever its current state is.
		String sql = "update T_PDAM_LOAD_TASKINFO  set exeSuccess='1' where taskCode=?";
		return executeUpdate(sql, new Object[] { String.valueOf(taskCode) });
	}
	
	/** 
	 * updateTaskState  在装车扫描界面,将状态修改成执行完成或者执行中
	 * 
	 * @param taskCode 任务号
	 * @param flag 状态标识 success 或 scan
	 * @return true 如果更新成功,反之,false
	 */
	public boolean updateTaskState(String taskCode,String flag) {
		boolean rtn = false;
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = null;
		//1 未执行   2 执行中   3 执行完成
		if("success".equals(flag)){
			sql = "update T_PDAM_LOAD_TASKINFO  set exeSuccess='3' where taskCode=?";
		}
		if("scan".equals(flag)){
			sql = "update T_PDAM_LOAD_TASKINFO  set exeSuccess='2' where taskCode=?";
		}
		if(sql != null){
			try{
				// Only SQLException is caught. rtn is true whenever execSQL returns, whether or
				// not a row matched the task code.
				db.execSQL(sql, new Object[] { String.valueOf(taskCode) });
				rtn = true;
			}catch (SQLException e) {
				MyLog.i(TAG, e.getMessage());
			}finally{
				if((db != null) && db.isOpen()){
					db.close();
				}
			}

		}else if((db != null) && db.isOpen()){
			db.close();
		}
			
		
		return rtn;
	}
	
	/** 
	 * revokeScanUpdate 撤销动作 将数据库中的一个字段 revokeState 改变状态 不会真正删除
	 * 
	 * @param labelCode 标签号
	 * @param taskCode 任务号
	 * @return 更新成功与否返回一个{@code true} 或者 {@code false}
	 */
	public boolean revokeScanUpdate(String labelCode,String taskCode){
		boolean temp = false;
		SQLiteDatabase db = DBHelper.openDatabase();
		// The row stays in the table with revokeState Y, which hides it from selectScanInfoFromDB,
		// checkLabelExists and checkRevokeScan.
		String sql = "update T_PDAM_LOAD_SCANMSG set revokeState='Y' where "
					+"taskCode=? and labelCode=?";
		try{
			db.execSQL(sql, new Object[] { String.valueOf(taskCode), String.valueOf(labelCode) });
			// true means the statement ran, even if no row matched this task and label.
			temp = true;
		} catch (SQLException e) {
			 MyLog.i(TAG, e.getMessage());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return temp;
	}
	
	/** 
	 * checkLabelExists 校验是否存在这个标签号
	 * 
	 * @param labelCode 标签号
	 * @param taskCode 任务号
	 * @return {@code true} 如果存在，反之 {@code false} 
	 */
	public  boolean checkLabelExists(String labelCode,String taskCode){ 
        //---检查标签号是否存在
        String sql = "select labelCode from  T_PDAM_LOAD_SCANMSG " 
					+ " where revokeState ='N' and taskCode=?"
					+ " and labelCode=?";
        // Only non-revoked scans match, so a revoked label reads as absent. No row, no database or
        // a failed query all return false.
        String rtn = selectFirstString(sql, new String[] { String.valueOf(taskCode), String.valueOf(labelCode) });
        if (rtn==null||!rtn.equals(labelCode))
            return false;
        return true;
  }	
	
	
	/** 
	 * checkUpLoadScanIsOrNoSuccess 校验当前任务是否还有未上传成功的数据
	 * 
	 * @param taskCode 任务号
	 * @return {@code true} 如果还有未上传成功的数据，反之{@code false}
	 */
	public  boolean checkUpLoadScanIsOrNoSuccess(String taskCode){
		boolean result = false;
		boolean flag = false;
		int num = 0;
		SQLiteDatabase db = DBHelper.openDatabase();
        //---统计未上传成功的记录数
        String sql = "select count(1) num  from  T_PDAM_ASYNCDATA "
        		+ " where asyncstate <> 3"
        		+ " and taskCode=?";
		// With no database the result stays false, the same as a task with nothing pending.
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });
			try {
				while (cursor.moveToNext()) {
					// count(1) yields a single row, so num ends up as the number of this task's
					// rows whose asyncstate is not 3.
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			if(num > 0){
				flag = true;
			}
			result = flag;
		}
		
		return result;
	}
	
	/** 
	 * deleteNoExeTask  删除未执行的任务
	 * 
	 * @param truckLoadEntity 任务entity
	 * @return {@code true} 如果任务返回执行成功，反之{@code false}
	 */
	public boolean deleteNoExeTask(TruckLoadEntity truckLoadEntity){
		String taskCode = truckLoadEntity.getTaskCode();
		// The task is marked state 3 rather than removed, which is enough to drop it from
		// selectLoadTask because that method reads only states 1 and 2.
		String sql = "update T_PDAM_LOAD_TASKINFO  set exeSuccess='3' where taskCode=?";
		return executeUpdate(sql, new Object[] { String.valueOf(taskCode) });
	}

	/** 
	 * checkRevokeScan 校验这个任务中是否有这个label符合条件
	 * 
	 * @param lcode labelcode
	 * @param taskCode 任务号
	 * @return {@code true} 如果存在，反之{@code false}
	 */
	public boolean checkRevokeScan(String lcode, String taskCode) {
		String sql = "select taskCode,labelCode from "
					+"T_PDAM_LOAD_SCANMSG where revokeState"
				+"='N' and taskCode=?"
				+" and labelCode=?";
		// This only checks that a non-revoked row exists, without comparing the returned label to
		// lcode.
		return selectHasRow(sql, new String[] { String.valueOf(taskCode), String.valueOf(lcode) });

	}

	/** 
	 * checkRevoleScanIsExist 校验requestBean是否存在
	 * 
	 * @param requestBean entity
	 * @return {@code true} 如果存在，反之{@code false}
	 */
	public boolean checkRevoleScanIsExist(RevokeScanReqEntity requestBean) {
		// A null request counts as not existing.
		if(requestBean == null){
			return false;
		}else{
			String taskCode = requestBean.getTaskCode();
			String labelCode;
			// A 14-character waybill code is used as the label itself. Otherwise the label part is
			// appended, so waybill 1234567890 with label 0002 gives 12345678900002.
			if (requestBean.getWblCode().length() == 14) {
				labelCode = requestBean.getWblCode();
			} else {
				labelCode = requestBean.getWblCode() + requestBean.getLabelCode();
			}
			// There is no revokeState filter here, so a revoked scan still counts as existing.
			String sql = "select taskCode,"
					+ "labelCode from "
					+ "T_PDAM_LOAD_SCANMSG where "
					+ "taskCode=? and "
					+ "labelCode=?";
			return selectHasRow(sql, new String[] { String.valueOf(taskCode), String.valueOf(labelCode) });
			
		}

	}

	/**
	 * <p>Title: queryLoadTaskInfo</p>
	 * <p>Description: 查询装载任务详细信息</p>
	 * @param taskCode 任务号
	 * @return 任务详情
	 */
	public CreateLoadTaskEntity queryLoadTaskInfo(String taskCode) {
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = "select * from T_PDAM_LOAD_TASKINFO where taskCode=?";
		CreateLoadTaskEntity taskInfo = null;
		if (db != null){
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskCode) });
			try {
			// Only the first matching row is read. null is returned when no row matches or no
			// database opens.
			if (cursor.moveToNext()) {
				taskInfo = new CreateLoadTaskEntity();
				taskInfo.setCreateDeptCode(cursor.getString(cursor.getColumnIndex("createDeptCode")));
				taskInfo.setCreateDeptName(cursor.getString(cursor.getColumnIndex("createDeptName")));
				taskInfo.setDeliveryCode(cursor.getString(cursor.getColumnIndex("deliveryCode")));
				taskInfo.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
				taskInfo.setPlatformCode(cursor.getString(cursor.getColumnIndex("platformCode")));
				taskInfo.setTaskCode(cursor.getString(cursor.getColumnIndex("taskCode")));
				taskInfo.setTruckCode(cursor.getString(cursor.getColumnIndex("truckCode")));
				taskInfo.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
				// scanTime is not read from the table but set to the moment of this call.
				taskInfo.setScanTime(new Date());
			}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db.isOpen()) {
					db.close();
				}
			}
		}
		return taskInfo;
	}

	/**
	 * Returns column 0 of the first row, or null for no database, no rows or any exception.
	 */
	private static String selectFirstString(String sql, String[] args) {
		SQLiteDatabase db = DBHelper.openDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * true only when the query yields at least one row. A missing database or any exception gives
	 * false.
	 */
	private static boolean selectHasRow(String sql, String[] args) {
		SQLiteDatabase db = DBHelper.openDatabase();
		if (db == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			return cursor.moveToNext();
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Runs one write statement on its own connection. true means execSQL finished without an
	 * SQLException, not that any row changed.
	 */
	private static boolean executeUpdate(String sql, Object[] args) {
		SQLiteDatabase db = DBHelper.openDatabase();
		if (db == null) {
			return false;
		}
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException e) {
			MyLog.i(TAG, e.getMessage());
			return false;
		} finally {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
}
