/*
 * Keeps the local SQLite records of loading tasks (T_PDAM_ELESCANLOAD_TASKINFO) and of the labels
 * scanned into them (T_PDAM_ELEANDLOAD_SCANMSG), most of them limited to types '2'. A task row is
 * inserted only when checkTaskCode finds no row with that taskCode. Its exeSuccess then moves
 * through '1' for loading, '2' for finished and '3' for imported. Scans are added only when the
 * same label is not already present unrevoked in the task. A revoke sets revokeState to 'Y'
 * instead of deleting the row. Most methods open a connection and close it themselves, so no
 * connection is shared between calls.
 */
package com.brilarix.express.accept.ewaybill.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brilarix.express.accept.ewaybill.entity.CityEntity;
import com.brilarix.express.accept.ewaybill.entity.CreateLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.CreateScanLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillLoadScanEntity;
import com.brilarix.express.accept.ewaybill.entity.LoadDBEntity;
import com.brilarix.express.accept.ewaybill.entity.LoadListDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ProEntity;
import com.brilarix.express.accept.ewaybill.entity.RevokeScanReqEntity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库操作类
 * 电子运单装车
 */
public class EwaybillLoadDao extends CModuleDA {

	private static final String TAG = EwaybillLoadDao.class.getSimpleName();

