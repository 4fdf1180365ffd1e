/*
 * Runs raw SQL against two SQLite databases: the one opened by DataBaseHelper, which the comments
 * call base data, and the one opened by DBHelper. Every method except executeTrans opens its
 * database, runs one statement or query, and closes cursor and database in finally. Failures are
 * logged and turned into a default result (false, "", 0, an empty list or null) instead of an
 * exception. executeTrans alone runs on a database supplied by the caller and leaves it open, so
 * the caller can group several statements in its own transaction.
 */
package com.brilarix.express.util.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class CModuleDA {
	private static final String TAG = CModuleDA.class.getSimpleName();

	/**
	 * Raw SQL expression for the local current time; CTableOperation.sqlQuoEsc leaves this exact
	 * value unescaped so that it can be pushed unquoted.
	 */
	public static String CURRE_DATATIME = "datetime('now','localtime')";

	/**
	 * 返回当前时间与 时间相减的天数相差
	 * 
	 * @param columName
	 * @return
	 */
	public String currentDay(String columName) {
		// Builds a select-list fragment, not a whole query: for column CREATEDATE it yields the
		// whole-day difference between today and that date under the alias dd, for example 3 when
		// the column holds a date three days ago.
		String rtn = " (julianday(date('now','localtime'))-julianday(date(" + columName + "))) as dd ";
		return rtn;
	}

	/***
	 * 
	 * 执行sql
	 * 
	 * @param sql
	 */
	public static Boolean execute(String sql) {
		// Opens the DBHelper database; the result is true only if execSQL returns without
		// throwing.
		SQLiteDatabase db = DBHelper.openDatabase();
		Boolean b = false;
		try {
			db.execSQL(sql);
			b = true;
		} catch (Exception e) {
			MyLog.e(TAG, e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return b;
	}

	/***
	 * 
	 * 执行sql--基础数据
	 * 
	 * @param sql
	 */
	public static Boolean databeseExecute(String sql) {
		// Same as execute, but runs on the DataBaseHelper database and also logs the failing SQL
		// text.
		SQLiteDatabase db = DataBaseHelper.openDatabase();
		Boolean b = false;
		try {
			db.execSQL(sql);
			b = true;
		} catch (Exception e) {
			MyLog.e(TAG, "sql异常 :" + sql);
			MyLog.e(TAG, e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return b;
	}

	/***
	 * 执行 sql 基础数据
	 * 
	 * @param sql
	 * @return
	 */
	public static Boolean executeBase(String sql) {
		SQLiteDatabase db = DataBaseHelper.openDatabase();
		Boolean b = false;
		try {
			db.execSQL(sql);
			b = true;
		} catch (Exception e) {
			MyLog.e(TAG, e.toString());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return b;

	}

	/**
	 * 基础资料 //进行数据 查询 返回结果
	 * 
	 * @param sql
	 * @return
	 */
	public String executeBaseDataSelectRtnStr(String sql) {
		SQLiteDatabase db = DataBaseHelper.openDatabase();
		String[] selectionArgs = null;
		String str = "";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// Only the first column of the first row is read; no rows leave "", and a NULL value
			// becomes the text "null" through String.valueOf.
			if (cursor.moveToNext()) {
				str = String.valueOf(cursor.getString(0));
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return str;
	}

	/**
	 * 基础资料 //进行数据 查询 返回结果
	 * @param sql
	 * @return
	 */
	public String executeBaseDataSelectRtnStr(String sql, String[] str) {
		SQLiteDatabase db = null;
		String result = "";
		Cursor cursor = null;
		try {
			db = DataBaseHelper.openDatabase();
			// The values in str fill the ? placeholders in sql, so values passed this way need no
			// quote escaping.
			cursor = db.rawQuery(sql, str);
			if (cursor.moveToNext()) {
				result = String.valueOf(cursor.getString(0));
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

		return result;
	}

	/***
	 * 执行查询-》返回单个long值结果
	 * 
	 * @param sql
	 * @return
	 */
	public long executeDataSelectRtnLong(String sql) {
		SQLiteDatabase db = DBHelper.openDatabase();
		String[] selectionArgs = null;
		long lSize = 0l;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// The result is 0 when the query returns no rows.
			if (cursor.moveToNext()) {
				lSize = cursor.getLong(0);
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return lSize;
	}

	/**
	 * 执行查询 -》返回单个string结果
	 * 
	 * @param sql
	 * @return
	 */
	public String executeDataSelectRtnStr(String sql) {
		SQLiteDatabase db = DBHelper.openDatabase();
		String[] selectionArgs = null;
		String str = "";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor.moveToNext()) {
				str = String.valueOf(cursor.getString(0));
			}
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return str;
	}

	/**
	 * 根据code 查询value值
	 * 
	 * @param code
	 * @return
	 * @throws BusiException
	 */
	public String queryValue(String code) throws BusiException {
		// 转义单引号，防止拼接SQL被注入
		String escapedCode = String.valueOf(code).replace("'", "''");
		String sql = "SELECT CODEVALUE FROM T_PDA_CODE " + "WHERE CODENO = '" + escapedCode + "'";
		return executeBaseDataSelectRtnStr(sql);
	}

	/**
	 * 执行 执行数据库 插入 更新 删除操作
	 * 
	 * @param oper
	 * @return
	 */
	public static Boolean execute(CTableOperation oper) {
		// The builder is cleared after running, whether or not the statement succeeded, and this
		// also wipes its table name.
		Boolean b = execute(oper.toSQL());
		oper.clear();
		return b;
	}

	/**
	 * 执行检查SQL
	 * 
	 * @param sql
	 * @return
	 */
	public boolean executeEx(String sql) {
		SQLiteDatabase db = DBHelper.openDatabase();
		Boolean b = false;
		String[] selectionArgs = null;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// True means the query returned at least one row; the contents of the row are not
			// read.
			if (cursor.moveToNext()) {
				b = true;
			}
		} catch (Exception e) {
			b = false;
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return b;
	}

	/**
	 * @param <T>
	 * @param sql
	 * @param callback
	 *            query 数据列表
	 * @param dbFlag
	 *            1:基础资料库 2:数据库
	 * @return
	 */
	public <T> List<T> execute(String sql, Callable<Cursor, T> callback, int dbFlag) {
		SQLiteDatabase db = null;
		// Any dbFlag other than 1 or 2 leaves db null; the resulting exception is caught and
		// logged, and an empty list is returned.
		if (dbFlag == 1) {
			db = DataBaseHelper.openDatabase();
		} else if (dbFlag == 2) {
			db = DBHelper.openDatabase();
		}
		String[] selectionArgs = null;
		Cursor cursor = null;
		List<T> list = new ArrayList<T>();
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			if (callback == null) {
				throw new Exception(TAG + "Callable is null.");
			}
			while (cursor.moveToNext()) {
				// The callback is called once per row with the cursor on that row, and its results
				// are added in row order.
				list.add(callback.callBack(cursor));
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}

		}
		return list;
	}

	/**
	 * @param <T>
	 * @param sql
	 * @param callback
	 *            查询 单个 数据
	 * @param dbFlag
	 *            1:基础资料库 2:数据库
	 * @return
	 */
	public static <T> T executeT(String sql, Callable<Cursor, T> callback, int dbFlag) {
		SQLiteDatabase db = null;
		if (dbFlag == 1) {
			db = DataBaseHelper.openDatabase();
		} else if (dbFlag == 2) {
			db = DBHelper.openDatabase();
		}
		String[] selectionArgs = null;
		Cursor cursor = null;
		T t;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			// A null callback or no matching row throws into the catch below, so the method
			// returns null in those cases; only the first row is passed to callback.
			if (callback == null || !cursor.moveToNext()) {
				throw new Exception(TAG + "Callable or cursor is null.");
			}
			t = callback.callBack(cursor);
			return t;
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}

		}
		return null;
	}

	/**
	 * Runs the built statement on the caller's database, then clears the builder.
	 */
	public static Boolean executeTrans(CTableOperation oper, SQLiteDatabase db) {
		Boolean b = executeTrans(oper.toSQL(), db);
		oper.clear();
		return b;
	}

	/**
	 * 在调用方传入的数据库上执行sql，不关闭数据库
	 * 
	 * @param sql
	 * @param db
	 * @return
	 */
	public static Boolean executeTrans(String sql, SQLiteDatabase db) {
		Boolean b = false;
		try {
			// The database is not closed and only SQLException is caught; the caller owns db and
			// any transaction around it.
			db.execSQL(sql);
			b = true;
		} catch (SQLException e) {
			MyLog.e(TAG, "sql异常 :" + sql);
			MyLog.e(TAG, e.getMessage());
		}
		return b;
	}

}
