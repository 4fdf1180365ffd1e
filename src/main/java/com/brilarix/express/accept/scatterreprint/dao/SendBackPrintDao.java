/*
 * Looks up department rows in the local t_pda_dept table. executeBaseDataSelectRtnStr turns a
 * query into one string, and both lookups query deptaddress by deptname through it, then read that
 * string differently.
 */
package com.brilarix.express.accept.scatterreprint.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

public class SendBackPrintDao extends CModuleDA {
	/**
	 * Returns column one of the first row. It returns "" when no row matches or an SQLException is
	 * logged, and the text "null" for a NULL column because of String.valueOf. The cursor and the
	 * database are closed in finally.
	 */
	@Override
	public String executeBaseDataSelectRtnStr(final String sql, final String[] strs) {
		SQLiteDatabase db = null;
		String str = "";
		Cursor cursor = null;
		try {
			db = DataBaseHelper.openDatabase();
			cursor = db.rawQuery(sql, strs);
			if (cursor.moveToNext()) {
				str = String.valueOf(cursor.getString(0));
			}
		} catch (SQLException e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return str;
	}

	/**
	 * 获取部门简称
	 * @param deptName
	 */
	public String selectEasyName(String deptName) throws BusiException {
		String sql = "select deptaddress from t_pda_dept where deptname = ?";
		String result = executeBaseDataSelectRtnStr(sql,
				new String[] { String.valueOf(deptName) });
		String re;
		// The address is split at '?'. A blank address, or one ending in '?', gives deptName back;
		// otherwise the result is the part after the first '?'. For example, "A?B?C" gives "B" and
		// "AB" gives "".
		String[] s = result.split("[?]");
		if (result == null || TextUtils.isEmpty(result.trim())
				|| String.valueOf(result.charAt(result.length() - 1)).equals("?")) {
			re = deptName;
		} else if (s == null || s.length <= 0) {
			re = "";
		} else {
			if (s.length > 1) {
				re = s[1];
			} else {
				re = "";
			}
		}
		return re;
	}
	
	public boolean isDept(String deptName) throws BusiException {
		String sql = "select deptaddress from t_pda_dept where deptname = ?";
		String result = executeBaseDataSelectRtnStr(sql,
				new String[] { String.valueOf(deptName) });
		// A missing row reaches this check as "".
		return !StringUtils.isBlank(result);
	}

	/**
	 * 
	 * 日志记录 实例化
	 */
	private static final String TAG = SendBackPrintDao.class.getSimpleName();
}