	/**
	 * String.valueOf maps null to the text null, so a null argument becomes the quoted literal
	 * 'null', which matches no stored value rather than being SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 查询同一量方下所有扫描信息
	 */
	public List<LoadListDBEntity> getAllLoadListData(String taskCode)
	{
		// Returns null when no connection could be opened, and a list otherwise. Only unrevoked
		// scans of types '2' are included.
		SQLiteDatabase db = DBHelper.openDatabase();		
		StringBuilder strSql = new StringBuilder();		
		strSql.append("select taskCode,weight,labelCode,wblCode from ");
		strSql.append("T_PDAM_ELEANDLOAD_SCANMSG  ");
		strSql.append("where revokeState = 'N' and types = '2' and ");
		strSql.append("taskCode=?");
		List<LoadListDBEntity> list = null;
		Cursor cu = null;
		
		if (db != null) {
			list = new ArrayList<LoadListDBEntity>();
			cu =db.rawQuery(strSql.toString(),new String[] { taskCode });
			try {
				while (cu.moveToNext()) {
					LoadListDBEntity loadScanEntity = new LoadListDBEntity();
					loadScanEntity.setTaskCode(cu.getString(0));
					loadScanEntity.setWeight(cu.getString(1));
					loadScanEntity.setLabelCode(cu.getString(2));
					loadScanEntity.setWblCode(cu.getString(3));
					list.add(loadScanEntity);
				}
			} catch (Exception e) {
				// An error while reading ends the loop, and the rows read so far are still
				// returned.
				MyLog.i(TAG, e.getMessage());
			} finally {
				if (cu != null) {
					cu.close();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return list;		
	}
	
	/**
	 * 查询所有量方信息
	 */
    @SuppressLint("SimpleDateFormat")
	public List<LoadDBEntity> getAllLoadData(String userCode) {
    	
		// Returns null without a connection. The query already limits exeSuccess to '1' or '2', so
		// every entity gets one of the two status texts.
		SQLiteDatabase db = DBHelper.openDatabase();	
		StringBuilder strSql = new StringBuilder();
		strSql.append("select taskCode,exeSuccess,");
		strSql.append("uploadTime  ");
		strSql.append("from T_PDAM_ELESCANLOAD_TASKINFO");
		strSql.append("  where exeSuccess in ('1','2') and types='2' and ");
		strSql.append("userCode=?");
		List<LoadDBEntity> list = null;
		Cursor cu = null;
		if (db != null) {
			cu =db.rawQuery(strSql.toString(),new String[] { userCode });
			list = new ArrayList<LoadDBEntity>();
			try {
				while (cu.moveToNext()) {
					LoadDBEntity entity = new LoadDBEntity();		
					entity.setTaskCode(cu.getString(0));
					String state = cu.getString(1);
					if("1".equals(state)){
						entity.setExeStatus("装车中");
					}else if("2".equals(state)){
						entity.setExeStatus("已完成");
					}
					
					// Rows without uploadTime are skipped, so tasks saved by addTaskInfoToDB,
					// which sets no uploadTime, never appear here.
					String uploadTimestr = cu.getString(2);
					if (uploadTimestr == null) {
						continue;
					}
					//判断量方是否为今日数据
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
					// parse reads only the leading yyyy-MM-dd part, and today is reformatted to
					// drop the time, so both values compare at midnight of their day. A null
					// uploadTime skips the row; an unparsable one throws, which ends the loop with
					// the rows gathered so far.
					Date uploadTime =formater.parse(uploadTimestr);
					Date nowDate = new Date();
					Date today = formater.parse(formater.format(nowDate));
					//量方为今日数据，全部显示
					if(uploadTime.equals(today)){
						// add(0, …) puts each kept row ahead of those read before it, so the list
						// is in reverse cursor order.
						list.add(0, entity);
					//量方为历史数据，只显示装车中的量方
					}else if(uploadTime.before(today)&&"1".equals(state)){	
						list.add(0, entity);		
					}
				}
			} catch (Exception e) {
				MyLog.i(TAG, e.getMessage());
			} finally {
				if (cu != null) {
					cu.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}

		return list;
    }
    
  
    /**
	 * 将taskInfo保存到sqlite
	 * */
	public boolean addTaskInfoToDB(CreateScanLoadTaskEntity kdCreateLoadTask) {
		// Returns true whenever the insert was issued. Unlike addTruckTaskInfoToDB, it does not
		// look at execute's result, and it stores no uploadTime or truckCode.
		boolean flag = false;
		if (!checkTaskCode(kdCreateLoadTask.getTaskCode())) {
			String uuid = UUIDUtils.getUUID();
			CTableInsert insert = new CTableInsert("T_PDAM_ELESCANLOAD_TASKINFO");
			insert.pushStr("id", uuid);
			insert.pushStr("userCode", kdCreateLoadTask.getUserCode());
			insert.pushStr("createDeptCode",kdCreateLoadTask.getCreateDeptCode());
			insert.pushStr("createDeptName " ,kdCreateLoadTask.getCreateDeptName());
			insert.pushStr("taskCode", kdCreateLoadTask.getTaskCode());
			insert.pushStr("exeSuccess","1");
			
			insert.push("types", "2");
			execute(insert);
			flag = true;
		}
		return flag;
	}
    
	/**
	 * 检查taskCode是否存在
	 * 
	 * @param taskCode
	 *            量方编码
	 * @return true 存在，false不存在
	 */
	public boolean checkTaskCode(String taskCode) {
		// Looks only at rows of types '2'. Returns true only when the returned string equals
		// taskCode, so a null taskCode gives false.
		StringBuilder strSql = new StringBuilder();
		strSql.append("select taskCode from  T_PDAM_ELESCANLOAD_TASKINFO");
		strSql.append("  where types = '2' and ");
		strSql.append("  taskCode=" + quote(taskCode));
		String kuoTaskCode = executeDataSelectRtnStr(strSql.toString());
		if (kuoTaskCode != null && kuoTaskCode.equals(taskCode)){
			return true;	//如果存在相同的量方号
	    }else{
	    	return false;
	    }
	}
	
	/**
	 * 拿到录入部门的名称
	 * @param departureFieldCode 部门编码
	 */
	public String getDeptName(String departureFieldCode) {
		// Reads from the database opened by DataBaseHelper, not DBHelper. Returns the first
		// matching name, or null when there is no match or no connection.
		String deptName = null;
		String sql = "select deptName from T_PDA_DEPT where deptCode = ?";
		SQLiteDatabase dbHelper = DataBaseHelper.openDatabase();	
		Cursor cursor = null;
		if (dbHelper != null) {
			cursor = dbHelper.rawQuery(sql, new String[] { departureFieldCode });
			try {
				if (cursor.moveToNext()) {
					deptName = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return deptName;
	}
    
    /**
	 * 将装车信息添加到sqlite
	 * 
	 * @param kdCreateLoadTask
	 *            量方对象
	 * */
	public Boolean addTruckTaskInfoToDB(CreateLoadTaskEntity kdCreateLoadTask) {
		// Stamps uploadTime with the current time, which makes the task visible to getAllLoadData
		// and subject to the date cut in deleteExData. Returns false without inserting when the
		// task code already exists.
		Boolean flag = false;
		if (!checkTaskCode(kdCreateLoadTask.getTaskCode())) {
			String dateString = DateUtils.convertDateToString(new Date());
			String uuid = UUIDUtils.getUUID();
			CTableInsert insert = new CTableInsert("T_PDAM_ELESCANLOAD_TASKINFO");
			insert.pushStr("id", uuid);
			insert.pushStr("userCode",kdCreateLoadTask.getUserCode());
			insert.pushStr("createDeptCode",kdCreateLoadTask.getCreateDeptCode());
			insert.pushStr("createDeptName " ,kdCreateLoadTask.getCreateDeptName());
			insert.pushStr("taskCode",kdCreateLoadTask.getTaskCode());
			insert.pushStr("uploadTime", dateString);
			insert.pushStr("truckCode", kdCreateLoadTask.getTruckCode());
			insert.pushStr("exeSuccess","1");
			
			insert.push("types", "2");
			flag = execute(insert);			
		} 
		return flag;
	}
	
	
	
	/**
	 * 将装车扫描信息存入扫描数据表中
	 * @param entity 扫描信息
	 */
	public boolean addToScanDB(EwaybillLoadScanEntity entity) {
		// Any exception, for example from a null waybill code, is logged and leads to false.
		boolean flag = false;
		try {
			String labelCode = null;
			// A 14-character waybill code is itself the label. Any other code has the label code
			// appended: waybill 12345 with label 001 gives 12345001.
			if(entity.getWblCode().length() == 14){
				labelCode = entity.getWblCode() ;
			}else{
				labelCode = entity.getWblCode() + entity.getLabelCode();  //标签号
			}
			String taskCode = entity.getTaskCode(); 	//量方号
			// The duplicate check covers only unrevoked rows of this task, so a revoked label can
			// be scanned into the task again.
			boolean exist = checkLabelExists(labelCode, taskCode);
			if(!exist){
				CTableInsert insert = new CTableInsert("T_PDAM_ELEANDLOAD_SCANMSG");
				insert.pushStr("id", entity.getId());					//扫描id
				insert.pushStr("scanTime", DateUtils.convertDateToString(entity.getScanTime()));  //扫描时间
				insert.pushStr("labelCode", labelCode);		// 标签号
				insert.pushStr("wblCode",entity.getWblCode());  //运单号
				insert.pushStr("taskCode",taskCode);			//量方码
				insert.pushStr("scanFlag",entity.getScanFlag());
				insert.push("syncStatus", 1);				//同步状态
				insert.pushStr("revokeState", "N");		//撤销状态
				insert.pushStr("weight", entity.getWeight());	//重量
				insert.pushStr("types","2");					//类型
				execute(insert);
				
				flag = true;
			}
			
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
		}
		return flag;
	}
	
	/**
	 * 检查扫描数据是否存在于库中
	 * 
	 * @param labelCode
	 *            条码号
	 * @param taskCode
	 *            量方号
	 * @return true 存在 false不存在
	 */
	public boolean checkLabelExists(String labelCode,String taskCode) {
		// Returns true only when the returned label equals labelCode exactly; no matching row
		// gives false.
		StringBuilder strSql = new StringBuilder();
		strSql.append("select labelCode from ");
		strSql.append(" T_PDAM_ELEANDLOAD_SCANMSG  ");
		strSql.append("where revokeState ='N' and types='2' and taskCode="+quote(taskCode)+" ");
		strSql.append("and labelCode=" + quote(labelCode));
		String kuolabelCode = executeDataSelectRtnStr(strSql.toString());
		if (kuolabelCode != null && kuolabelCode.equals(labelCode))
			return true;
		else
			return false;
	}
	
	/**
	 * 根据量方码更新量方信息
	 * 
	 * @param taskCode
	 *            量方号
	 * @param flag
	 *            类型
	 */
	
	public boolean updateTaskState(String taskCode,String flag) {
		// A flag of "success" sets exeSuccess to '2' and "scan" sets it to '1'. Any other flag
		// runs no update and returns false.
		int temp = 0;
		boolean result=false;
		SQLiteDatabase db = DBHelper.openDatabase();
		String strSql = null;
		if("success".equals(flag)){
			strSql = "update T_PDAM_ELESCANLOAD_TASKINFO   set exeSuccess='2' where taskCode=?";	
		}
		if("scan".equals(flag)){
			strSql = "update T_PDAM_ELESCANLOAD_TASKINFO   set exeSuccess='1' where taskCode=?";
		}	
        if(strSql != null){
			try {
				db.execSQL(strSql, new Object[] { taskCode });
				// temp is set to 1 as soon as execSQL returns without an exception. The result is
				// therefore true even if no row had this taskCode.
				temp =1;
			} catch (SQLException e) {
				MyLog.i(TAG, e.getMessage());
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		} else if (db != null && db.isOpen()) {
			db.close();
		}
		if (temp > 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
		
	}	
	
	/**
	 * 查询同一量方下所有扫描信息
	 */
	public List<LoadListDBEntity> selectScanInfoFromDB(String taskCode){	
		// Unlike getAllLoadListData, this has no types filter, so it returns unrevoked scans of
		// every type for the task. It returns null when no connection could be opened.
		SQLiteDatabase db = DBHelper.openDatabase();		
		StringBuilder strSql = new StringBuilder();		
		strSql.append("select taskCode,weight,labelCode,wblCode from ");
		strSql.append("T_PDAM_ELEANDLOAD_SCANMSG  ");
		strSql.append("where revokeState = 'N' and ");
		strSql.append("taskCode=?");
		List<LoadListDBEntity> list = null;
		Cursor cu = null;
		
		if (db != null) {
			list = new ArrayList<LoadListDBEntity>();
			cu =db.rawQuery(strSql.toString(),new String[] { taskCode });
			try {
				while (cu.moveToNext()) {
					LoadListDBEntity loadScanEntity = new LoadListDBEntity();
					loadScanEntity.setTaskCode(cu.getString(0));
					loadScanEntity.setWeight(cu.getString(1));
					loadScanEntity.setLabelCode(cu.getString(2));
					loadScanEntity.setWblCode(cu.getString(3));
					list.add(loadScanEntity);
				}
			} catch (Exception e) {
				MyLog.i(TAG, e.getMessage());
			} finally {
				if (cu != null) {
					cu.close();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}

		return list;	
		
	}	

	/**
	 * 查询未撤销的扫描记录是否存在
	 * 
	 */
	public boolean checkRevokeScan(String lcode,String taskCode) {

		// Only unrevoked rows count. The answer is executeEx's result for this query.
		String strSql;
		strSql = "select taskCode,labelCode from T_PDAM_ELEANDLOAD_SCANMSG where revokeState='N' and "
				+ "taskCode=" + quote(taskCode) + " and labelCode=" + quote(lcode);
		return	executeEx(strSql);
	}

	/**
	 * 查询扫描记录是否存在
	 * 
	 */
	public boolean checkRevoleScanIsExist(RevokeScanReqEntity requestBean) {

		// A null request gives false without querying.
		if (requestBean == null)
			return false;
		String strSql;

		String taskCode = requestBean.getTaskCode();
		// The label is built with the same 14-character rule used when saving, and revoked rows
		// also count.
		String labelCode;
		if (requestBean.getWblCode() != null && requestBean.getWblCode().length() == 14) {
			labelCode = requestBean.getWblCode();
		} else {
			labelCode = requestBean.getWblCode() + requestBean.getLabelCode();
		}

		strSql = "select taskCode,labelCode from T_PDAM_ELEANDLOAD_SCANMSG where taskCode=" + quote(taskCode) + " and "
				+ "labelCode=" + quote(labelCode);
		return	executeEx(strSql);
	}

	/**
	 * 撤销扫描或者修改
	 * 更新撤销状态
	 */
	public boolean revokeScanUpdate(String lcode, String taskCode) {

		// True means only that the update raised no SQLException; it says nothing about how many
		// rows matched. Every row with this task and label is marked, not just one.
		int temp = 0;
		boolean result = false;
		SQLiteDatabase db = DBHelper.openDatabase();
		String strSql = "update T_PDAM_ELEANDLOAD_SCANMSG set revokeState='Y' where taskCode=? and labelCode=?";
		try {
			db.execSQL(strSql, new Object[] { taskCode, lcode });
			temp = 1;
		} catch (SQLException e) {
			MyLog.i(TAG, e.getMessage());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		if (temp > 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
		
	}
	
	/**
	 * 根据量方号查询是否有未上传成功的记录
	 * 
	 * @param taskCode
	 * @return true： 存在  false：不存在
	 */
	public boolean checkUpLoadTruckIsOrNoSuccess(String taskCode) {
		// Counts the task's upload records whose asyncstate is anything other than 3. Any such
		// record gives true, and a missing connection gives false.
		SQLiteDatabase db = DBHelper.openDatabase();
		int num = 0;
		boolean flag=false;
		StringBuilder sb = new StringBuilder();
		sb.append("select count(1) num  from  ");
		sb.append("T_PDAM_ASYNCSCANDATA  ");
		sb.append(" where asyncstate <> 3 and ");
		sb.append("taskCode=? ");
		if (db != null) {
			Cursor cu = db.rawQuery(sb.toString(), new String[] { taskCode });
			try {
				while (cu.moveToNext()) {
					num = cu.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cu != null) {
					cu.close();
				}
				if (db != null) {
					db.close();
				}
			}
			if(num > 0){
				flag = true;
			}
		}
		return flag;
	}
	
	
	/**
	 * 将量方状态置为2
	 */
	public void updateType(String taskCode) {
		// Unlike updateTaskState, this reports nothing: errors are printed and then dropped.
		SQLiteDatabase db = DBHelper.openDatabase();		
		String strSql = "update T_PDAM_ELESCANLOAD_TASKINFO   set exeSuccess='2' where taskCode=?";
		try {
			db.execSQL(strSql, new Object[] { taskCode });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
		
	}
	
	/**
	 * 将量方状态置为3
	 */
	public void updateImportType(String taskCode) {
		SQLiteDatabase db = DBHelper.openDatabase();		
		String strSql = "update T_PDAM_ELESCANLOAD_TASKINFO set exeSuccess='3' where taskCode=?";
		try {
			db.execSQL(strSql, new Object[] { taskCode });
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
		
	}
	
	/**
	 * 将该量方下未撤销的扫描记录的scanFlag改为1
	 */
	public void updateScanType(String taskCode) {
		// Rows flagged here are what checkScanLabelCode looks for. Once a task's scans are
		// flagged, their labels count as already stored for any task.
		SQLiteDatabase db = DBHelper.openDatabase();
		String strSql = "update T_PDAM_ELEANDLOAD_SCANMSG " 
				+ " set scanFlag = 1 where taskCode=? and revokeState='N'";
		try{
			db.execSQL(strSql, new Object[] { taskCode });
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 扫描标签之前检查是否已经入库
	 * 
	 * @param labelCode 标签号
	 */
	public boolean checkScanLabelCode(String labelCode){
		// The search covers every task and type; only scanFlag 1 and the label decide the match. A
		// null or empty label value read back counts as not found.
		SQLiteDatabase db = DBHelper.openDatabase();
		String strSql = "select labelCode from T_PDAM_ELEANDLOAD_SCANMSG where scanFlag = 1 and labelCode=?";
		Cursor cursor = null;
		String num = null;
		boolean flag = false;
		if(db!=null){
			cursor = db.rawQuery(strSql, new String[] { labelCode });
			try{
				while(cursor.moveToNext()){
					num = cursor.getString(0);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			if(!TextUtils.isEmpty(num)){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 删除今天之前的量方及扫描记录
	 */
	public boolean deleteExData(){
		// date('now') is SQLite's current UTC date as text, so the comparisons are text
		// comparisons against the stored times. Rows with a NULL uploadTime compare as NULL and
		// are not deleted. Any SQL error propagates to the caller, so true is returned only when
		// both deletes ran.
		SQLiteDatabase db = DBHelper.openDatabase();
		String delLoadTaskInfo = "delete from T_PDAM_ELESCANLOAD_TASKINFO where uploadTime<date('now')";
		db.execSQL(delLoadTaskInfo);
		String delLoadScanMsg = "delete from T_PDAM_ELEANDLOAD_SCANMSG where scanTime<date('now')";
		db.execSQL(delLoadScanMsg);
		return true;
		
	}
	
	/**
	 * 拿到车牌号
	 */
	public String getTruckCode(String taskCode){
		// When several rows share the taskCode, the last one read wins. The result is null when
		// there is no row, and an empty string when no connection could be opened.
		SQLiteDatabase dbHelper = DBHelper.openDatabase();
		String truckCode =null;
		String strSql = "select truckCode from T_PDAM_ELESCANLOAD_TASKINFO  where  taskCode=?";
		 Cursor cu = null;
		if (dbHelper != null) {
            cu= dbHelper.rawQuery(strSql, new String[] { taskCode });
		    try {
			         while (cu.moveToNext()) {
				              truckCode = cu.getString(cu.getColumnIndex("truckCode"));
			              }
		      } catch (Exception e) {
			         e.printStackTrace();
		      } finally {
			           if (cu != null) {
					          cu.close();
				      }
			           if (dbHelper != null) {
					        dbHelper.close();
				      }
		          }
	      } else {
			truckCode="";
	      }
		return truckCode;
	}
	
	/**
	 * 获取省
	 */
	public List<ProEntity> queryProFromDB(){
		String sql = "SELECT ID,PROVINCE FROM  T_PDA_PROVINCE";
		// The callback builds one ProEntity from each cursor row that execute hands it.
		List<ProEntity> list = execute(sql, new Callable<Cursor, ProEntity>() {

			@Override
			public ProEntity callBack(Cursor t) {
				ProEntity entity = new ProEntity();
				entity.setProCode(t.getString(t.getColumnIndex("ID")));
				entity.setProName(t.getString(t.getColumnIndex("PROVINCE"))); 
				return entity;
			}}, 1);
		return list;
	}
	
	/**
	 * 获取市
	 * @param province 省
	 */
	public List<CityEntity> queryCityFromDB(String province){
		// The province name is quoted into the SQL, and the callback maps each returned row to a
		// CityEntity.
		String sql = "SELECT ID,CITY FROM T_PDA_CITY " + "WHERE PROVINCE=" + quote(province);
		List<CityEntity> list = execute(sql, new Callable<Cursor, CityEntity>() {

			@Override
			public CityEntity callBack(Cursor t) {
				CityEntity entity = new CityEntity();
				entity.setCityCode(t.getString(t.getColumnIndex("ID")));
				entity.setCityName(t.getString(t.getColumnIndex("CITY"))); 
				return entity;
			}}, 1);
		return list;
	}
}
