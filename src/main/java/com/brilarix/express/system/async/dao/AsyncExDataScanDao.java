/*
 * Manages the scan queue table t_pdam_asyncscandata, which besides the common queue columns stores
 * taskCode, wblCode and an abnReason text. Rows are inserted, read back as pending while
 * asyncstate is not 3, and marked through updateAsyncScanData or the bulk id update, each of which
 * adds one to asynccount. checkDataUploadMore lists rows whose asynccount is above 900, and
 * deleteBadData removes rows one by one. Because the batch query stops returning a row once it
 * reaches 1000 tries, rows with a count from 901 to 999 are both still fetched and reported. Each
 * method uses its own short-lived connection.
 */
package com.brilarix.express.system.async.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AsyncExDataScanDao extends CModuleDA {

	public static String TAG  = AsyncExDataScanDao.class.getSimpleName();
	
	/**
	 * Also records taskCode, wblCode and abnReason, which the flow table does not carry.
	 */
	public boolean saveAsncData(AsyncDataEntity asyncDataEntity) {
		CTableInsert insert = new CTableInsert("T_PDAM_ASYNCSCANDATA");
		insert.pushStr("id", asyncDataEntity.getId());
		insert.pushStr("jsonstr", asyncDataEntity.getJsonStr());
		insert.push("asyncstate", asyncDataEntity.getAsyncState());
		insert.pushStr("createtime", asyncDataEntity.getCreateTime());
		insert.pushStr("asynctime", asyncDataEntity.getAsyncTime());
		insert.pushStr("finishtime", asyncDataEntity.getFinishTime());
		insert.pushStr("resendtime", asyncDataEntity.getReSendTime());
		insert.push("asynccount", asyncDataEntity.getAsyncCount());
		insert.pushStr("opertype",  asyncDataEntity.getOperType());
		insert.pushStr("taskCode",  asyncDataEntity.getTaskCode());
		insert.pushStr("wblCode",  asyncDataEntity.getWblCode());
		insert.pushStr("abnReason",  asyncDataEntity.getAbnReason());
		return this.execute(insert);
	}
	

	/**
	 * 根据类型查询数据
	 * @param operType
	 * @return
	 * @throws BusiException
	 */
	public List<AsyncDataEntity> queryAsyncDataListByOperType(String operType) throws BusiException{
		// Returns all pending rows of one type, with no limit, holding only id and jsonstr; a null
		// operType is bound as the text "null".
		String sql = "select id,jsonstr from "
				+"t_pdam_asyncscandata where asyncstate <> 3 and opertype = ? order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, new String[]{String.valueOf(operType)});
		List<AsyncDataEntity> entityList = new ArrayList<AsyncDataEntity>();
		try {
			while (cu.moveToNext()) {
				AsyncDataEntity entity=new AsyncDataEntity();
				entity.setId(cu.getString(0));
				entity.setJsonStr(cu.getString(1));
				entityList.add(entity);
			}
		} catch (Exception ex) {
			MyLog.e(TAG, ex.getMessage());
		} finally {
			if (cu != null) {
				cu.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return entityList;
	}

	/**
	 * Returns up to 11 pending rows with fewer than 1000 tries, ordered by asynccount, and
	 * includes operType.
	 */
	public List<AsyncDataEntity> queryAsyncDataList() throws BusiException {
		String sql = "select id ,jsonstr ,operType  from "
				+ "t_pdam_asyncscandata"
				+ " where asynccount < 1000 and asyncstate != 3  order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);
		List<AsyncDataEntity> res = new ArrayList<AsyncDataEntity>();
		try {
			int i = 0;
			while (cu.moveToNext()) {
				AsyncDataEntity entity=new AsyncDataEntity();
				entity.setId(cu.getString(0));
				entity.setJsonStr(cu.getString(1));
				entity.setOperType(cu.getString(2));
				res.add(entity);
				i++;
				// With the increment just before, this breaks after the eleventh row is added.
				if(i > 10){
					break;
				}
			}
		} catch (Exception ex) {
			MyLog.e(TAG, ex.getMessage());
		} finally {
			if (cu != null) {
				cu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return res;
	}
	
	/**
	 * Returns the pending row with the lowest asynccount, or null if none is pending; if reading
	 * the row fails, an empty entity is returned instead.
	 */
	public AsyncDataEntity queryAsyncData() throws BusiException {
		String sql = "select id,jsonstr from "
				+ "t_pdam_asyncscandata"
				+ " where asyncstate != 3 order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);
		AsyncDataEntity entity = new AsyncDataEntity();

		try {
			if (!cu.moveToNext()) {
				return null;
			}
			entity.setId(cu.getString(0));
			entity.setJsonStr(cu.getString(1));
		} catch (Exception ex) {
			MyLog.e(TAG, ex.getMessage());
		} finally {
			if (cu != null) {
				cu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return entity;
	}


	/**
	 * 更新扫描离线数据状态，
	 * 加入异常原因，加入时间
	 */
	public boolean updateAsyncScanData(int status, String id, String time, String asyncErrorDetailMsg) {
		// Extends the common status mapping with abnReason: status 4 and any unlisted status write
		// resendtime plus abnReason, while 1, 2 and 3 leave abnReason untouched.
		String sql = "update t_pdam_asyncscandata set asynccount=asynccount+1,asyncstate = "
				+ status + "  where id = ?";
		Object[] args = new Object[]{id};
		switch (status) {
		case 1:
			sql = "update t_pdam_asyncscandata set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 2:
			sql = "update t_pdam_asyncscandata set asynccount=asynccount+1,asyncstate = "
					+ status + ",asyncTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 3:
			sql = "update t_pdam_asyncscandata set asynccount=asynccount+1,asyncstate = "
					+ status + ",finishTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 4:
			sql = "update t_pdam_asyncscandata set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? , abnReason = ? where id = ?";
			// When StringUtils.isEmpty reports the detail as empty, a fixed default text is stored
			// instead, so this branch never stores the empty detail.
			args = new Object[]{time, (StringUtils.isEmpty(asyncErrorDetailMsg)?"异常,正在排队上传":asyncErrorDetailMsg), id};
			break;
		default:
			sql = "update t_pdam_asyncscandata set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? , abnReason = ? where id = ?";
			// Other unlisted statuses store the detail exactly as given.
			args = new Object[]{time, asyncErrorDetailMsg, id};
		}
		return executeUpdate(sql, args);
	}

	/**
	 * Success means execSQL returned; any exception is logged and yields false.
	 */
	private boolean executeUpdate(String sql, Object[] bindArgs) {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			db.execSQL(sql, bindArgs);
			return true;
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Emits one "?" per id, joined by commas, so the IN list matches the bound array.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
	
	/***
	 * 根据id 列表 批量更新状态
	 * @param ids
	 * @param status
	 * @return
	 */
	public boolean updatePostDataStatusByList(String ids,int status){
		// For example, "a','b','c" splits into three ids bound to three placeholders.
		String[] idArray = ids.split("'\\s*,\\s*'", -1);
		String sql = "update t_pdam_asyncscandata set asynccount=asynccount+1, asyncstate =  "+status+" where id in ("+placeholders(idArray.length)+")"; 
		return executeUpdate(sql, idArray);
	}
	

	/**
	 * 检查是离线数据库是否有数据
	 * 
	 * @return
	 */
	public static int checkAsyncData() {
		// Counts rows with asyncstate other than 3 in the scan queue; COUNT always returns one row.
		String sql = "SELECT COUNT(ID) FROM t_pdam_asyncscandata "
				+ " WHERE ASYNCSTATE <> 3";
		// Returns the number of pending scan rows, or 0 if reading the count fails.
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);

		int count = 0;
		try {
			while (cu.moveToNext()) {
				count = cu.getInt(0);
				return count;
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
		return count;
	}
	
	/**
	 * Collects the ids of rows with asynccount above 900, whatever their asyncstate, so finished
	 * rows that were retried that often are listed too.
	 */
	public static List<String> checkDataUploadMore(){
		List<String> badDataList = new ArrayList<String>(); //上传超过 900次  的 数据
		String sql = "SELECT id FROM t_pdam_asyncscandata WHERE asynccount > 900";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);
		try {
			while(cu.moveToNext()){
				badDataList.add(cu.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cu != null) {
				cu.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return badDataList;
	}
	
	/**
	 * Removes one row by id; failures are only printed, so the caller cannot tell whether a row
	 * was deleted.
	 */
	public static void deleteBadData(String id){
		String sql = "DELETE FROM t_pdam_asyncscandata WHERE id=?";
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			db.execSQL(sql,new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}
	}

}
