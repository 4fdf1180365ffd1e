/*
 * Reads and writes the local SQLite tables behind an unload task. T_PDA_UNLOAD_TASKDETAIL holds
 * rows per waybill with a scanned count and a comma-separated scanned label list, and
 * T_PDA_UNLOAD_TASK_STATE holds state rows keyed by task code. T_PDAM_ASYNCSCANDATA is read to
 * check the asyncstate of a task's rows. Each instance method opens the database from DBHelper,
 * runs its statements and closes it before returning or throwing, turning SQLException into
 * BusiException. Writes built with CTableInsert and CTableUpdate go through the two static
 * executeTrans overloads, which run the generated SQL text with execSQL.
 */
package com.brilarix.transit.unload.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.CTableOperation;
import com.brilarix.express.util.db.CTableUpdate;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.unload.entity.UnldCrgDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : pda扫描数据的信息
 */
public class UnloadScanListDao {

	/**
	 * Inserts one detail row per entry, each with a fresh UUID and the current time in
	 * milliseconds, all tagged with the given isWrap flag that qureeylist later filters on. Rows
	 * run one by one through executeTrans and no transaction is begun here, so a failure stops the
	 * loop after earlier rows have been executed. The database is then closed and the error
	 * rethrown with its message.
	 */
	public void insertScanList(List<UnldCrgDetail> unldDetails, String isWapper)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		for (int i = 0; i < unldDetails.size(); i++) {
			UnldCrgDetail unldCrgDetail = unldDetails.get(i);
			CTableInsert table = new CTableInsert(
					"T_PDA_UNLOAD_TASKDETAIL");
			String id = UUIDUtils.getUUID();
			table.pushStr("ID", id);
			table.pushStr("accDeptCode", unldCrgDetail.getAcctDeptCode());
			table.pushStr("accDeptName", unldCrgDetail.getAcctDeptName());
			table.pushStr("arrDeptCode", unldCrgDetail.getArrDeptCode());
			table.pushStr("arrDeptName", unldCrgDetail.getArrDeptName());
			table.pushStr("allSerialNo", unldCrgDetail.getAllLabelCode());
			table.pushStr("beContraband", unldCrgDetail.getBeContraband());
			table.pushStr("bePartial", unldCrgDetail.getBePartial());
			table.pushStr("billNo", unldCrgDetail.getBillNo());
			table.pushStr("cargoName", unldCrgDetail.getCargoName());
			table.pushStr("chgStatus", unldCrgDetail.getChgStatus());
			table.pushStr("destOrgCode", unldCrgDetail.getDestOrgCode());
			table.pushStr("isModifyStr", unldCrgDetail.getIsModifyStr());
			table.pushStr("isNessary", unldCrgDetail.getIsNessary());
			table.pushStr("isVal", unldCrgDetail.getIsVal());
			table.pushStr("origOrgCode", unldCrgDetail.getOrigOrgCode());
			table.pushStr("packing", unldCrgDetail.getPacking());
			table.push("pieces", unldCrgDetail.getPieces());
			table.push("rcptPieces", unldCrgDetail.getRcptPieces());
			table.pushStr("remark", unldCrgDetail.getRemark());
			table.pushStr("stationNumber", unldCrgDetail.getStationNumber());
			table.pushStr("taskCode", unldCrgDetail.getTaskCode());
			table.pushStr("transType", unldCrgDetail.getTransType());
			table.push("unldPieces", unldCrgDetail.getUnldPieces());
			table.push("volume", unldCrgDetail.getVolume());
			table.pushStr("wblCode", unldCrgDetail.getWblCode());
			table.push("weight", unldCrgDetail.getWeight());
			table.pushStr("isWrap", isWapper);
			table.push("createTime", System.currentTimeMillis());
			table.pushStr("unusualNo", unldCrgDetail.getUnusualNo());
			table.push("hasScanCount", unldCrgDetail.getHasScanCount());
			try {
				executeTrans(table, db);
			} catch (BusiException e) {
				if (db != null) {
					db.close();
				}
				throw new BusiException(e.getMessage());
			}

		}
		db.close();

	}

	/**
	 * 插入数据[通用]
	 */
	public static Boolean executeTrans(CTableOperation table, SQLiteDatabase db)
			throws BusiException {
		// Converts the table to SQL text and runs it. clear() is reached only on success, since a
		// failure rethrows before it.
		Boolean result = false;
		try {
			result = executeTrans(table.toSQL(), db);
		} catch (BusiException e) {
			throw new BusiException(e.getMessage());
		}
		table.clear();
		return result;
	}

	/**
	 * 执行SQL语句
	 */
	public static Boolean executeTrans(String statement, SQLiteDatabase db)
			throws BusiException {
		// The method returns only true; a failure surfaces as BusiException, never as false.
		Boolean result = false;
		try {
			db.execSQL(statement);
			result = true;
		} catch (SQLException err) {
			throw new BusiException(err.getMessage());
		}
		return result;
	}

	/**
	 * 功能 :根据任务号、是否形成外包件，加载PDA扫描数据
	 */
	public List<UnldCrgDetail> qureeylist(String taskId, String iswrap)
			throws BusiException {
		// Loads every detail row of one task that has the given isWrap value. Cursor columns are
		// read by position, so the select list and the getter indexes below must change together.
		// Each entity is also marked with waybill status YES and the queried isWrap value; columns
		// not selected are not set here.
		String sql = "select wblCode,transType,pieces,hasScanCount,weight,volume,cargoName,origOrgCode,destOrgCode,billNo,packing"
				+ ",rcptPieces,bePartial,allSerialNo,unusualNo"
				+ " from T_PDA_UNLOAD_TASKDETAIL"
				+ " where taskCode=? and isWrap =?";
		List<UnldCrgDetail> unldCrgDetails = new ArrayList<UnldCrgDetail>();
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cr = null;
		try {
			cr = db.rawQuery(sql, new String[] { taskId, iswrap });
			while (cr.moveToNext()) {
				UnldCrgDetail crgDetail = new UnldCrgDetail();
				crgDetail.setWblCode(cr.getString(0));
				crgDetail.setTransType(cr.getString(1));
				crgDetail.setPieces(cr.getInt(2));
				crgDetail.setHasScanCount(cr.getInt(3));
				crgDetail.setWeight(cr.getDouble(4));
				crgDetail.setVolume(cr.getDouble(5));
				crgDetail.setCargoName(cr.getString(6));
				crgDetail.setOrigOrgCode(cr.getString(7));
				crgDetail.setDestOrgCode(cr.getString(8));
				crgDetail.setBillNo(cr.getString(9));
				crgDetail.setPacking(cr.getString(10));
				crgDetail.setRcptPieces(cr.getInt(11));
				crgDetail.setBePartial(cr.getString(12));
				crgDetail.setAllLabelCode(cr.getString(13));
				crgDetail.setUnusualNo(cr.getString(14));
				crgDetail.setWayBillStatus("YES");
				crgDetail.setIsWrap(iswrap);
				
				unldCrgDetails.add(crgDetail);
			}
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cr != null)
				cr.close();
			db.close();
		}
		return unldCrgDetails;

	}

	/**
	 * 功能 :扫描时更新 已经扫描信息
	 */
	public void updateList(UnldCrgDetail unldCrgDetail) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		CTableUpdate table = new CTableUpdate("T_PDA_UNLOAD_TASKDETAIL");
		table.pushStr("unusualNo", unldCrgDetail.getUnusualNo());
		table.push("hasScanCount", unldCrgDetail.getHasScanCount());
		table.pushStr("allSerialNo", unldCrgDetail.getAllLabelCode());
		table.getWhere();
		// 转义单引号，防止运单号拼接进SQL时被注入
		String wblCode = unldCrgDetail.getWblCode();
		// The condition holds only wblCode, so every row with this waybill code is updated,
		// whatever its task code or isWrap value.
		table.append("wblCode='" + (wblCode == null ? null : wblCode.replace("'", "''")) + "'");

		try {
			// Failures arrive as BusiException from executeTrans and propagate unchanged; finally
			// closes the database either way.
			executeTrans(table, db);
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * 功能 : 根据运单号从任务列表中删除数据
	 */
	public void deleteFromList(String billNo) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		// Removes rows for this waybill code across all tasks.
		String sql = "delete from T_PDA_UNLOAD_TASKDETAIL where wblCode=?";
		try {
			db.execSQL(sql, new String[] { billNo });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * 功能 :根据任务号查询任务状态
	 */
	public String qureeyTaskStatus(String taskCode) throws BusiException {
		// Returns the state of the first matching row, or an empty string when the task has no
		// state row.
		String sql = "select TASK_STATE from T_PDA_UNLOAD_TASK_STATE where TASK_CODE=?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cr = null;
		String status = "";
		try {
			cr = db.rawQuery(sql, new String[] { taskCode });
			if (cr.moveToNext()) {
				status = cr.getString(0);
			}
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cr != null)
				cr.close();
			db.close();
		}
		return status;

	}

	/**
	 * 功能 ：卸车任务数据库插入任务状态表
	 */
	public void insertTaskStatus(String taskCode, String status)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		// Inserts without checking whether a state row for this task code already exists.
		CTableInsert table = new CTableInsert("T_PDA_UNLOAD_TASK_STATE");
		table.pushStr("TASK_CODE", taskCode);
		table.pushStr("TASK_STATE", status);
		try {
			executeTrans(table, db);
		} catch (BusiException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * 功能 : 查询任务是否存在
	 */
	public boolean quereyTaskExist(String taskcode) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = "select * from T_PDA_UNLOAD_TASK_STATE where TASK_CODE=?";
		Cursor cr = null;
		try {
			cr = db.rawQuery(sql, new String[] { taskcode });
			// True when at least one state row exists; the cursor and database are closed in
			// finally after the value is taken.
			return cr.moveToFirst();
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cr != null)
				cr.close();
			db.close();
		}

	}

	/**
	 * 功能 : 更新任务状态
	 */
	public void updateTaskStatus(String taskCode, String status)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		// Changes nothing, without error, when the task has no state row.
		String sql = "UPDATE T_PDA_UNLOAD_TASK_STATE SET TASK_STATE=? WHERE TASK_CODE=?";
		try {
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
	 * 功能 :查询是否所有的数据都上传了
	 */
	public Boolean qureeyUpdateStatus(String taskCode) throws BusiException {
		String sql = "select asyncstate from T_PDAM_ASYNCSCANDATA where taskCode=?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cr = null;
		boolean abc = true;
		try {
			cr = db.rawQuery(sql, new String[] { taskCode });
			// Returns false at the first row whose asyncstate is not 3. It returns true when every
			// row is 3, and also when the task has no rows at all; for example, states 3, 3, 1
			// give false.
			while (cr.moveToNext()) {
				if (3 == (cr.getInt(0))) {
					continue;
				} else {
					return false;
				}
			}

		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cr != null) {
				cr.close();
			}
			db.close();
		}
		return abc;

	}

	/**
	 * 功能 :更新任务状态表中的，已经扫描件数
	 */
	public void updatCaclScanPieces(int peice, String taskCode)
			throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		// No row changes when the task has no state row.
		String sql = "UPDATE T_PDA_UNLOAD_TASK_STATE SET caclScanPieces=? WHERE TASK_CODE=?";
		try {
			db.execSQL(sql, new String[] { String.valueOf(peice), taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * 功能 :查询任务状态中的，已扫描件数
	 */
	public int qureeyCaclScanPieces(String taskcode) throws BusiException {
		String sql = "select caclScanPieces from T_PDA_UNLOAD_TASK_STATE where TASK_CODE=?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cr = null;
		// Stays 0 when the task has no state row.
		int pieces = 0;
		try {
			cr = db.rawQuery(sql, new String[] { taskcode });
			if (cr.moveToNext()) {
				pieces = cr.getInt(0);
			}
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cr != null)
				cr.close();
			db.close();
		}
		return pieces;
	}
	/**
	 * @MethodName: hasScanned
	 * @Description: 查询该标签号是否已扫描
	 * @param currentSheelNo
	 * @param iswapper
	 * @param taskcode
	 * @return 已扫描返回true，否则返回false
	 * @throws BusiException
	 */
	public boolean hasScanned(String currentSheelNo, String iswapper,
			String taskcode) throws BusiException {
		String sql = "select allSerialNo from T_PDA_UNLOAD_TASKDETAIL where wblCode=? and taskCode=?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor cr = null;
		int len = currentSheelNo.length();
		String wblcode = currentSheelNo;
		// 非外包件时，从标签号中截取运单号
		if ("N".equals(iswapper)) {
			switch (len) {
			case 13:
			case 17:
				wblcode = currentSheelNo.substring(0, 9);
				break;
			case 14:
			case 18:
				wblcode = currentSheelNo.substring(0, 10);
				break;
			}
		}
		try {
			cr = db.rawQuery(sql, new String[] { wblcode, taskcode });
			// Only the first matching row is checked. The label counts as scanned when it equals
			// one entry of the comma-separated allSerialNo, so "A1,A2" contains A2 but not A. No
			// row, or a blank list, gives false.
			if (cr.moveToNext()) {
				String allSerialNo = cr.getString(0);
				if (!StringUtils.isBlank(allSerialNo)) {
					String[] split = allSerialNo.split(",");
					for (int i = 0; i < split.length; i++) {
						if (currentSheelNo.equals(split[i])) {
							return true;
						}
					}
				}
				return false;
			}
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (cr != null)  
				cr.close();
			db.close();
		}

		return false;
	}
	
	/**
	 * @MethodName: deleteTaskByTaskCode
	 * @Description: 删除该任务的所有数据
	 * @param taskCode
	 * @throws BusiException
	 */
	public void deleteTaskByTaskCode(String taskCode) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		String taskDetailsql = "delete from T_PDA_UNLOAD_TASKDETAIL where taskCode=?";
		String insDetialsql = "delete from T_PDA_UNLOAD_INS_DETAIL where taskCode=?";
		String taskStatesql = "delete from T_PDA_UNLOAD_TASK_STATE where TASK_CODE=?";
		try {
			// Deletes detail, ins-detail and state rows for the task as three separate statements
			// with no transaction begun here, so a failure partway leaves the later tables
			// untouched.
			db.execSQL(taskDetailsql, new String[] { taskCode });
			db.execSQL(insDetialsql, new String[] { taskCode });
			db.execSQL(taskStatesql, new String[] { taskCode });
		} catch (SQLException e) {
			throw new BusiException(e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}

}
