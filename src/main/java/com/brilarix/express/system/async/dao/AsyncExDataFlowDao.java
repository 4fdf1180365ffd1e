/*
 * Keeps a third queue table, T_PDAM_ASYNCFLOWDATA, with the same lifecycle as the other queue
 * classes. Entities are inserted, then fetched in small batches while asyncstate is not 3 and
 * asynccount stays under 1000, and then marked one at a time or in bulk. Each mark adds one to
 * asynccount. Every method opens and closes its own database connection, and the write paths
 * report failure by logging and returning false.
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

public class AsyncExDataFlowDao extends CModuleDA {

	public static String TAG  = AsyncExDataFlowDao.class.getSimpleName();
	
	/**
	 * Writes the common queue columns; this table gets no taskCode.
	 */
	public boolean saveAsncData(AsyncDataEntity asyncDataEntity) {
		CTableInsert insert = new CTableInsert("T_PDAM_ASYNCFLOWDATA");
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
	 * Returns at most 11 pending rows, lowest asynccount first, with only id and jsonstr set.
	 */
	public List<AsyncDataEntity> queryAsyncFlowDataList() throws BusiException {
		String sql = "select id,jsonstr from T_PDAM_ASYNCFLOWDATA where asynccount < 1000 and asyncstate != 3  order by asynccount asc";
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
				// The break fires right after the eleventh row is added.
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
	
	/***
	 * 根据id 列表 批量更新状态
	 * @param ids
	 * @param status
	 * @return
	 */
	public boolean updatePostDataStatusByList(String ids,int status){
		// ids holds values joined by ',' with optional spaces around the comma, e.g. "x' , 'y"
		// becomes ["x","y"]; each piece is bound to its own placeholder.
		String[] idArray = ids.split("'\\s*,\\s*'", -1);
		String sql = "update T_PDAM_ASYNCFLOWDATA set asynccount=asynccount+1, asyncstate =  "+status+" where id in ("+placeholders(idArray.length)+")"; 
		return executeUpdate(sql, idArray);
	}

	/**
	 * Returns true when execSQL completes and false after logging any exception; the connection is
	 * closed in both cases.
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
	 * For example, a count of 2 gives "?,?", matching a two-element id array.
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
	 * 跟新状态
	 * @param status
	 * @param id
	 * @param time
	 * @return
	 */
	public boolean updateAsyncData(int status, String id, String time) {
		String sql = "update T_PDAM_ASYNCFLOWDATA set asynccount=asynccount+1,asyncstate = "
				+ status + "  where id = ?";
		Object[] args = new Object[]{id};
		// Status 2 stamps asyncTime, 3 stamps finishTime, and 1 or any other value stamps
		// resendtime; asyncstate becomes the status in all cases.
		switch (status) {
		case 1:
			sql = "update T_PDAM_ASYNCFLOWDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 2:
			sql = "update T_PDAM_ASYNCFLOWDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",asyncTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		case 3:
			sql = "update T_PDAM_ASYNCFLOWDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",finishTime = ? where id = ?";
			args = new Object[]{time, id};
			break;
		default:
			sql = "update T_PDAM_ASYNCFLOWDATA set asynccount=asynccount+1,asyncstate = "
					+ status + ",resendtime = ? where id = ?";
			args = new Object[]{time, id};
		}
		return executeUpdate(sql, args);
	}
}
