/*
 * Stores and reads local loading-task data in SQLite. Task headers live in T_PDAM_LOAD_TASK_LIST
 * and per-waybill scan rows in T_PDA_LOAD_SCANDETAIL, both keyed by taskCode; the class also
 * deletes from two further per-task tables and checks T_PDAM_ASYNCSCANDATA for pending entries.
 * Inserts and string-built selects go through the inherited CModuleDA helpers, with every text
 * value passed through escapeSql first. Updates, deletes and parameterized selects open their own
 * connection from DBHelper, close it in finally, and rethrow any SQLException as a BusiException
 * that carries only its message. Each delete touches a single table, so clearing a task takes
 * separate calls to deleteTask, deleteScanDetail, deleteTranspackage and deleteTextData.
 */
package com.brilarix.transit.load.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.load.entity.CreateLoadTaskToDBEntity;
import com.brilarix.transit.load.entity.GetLoadTaskEntity;
import com.brilarix.transit.load.entity.LoadScanDBEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class LoadTaskListDao extends CModuleDA {

	/**
	 * 
	 * @Description 保存装卸车任务至数据库
	 * @param entity
	 * 
	 */
	public void createLoadTaskToDB(CreateLoadTaskToDBEntity entity) {

		// Each call writes a new row with a fresh UUID id, so saving the same taskCode twice
		// leaves two rows, and the later updates and deletes by taskCode then affect both.
		CTableInsert insert = new CTableInsert("T_PDAM_LOAD_TASK_LIST");
		insert.pushStr("id", UUIDUtils.getUUID());
		insert.pushStr("taskCode", entity.getTaskCode());
		insert.pushStr("createUser", entity.getCreateUser());
		insert.push("expressConvertParameter",
				entity.getExpressConvertParameter());
		insert.push("alartLoadRate", entity.getAlartLoadRate());
		insert.push("gravityLimit", entity.getGravityLimit());
		insert.push("ratedLoad", entity.getRatedLoad());
		insert.push("ratedVolume", entity.getRatedVolume());
		insert.pushStr("truckCode", entity.getTruckCode());
		insert.pushStr("platformCode", entity.getPlatformCode());
		insert.pushStr("status", entity.getStatus());
		insert.pushStr("loadType", entity.getLoadType());
		insert.pushStr("arrDeptName", entity.getArrDeptName());
		insert.pushStr("loadNum", entity.getLoadNum());
		// userCode is filled from the creator, and it is the column queryLoadTaskFromDB filters
		// on, so a task is listed only for the user who created it.
		insert.pushStr("userCode", entity.getCreateUser());
		this.execute(insert);

	}

	/**
	 * 
	 * @Description 查询所有装卸车任务从数据库
	 * @param userCode
	 */
	public List<GetLoadTaskEntity> queryLoadTaskFromDB(String userCode) {
		// The value is escaped by doubling single quotes, so O'Neil becomes O''Neil and stays
		// inside the quoted literal.
		String strSql = "SELECT * FROM  T_PDAM_LOAD_TASK_LIST WHERE userCode='"
				+ escapeSql(userCode) + "'";
		// The callback builds one entity from the cursor's current row, and the inherited execute
		// returns these entities as a list.
		return this.execute(strSql, new Callable<Cursor, GetLoadTaskEntity>() {
			@Override
			public GetLoadTaskEntity callBack(Cursor obj) {
				GetLoadTaskEntity taskInfo = new GetLoadTaskEntity();
				// The entity holds arrival departments as a list, but the table stores a single
				// arrDeptName, so each task gets a one-element list.
				List<String> arrDeptName = new ArrayList<String>();
				arrDeptName.add(obj.getString(obj.getColumnIndex("arrDeptName")));
				taskInfo.setArrDeptName(arrDeptName);
				taskInfo.setTruckCode(obj.getString(obj
						.getColumnIndex("truckCode")));
				// loadNum is written as text by createLoadTaskToDB and updateLoadNum but is read
				// back here as an int and turned into a string, so a stored "12" yields "12" in
				// deryListCode.
				taskInfo.setDeryListCode(obj.getInt(obj
						.getColumnIndex("loadNum")) + "");
				taskInfo.setTaskCode(obj.getString(obj
						.getColumnIndex("taskCode")));
				taskInfo.setStatus(obj.getString(obj.getColumnIndex("status")));
				return taskInfo;
			}
		}, 2);
	}

	/**
	 * 
	 * @Description 修改装卸车任务状态
	 * @param status
	 * @param taskCode
	 * @throws BusiException
	 */
	public void updateTaskStatus(String status, String taskCode)
			throws BusiException {
		// The connection is opened per call and closed in finally, so callers see a BusiException
		// instead of the platform SQLException.
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			String sql = "UPDATE T_PDAM_LOAD_TASK_LIST set status=? where taskCode=?";
			// Bound parameters need no escaping. Every row with this taskCode is updated and no
			// row count is reported, so an unknown taskCode goes unnoticed.
			db.execSQL(sql, new String[] { status, taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * 
	 * @Description 查询任务是否是本地查询出来的
	 * @param taskCode
	 * @return
	 */
	public boolean isLocalCreate(String taskCode) {

		String sql = "SELECT ID FROM T_PDAM_LOAD_TASK_LIST WHERE taskCode='"
				+ escapeSql(taskCode) + "'";
		String str = this.executeDataSelectRtnStr(sql);
		// Returns true when the lookup yields a non-empty string, that is, when a header row with
		// this taskCode was saved through createLoadTaskToDB; no row gives false.
		boolean isLocalCreate = !StringUtils.isEmpty(str);
		return isLocalCreate;

	}

	/**
	 * 
	 * @Description 查询通知清单运单
	 * @param taskno
	 * @return
	 * @throws BusiException
	 */
	public List<String> getWaybillcodeList(String taskno) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cursor = null;
		try {
			// Reads the scan-detail table, not the task table, so the list holds one wblCode per
			// saved scan row for the task and is empty when none exist.
			String sql = "select wblCode from T_PDA_LOAD_SCANDETAIL where taskCode=?";
			cursor = db.rawQuery(sql, new String[] { taskno });
			List<String> wbllist = new ArrayList<String>();
			while (cursor.moveToNext()) {
				wbllist.add(cursor.getString(0));
			}

			return wbllist;
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 保存运单信息
	 * @param dbentity
	 */
	public void insertLoadTaskToDB(LoadScanDBEntity dbentity) {
		// Writes one row per call with a fresh UUID id. Duplicates for the same taskCode and
		// wblCode are not prevented here, which affects getwaybillinfo and the updates keyed on
		// that pair.
		CTableInsert insert = new CTableInsert("T_PDA_LOAD_SCANDETAIL");
		insert.pushStr("id", UUIDUtils.getUUID());
		insert.pushStr("taskCode", dbentity.getTaskCode());
		insert.pushStr("wblCode", dbentity.getWblCode());
		insert.pushStr("scanNum", dbentity.getScanNum());
		insert.pushStr("isStrongScan", dbentity.getIsStrongScan());
		insert.pushStr("status", dbentity.getStatus());
		insert.pushStr("labelCode", dbentity.getLabelCode());
		insert.pushStr("isExpress", dbentity.getIsExpress());
		this.execute(insert);
	}

	/**
	 * 
	 * @Description 查询运单信息
	 * @param DBL
	 * @return
	 * @throws BusiException
	 */
	public LoadScanDBEntity getwaybillinfo(LoadScanDBEntity DBL)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from T_PDA_LOAD_SCANDETAIL where taskCode=? AND wblCode=?";
			cursor = db.rawQuery(sql,
					new String[] { DBL.getTaskCode(), DBL.getWblCode() });
			// The result is never null: if no row matches, the fields keep their defaults.
			// taskCode and wblCode are not copied from the argument.
			LoadScanDBEntity tempdbl = new LoadScanDBEntity();
			// When several rows match, each pass overwrites the fields, so the last row returned
			// wins.
			while (cursor.moveToNext()) {
				tempdbl.setScanNum(cursor.getString(cursor
						.getColumnIndex("scanNum")));
				tempdbl.setIsStrongScan(cursor.getString(cursor
						.getColumnIndex("isStrongScan")));
				tempdbl.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				tempdbl.setLabelCode(cursor.getString(cursor
						.getColumnIndex("labelCode")));
			}
			return tempdbl;
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 修改扫描状态
	 * @param status
	 * @param taskCode
	 * @param wblCode
	 * @throws BusiException
	 */
	public void updateScanStatus(String status, String taskCode, String wblCode)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// Updates every row for this task and waybill pair, so duplicate scan rows all take
			// the new status.
			String sql = "UPDATE T_PDA_LOAD_SCANDETAIL set status=? where taskCode=? AND wblCode=?";
			db.execSQL(sql, new String[] { status, taskCode, wblCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 修改扫描数量
	 * @param scanNum
	 * @param taskCode
	 * @param wblCode
	 * @throws BusiException
	 */
	public void updateScanNum(String scanNum, String taskCode, String wblCode)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// scanNum is bound as text, so the caller supplies the count already formatted as a
			// string.
			String sql = "UPDATE T_PDA_LOAD_SCANDETAIL set scanNum=? where taskCode=? AND wblCode=?";
			db.execSQL(sql, new String[] { scanNum, taskCode, wblCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 删除扫描信息
	 * @param wblCode
	 * @param taskCode
	 * @throws BusiException
	 */
	public void deleteData(String wblCode, String taskCode)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// Removes the scan rows for one waybill only; the other waybills of the task are kept.
			String sql = "DELETE FROM T_PDA_LOAD_SCANDETAIL WHERE wblCode = ? AND taskCode = ?";
			db.execSQL(sql, new String[] { wblCode, taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 判断是否可以提交任务
	 * @param taskCode
	 * @param operType1
	 * @param operType2
	 * @return
	 * @throws BusiException
	 */
	public boolean isCanSubmit(String taskCode, String operType1, String operType2)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cursor = null;
		// Any single matching row makes the method return false, so the count only matters as zero
		// or not zero.
		int count = 0;
		try {
			// Selects queue rows for this task whose asyncstate is anything but 3 and whose
			// operType equals either argument. Passing the same value twice checks a single type.
			String sql = "select ID from T_PDAM_ASYNCSCANDATA where taskCode = ? AND asyncstate!= 3 AND operType in (?,?)";
			cursor = db.rawQuery(sql, new String[] { taskCode, operType1,
					operType2 });
			while (cursor.moveToNext()) {
				count++;
			}
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// For example, two matching rows give count 2 and the method returns false; no rows gives
		// true.
		if (count > 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 
	 * @Description 删除任务
	 * @param taskCode
	 * @throws BusiException
	 */
	public void deleteTask(String taskCode) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// Removes only the header row. Scan, container and count rows for the same taskCode
			// stay until their own delete methods run.
			String sql = "DELETE FROM T_PDAM_LOAD_TASK_LIST WHERE taskCode = ?";
			db.execSQL(sql, new String[] { taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 删除任务的扫描明细
	 * @param taskCode
	 * @throws BusiException
	 */
	public void deleteScanDetail(String taskCode) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			String sql = "DELETE FROM T_PDA_LOAD_SCANDETAIL WHERE taskCode = ?";
			db.execSQL(sql, new String[] { taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 删除容器扫描信息
	 * @param taskCode
	 * @throws BusiException
	 */
	public void deleteTranspackage(String taskCode) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			String sql = "DELETE FROM T_PDA_TRANSPACKAGE_DETAIL WHERE taskCode = ?";
			db.execSQL(sql, new String[] { taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 删除数量详情
	 * @param taskCode
	 * @throws BusiException
	 */
	public void deleteTextData(String taskCode) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			String sql = "DELETE FROM T_PDA_LOAD_TEXTVIEW WHERE taskCode = ?";
			db.execSQL(sql, new String[] { taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 修改实际装卸车数量
	 * @param loadNum
	 * @param taskCode
	 * @throws BusiException
	 */
	public void updateLoadNum(String loadNum, String taskCode)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// The new count is stored as text, and queryLoadTaskFromDB later reads it back with
			// getInt.
			String sql = "UPDATE T_PDAM_LOAD_TASK_LIST set loadNum=? where taskCode=? ";
			db.execSQL(sql, new String[] { loadNum, taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 
	 * @Description 查询快递强扫信息
	 * @param taskCode
	 * @return
	 */
	public List<LoadScanDBEntity> queryExpressStrongScanFromDB(String taskCode) {
		// Returns forced-scan rows flagged as express. queryScatterStrongScanFromDB is identical
		// apart from isExpress = 'N', so a row whose isExpress is neither 'Y' nor 'N' is returned
		// by neither method.
		String strSql = "SELECT * FROM  T_PDA_LOAD_SCANDETAIL WHERE isStrongScan = 'Y' AND  isExpress = 'Y' AND taskCode='"
				+ escapeSql(taskCode) + "'";
		return this.execute(strSql,
				new Callable<Cursor, LoadScanDBEntity>() {
					@Override
					public LoadScanDBEntity callBack(Cursor obj) {
						// isExpress is left unset on the mapped entity, since the WHERE clause
						// already fixes its value.
						LoadScanDBEntity taskInfo = new LoadScanDBEntity();
						taskInfo.setTaskCode(obj.getString(obj
								.getColumnIndex("taskCode")));
						taskInfo.setStatus(obj.getString(obj
										.getColumnIndex("status")));
						taskInfo.setWblCode(obj.getString(obj
										.getColumnIndex("wblCode")));
						taskInfo.setScanNum(obj.getString(obj
										.getColumnIndex("scanNum")));
						taskInfo.setIsStrongScan(obj.getString(obj
										.getColumnIndex("isStrongScan")));
						taskInfo.setLabelCode(obj.getString(obj
										.getColumnIndex("labelCode")));
						return taskInfo;
					}
				}, 2);
	}

	/**
	 * 
	 * @Description 查询零担强扫数据
	 * @param taskCode
	 * @return
	 */
	public List<LoadScanDBEntity> queryScatterStrongScanFromDB(String taskCode) {
		// Same filter and mapping as the express query, but for rows with isExpress = 'N'.
		String strSql = "SELECT * FROM  T_PDA_LOAD_SCANDETAIL WHERE isStrongScan = 'Y' AND  isExpress = 'N' AND taskCode='"
				+ escapeSql(taskCode) + "'";
		return this.execute(strSql,
				new Callable<Cursor, LoadScanDBEntity>() {
					@Override
					public LoadScanDBEntity callBack(Cursor obj) {
						LoadScanDBEntity taskInfo = new LoadScanDBEntity();
						taskInfo.setTaskCode(obj.getString(obj
										.getColumnIndex("taskCode")));
						taskInfo.setStatus(obj.getString(obj
										.getColumnIndex("status")));
						taskInfo.setWblCode(obj.getString(obj
										.getColumnIndex("wblCode")));
						taskInfo.setScanNum(obj.getString(obj
										.getColumnIndex("scanNum")));
						taskInfo.setIsStrongScan(obj.getString(obj
										.getColumnIndex("isStrongScan")));
						taskInfo.setLabelCode(obj.getString(obj
										.getColumnIndex("labelCode")));
						return taskInfo;
					}
				}, 2);
	}

	/**
	 * 转义SQL字符串字面量中的单引号，防止SQL注入
	 */
	private static String escapeSql(String value) {
		// null passes through unchanged, and string concatenation then inserts the text null
		// between the quotes, giving taskCode='null'.
		return value == null ? null : value.replace("'", "''");
	}
}
