/*
 * Stores queued records in two SQLite tables, T_PDAM_ASYNCDATA and T_PDAM_SYNCDATA, and moves each
 * record through numbered states. The insert methods write rows. The query methods read back
 * pending work, meaning rows whose asyncstate is not 3, with the lowest asynccount first. The
 * update methods then mark rows and add one to asynccount on every call, so rows that keep being
 * retried sink in that ordering. Each method opens its own connection through DBHelper and closes
 * it before returning, and most failures are logged and turned into empty lists, false or zero.
 */
package com.brilarix.express.system.async.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AsyncExDataDao   extends CModuleDA {

	/**
	 * Log tag used by the error paths of this class.
	 */
	public static String TAG  = AsyncExDataDao.class.getSimpleName();
	
	
	/**
	 * Inserts every queue column, including taskCode, into T_PDAM_ASYNCDATA; the boolean is
	 * whatever execute in the base class reports.
	 */
	public boolean saveAsncData(AsyncDataEntity asyncDataEntity) {
		CTableInsert insert = new CTableInsert("T_PDAM_ASYNCDATA");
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
		return this.execute(insert);
	}
	

	/**
	 * Same columns as saveAsncData except taskCode, written to T_PDAM_SYNCDATA instead.
	 */
	public boolean saveSncData(AsyncDataEntity asyncDataEntity) {
		CTableInsert insert = new CTableInsert("T_PDAM_SYNCDATA");
		insert.pushStr("id", asyncDataEntity.getId());
		insert.pushStr("jsonstr", asyncDataEntity.getJsonStr());
		insert.push("asyncstate", asyncDataEntity.getAsyncState());
		insert.pushStr("createtime", asyncDataEntity.getCreateTime());
		insert.pushStr("asynctime", asyncDataEntity.getAsyncTime());
		insert.pushStr("finishtime", asyncDataEntity.getFinishTime());
		insert.pushStr("resendtime", asyncDataEntity.getReSendTime());
		insert.push("asynccount", asyncDataEntity.getAsyncCount());
		insert.pushStr("opertype",  asyncDataEntity.getOperType());
		return this.execute(insert);
	}


	/**
	 * 根据类型查询数据
	 * @param operType
	 * @return
	 * @throws BusiException
	 */
	public List<AsyncDataEntity> queryAsyncDataListByOperType(String operType) throws BusiException{
		// Returns every pending row of one operation type with only id and jsonstr filled; unlike
		// queryAsyncDataList, no row limit or retry cutoff applies.
		String sql = "select id,jsonstr from "
				+"t_pdam_asyncdata where asyncstate <> 3 and opertype = ? order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		// String.valueOf turns a null operType into the text "null", so such a call matches only
		// rows whose opertype is literally that text.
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
			// A failure while reading is only logged, so the caller receives the rows collected up
			// to that point.
			MyLog.e(TAG, ex.getMessage());
		} finally {
			// Runs on both the normal and the exception path, so each call releases the cursor and
			// connection it opened.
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
	 * Fetches a batch of pending rows that have been tried fewer than 1000 times, including
	 * opertype so the caller can tell the records apart.
	 */
	public List<AsyncDataEntity> queryAsyncDataList() throws BusiException {
		String sql = "select id ,jsonstr ,opertype from "
				+"t_pdam_asyncdata"
				+ " where asynccount < 1000 and asyncstate != 3  order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);
		List<AsyncDataEntity> res = new ArrayList<AsyncDataEntity>();
		try {
			// i counts rows already added; the check after the increment breaks once i reaches 11,
			// so a table with 20 pending rows yields 11 entities.
			int i = 0;
			while (cu.moveToNext()) {
				AsyncDataEntity entity=new AsyncDataEntity();
				entity.setId(cu.getString(0));
				entity.setJsonStr(cu.getString(1));
				entity.setOperType(cu.getString(2));
				res.add(entity);
				i++;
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
	 * Returns only the pending row with the lowest asynccount, or null when no row is pending.
	 */
	public AsyncDataEntity queryAsyncData() throws BusiException {
		String sql = "select id,jsonstr from "
				+ "t_pdam_asyncdata"
				+ " where asyncstate != 3 order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);
		// Created before reading, so if reading the cursor throws, the caller gets this empty
		// entity rather than null.
		AsyncDataEntity entity = new AsyncDataEntity();

		try {
			if (!cu.moveToNext()) {
				// The finally block still closes the cursor and database before null reaches the
				// caller.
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
	 * 更新状态
	 * 
	 * @param status
	 * @param id
	 * @param time
	 * @param asyncErrorDetailMsg
	 * @return
	 */
	public boolean updateAsyncData(int status, String id, String time,
			String asyncErrorDetailMsg) {
		// The status number is written into the SQL text while id and time are bound; every
		// variant also adds one to asynccount.
		String sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1,asyncstate = "
				+ status + "  where id = ?";
		Object[] args = new Object[]{id};
		// Status picks the timestamp column that receives time: 2 writes asyncTime, 3 writes
		// finishTime, and 1 or any other value writes resendtime. For example, status 3 with time
		// "t" sets asyncstate 3 and finishTime "t", after which the row drops out of every pending
		// query.
		switch (status) {
		case 1:
			sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 2:
			sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",asyncTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 3:
			sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",finishTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		default:
			sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
		}
		return executeUpdate(sql, args);
	}

	/**
	 * Runs one write statement on a fresh connection and returns true, or logs the exception and
	 * returns false; the connection is closed either way.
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
	 * Builds count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
	 * string.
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
	
	/**
	 * 更新状态
	 * 
	 * @param status
	 * @param id
	 * @param time
	 * @return
	 */
	public boolean updateAsyncData(int status, String id, String time) {
		// Same update with an empty detail message.
		return this.updateAsyncData( status,  id,  time,"");
	}
	
	/***
	 * 根据id 列表 批量更新状态
	 * @param ids
	 * @param status
	 * @return
	 */
	public boolean updatePostDataStatusByList(String ids,int status){
		// Splits on a quote, comma, quote sequence with optional spaces around the comma, so
		// "a','b" yields ["a","b"]. Quotes at the very start or end of ids stay attached to the
		// first and last id, and an empty ids string still yields one empty id.
		String[] idArray = ids.split("'\\s*,\\s*'", -1);
		// One placeholder per id lets every id be bound instead of being written into the SQL
		// text.
		String sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1, asyncstate =  "+status+" where id in ("+placeholders(idArray.length)+")"; 
		return executeUpdate(sql, idArray);
	}

	/**
	 * 检查是离线数据库是否有数据
	 * 
	 * @return
	 */
	public static int checkAsyncData() {
		// Counts rows still pending, that is with asyncstate other than 3.
		String sql = "SELECT COUNT(ID) FROM T_PDAM_ASYNCDATA "
				+ " WHERE ASYNCSTATE <> 3";
		// Returns the number of pending rows; if reading the cursor fails, count stays 0.
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);

		int count = 0;
		try {
			// COUNT yields exactly one row, so the body runs once and returns from inside the try,
			// and finally still closes both handles.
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
	 * Same batching of up to 11 rows as queryAsyncDataList, but on T_PDAM_SYNCDATA, with a lower
	 * cutoff of asynccount below 100 and without opertype.
	 */
	public List<AsyncDataEntity> querySyncDataList() throws BusiException {
		String sql = "select id ,jsonstr from "
				+ "T_PDAM_SYNCDATA"
				+ " where asynccount < 100 and asyncstate != 3  order by asynccount asc";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, null);
		List<AsyncDataEntity> res = new ArrayList<AsyncDataEntity>();
		try {
			int i = 0;
			while (cu.moveToNext()) {
				AsyncDataEntity entity=new AsyncDataEntity();
				entity.setId(cu.getString(0));
				entity.setJsonStr(cu.getString(1));
				res.add(entity);
				i++;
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
	 * Applies the same status-to-timestamp mapping as updateAsyncData, but the statements in the
	 * switch target T_PDAM_SYNCDATA rows.
	 */
	public boolean updateSyncData(int status, String id, String time) {
		String sql = "update T_PDAM_ASYNCDATA set asynccount=asynccount+1,asyncstate = "
				+ status + "  where id = ?";
		Object[] args = new Object[]{id};
		switch (status) {
		case 1:
			sql = "update T_PDAM_SYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 2:
			sql = "update T_PDAM_SYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",asyncTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 3:
			sql = "update T_PDAM_SYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",finishTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		default:
			sql = "update T_PDAM_SYNCDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
		}
		return executeUpdate(sql, args);
	}

	/**
	 * True only when a row with this id exists in T_PDAM_ASYNCDATA and its opertype is one of the
	 * three listed codes, whatever its asyncstate; a failed read leaves the result false.
	 */
	public static boolean checkAsyncDataSign(String id) {
		String sql = "SELECT COUNT(ID) FROM T_PDAM_ASYNCDATA "
				+ " WHERE id = ? and (opertype = 'DERY_09' or opertype='DERY_10' or  opertype='EXP_DERY_02')";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cu = db.rawQuery(sql, new String[]{String.valueOf(id)});

		boolean flag = false;
		try {
			if (cu.moveToNext() && cu.getInt(0) > 0) {
				flag = true;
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
		return flag;
	}
}
