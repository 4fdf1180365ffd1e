/*
 * Deletes old rows from business tables using a list of entries, each giving a table, a date
 * column and a day count. clearBusinessData opens one database handle, runs one DELETE per entry,
 * and closes the handle at the end. quote escapes each name as an SQL identifier before it is put
 * into the statement.
 */
package com.brilarix.express.system.async.dao;

import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.async.entity.BusinessDataClearEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

/**
 * 清除业务库中过期的数据:每个配置项删除 表.时间列 早于 clearDay 天前的行.
 */
public class BusinessDataDao extends CModuleDA {

	public static String TAG = BusinessDataDao.class.getSimpleName();

	/**
	 * A table that fails (e.g. not created yet) is logged and skipped; the others still run.
	 * Table and column names come from the asset file, so they are quoted as identifiers; the day
	 * count is bound.
	 */
	public void clearBusinessData(List<BusinessDataClearEntity> clears) throws BusiException {
		SQLiteDatabase db = DBHelper.openDatabase();
		if (db == null) {
			throw new BusiException("业务数据库打开失败");
		}
		try {
			for (BusinessDataClearEntity en : clears) {
				// Age is counted in whole days between today's local date and the row's date. With
				// clearDay 7, a row dated eight days ago gives 8 > 7 and is deleted, while one
				// from seven days ago is kept.
				String sql = "delete from " + quote(en.getTableName())
						+ " where julianday(date('now','localtime'))-julianday(date("
						+ quote(en.getTimeColumn()) + ")) > ?";
				try {
					db.execSQL(sql, new Object[] { en.getClearDay() });
				} catch (Exception e) {
					MyLog.e(TAG, en.getTableName() + ":" + e.getMessage());
				}
			}
		} finally {
			// The handle is closed even if the loop itself throws, for example on a null list.
			db.close();
		}
	}

	private static String quote(String name) {
		// Wraps the trimmed name in double quotes and doubles any quote inside, so a"b becomes
		// "a""b". A null name becomes the identifier "null".
		return "\"" + String.valueOf(name).trim().replace("\"", "\"\"") + "\"";
	}
}
