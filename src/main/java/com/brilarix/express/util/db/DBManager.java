/*
 * Runs one parameterised write statement against the business database (updateBySQL) or the
 * base-data database (updateBaseBySQL). Each call opens its own connection and closes it in
 * finally, returning true on success and false after logging any failure, including a null
 * database from the open call.
 */
package com.brilarix.express.util.db;

import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.util.io.MyLog;

public class DBManager {
	private static final String TAG="DBManager";
	public boolean updateBySQL(String sql,Object[] bingArgs) {

		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			db.execSQL(sql, bingArgs);
			return true;

		}catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}finally{
			if (db != null) 
				db.close();
		}
		return false;

	}
	public boolean updateBaseBySQL(String sql,Object[] bingArgs) {

		SQLiteDatabase db = DataBaseHelper.openDatabase();
		try {
			db.execSQL(sql, bingArgs);
			return true;

		}catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}finally{
			if (db != null) 
				db.close();
		}
		return false;

	}
}
