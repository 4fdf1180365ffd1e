/*
 * Reads code and name pairs from the local SQLite lookup tables and returns them as lists of
 * Dictionary, with CODENO or ID as the code and the text column as the name. The methods that take
 * an SQLiteDatabase run on a connection the caller opened: they close only their cursor, and the
 * caller must close the database afterwards. The province, city and county methods open their own
 * connection through DataBaseHelper.openDatabase() and close it when done. They return null when
 * no connection can be opened. Each method catches only SQLException; it logs the error and
 * returns the rows read up to that point.
 */
package com.brilarix.express.login.basic.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典的数据访问类
 * 
 */
public class DictionaryDao {

	/**
	 * Log tag used for every SQLException this class catches and logs.
	 */
	private static final String TAG = "DictionaryDao";

	/**
	 * 根据字典类型查询数据字典
	 * 
	 * @param codeType
	 *            字典类型
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryDictInfosByCodeTypeS(SQLiteDatabase db, String codeType) {

		// 查询SQL语句
		String sql = "SELECT CODENO, CODEVALUE FROM  T_PDA_CODE WHERE  CODETYPE = ?";

		// 查询条件参数
		String[] selectionArgs = { codeType };
		// rawQuery runs before the try block, so an exception thrown by the query itself reaches
		// the caller instead of being logged here.
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		// 接收数据查询结果
		List<Dictionary> list = new ArrayList<Dictionary>();

		// Only SQLException is handled; a failure partway through leaves the entries already added
		// in the returned list.
		try {
			// 循环填充结果集，跳过不需要显示的项
			while (cursor.moveToNext()) {
				Dictionary dict = new Dictionary();
				// Columns are looked up by name, so these names must match the SELECT list
				// exactly.
				String codeNo = cursor.getString(cursor.getColumnIndex("CODENO"));
				String codeValue = cursor.getString(cursor.getColumnIndex("CODEVALUE"));
				// These four labels are dropped by exact, whole-string match; a label that only
				// contains one of them is still kept.
				if (codeValue.equals("拒收品或违禁品") 
						|| codeValue.equals("接货地址匹配错误")
						|| codeValue.equals("超出服务范围")
						|| codeValue.equals("已转无订单开单")) {
					continue;
				}
				// indexOf returns -1 only when the substring is absent, so a label containing
				// either fragment anywhere, including at position 0, is skipped.
				int n = codeValue.indexOf("快递");
				int m = codeValue.indexOf("3.60特惠件");
				if (n >= 0||m>=0) {
					continue;
				}
				dict.setDictCode(codeNo);
				dict.setDictName(codeValue);
				list.add(dict);
			}
		} catch (SQLException e) {
			// After logging, the method still returns the list, which may be partly filled.
			MyLog.e(TAG, e.getMessage());
		} finally {
			// 关闭游标
			if (cursor != null) {
				// Only the cursor is closed; the connection belongs to the caller and stays open
				// for its next query.
				cursor.close();
			}
		}

		return list;
	}
	
	/**
	 * 查询签收情况（PKP_SIGN_SITUATION）中的指定项
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryExceptionValue(SQLiteDatabase db) {

		// 查询SQL语句
		String sql = "SELECT CODENO, CODEVALUE FROM  T_PDA_CODE WHERE  CODETYPE = ? AND CODENO IN ('UNNORMAL_GOODSHORT','UNNORMAL_ELSE','UNNORMAL_DAMP','UNNORMAL_BREAK','UNNORMAL_POLLUTION','NORMAL_SIGN')";

		// 查询条件参数
		String[] selectionArgs = { "PKP_SIGN_SITUATION" };
		// The type is bound as a parameter, and the IN list limits the result to six fixed codes;
		// with no ORDER BY, rows come back in whatever order SQLite yields them.
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		// 接收数据查询结果
		List<Dictionary> list = new ArrayList<Dictionary>();

		try {
			// 循环填充结果集
			while (cursor.moveToNext()) {
				Dictionary dict = new Dictionary();
				String codeNo = cursor.getString(cursor.getColumnIndex("CODENO"));
				String codeValue = cursor.getString(cursor.getColumnIndex("CODEVALUE"));
				dict.setDictCode(codeNo);
				dict.setDictName(codeValue);
				list.add(dict);
			}
		} catch (SQLException e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	
	/**
	 * 查询拉回原因（PKP_PULLBACK_REASON），按名称升序
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryExcpBackValue(SQLiteDatabase db) {

		// 查询SQL语句
		String sql = "SELECT CODENO, CODEVALUE from t_pda_code co where co.[CODETYPE] = 'PKP_PULLBACK_REASON' order by co.[CODEVALUE] asc";

		// The code type is written into the SQL itself, so no selection arguments are passed; rows
		// are sorted by their text value.
		Cursor cursor = db.rawQuery(sql, null);

		// 接收数据查询结果
		List<Dictionary> list = new ArrayList<Dictionary>();

		try {
			// 循环填充结果集
			while (cursor.moveToNext()) {
				Dictionary dict = new Dictionary();
				String codeNo = cursor.getString(cursor.getColumnIndex("CODENO"));
				String codeValue = cursor.getString(cursor.getColumnIndex("CODEVALUE"));
				dict.setDictCode(codeNo);
				dict.setDictName(codeValue);
				list.add(dict);
			}
		} catch (SQLException e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 查询所有省信息
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryAllProvinces() {

		// Opens a private connection, unlike the methods above that take db from the caller.
		SQLiteDatabase db = DataBaseHelper.openDatabase();
		// Stays null when no connection can be opened, so callers must tell null apart from an
		// empty list.
		List<Dictionary> list = null;
		if (db != null) {

			// The province ID becomes the dictionary code, and it is the value
			// queryCitiesByParentCode expects as parentCode.
			String sql = "SELECT ID,PROVINCE FROM T_PDA_PROVINCE  ORDER BY ID ASC";
			String[] selectionArgs = null;

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			list = new ArrayList<Dictionary>();
			try {
				while (cursor.moveToNext()) {
					Dictionary dict = new Dictionary();
					String codeNo = cursor.getString(cursor.getColumnIndex("ID"));
					String codeValue = cursor.getString(cursor.getColumnIndex("PROVINCE"));
					dict.setDictCode(codeNo);
					dict.setDictName(codeValue);
					list.add(dict);
				}

			} catch (SQLException e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					// Closes the connection this method opened, after the cursor is closed.
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据省编号查询所有市
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryCitiesByParentCode(String parentCode) {

		SQLiteDatabase db = DataBaseHelper.openDatabase();
		List<Dictionary> list = null;
		if (db != null) {

			// parentCode is matched against the PROVINCE column, so it should be a province ID as
			// returned in dictCode by queryAllProvinces.
			String sql = "SELECT ID,CITY FROM T_PDA_CITY  WHERE PROVINCE = ? ORDER BY ID ASC";
			String[] selectionArgs = { parentCode };

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			list = new ArrayList<Dictionary>();
			try {
				while (cursor.moveToNext()) {
					Dictionary dict = new Dictionary();
					String codeNo = cursor.getString(cursor.getColumnIndex("ID"));// 城市编码
					String codeValue = cursor.getString(cursor.getColumnIndex("CITY"));// 城市名称
					dict.setDictCode(codeNo);
					dict.setDictName(codeValue);
					list.add(dict);
				}

			} catch (SQLException e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}
	
	
	/**
	 * 根据市编号查询市
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryCityByCode(String cityCode) {

		SQLiteDatabase db = DataBaseHelper.openDatabase();
		List<Dictionary> list = null;
		if (db != null) {

			// Returns a list rather than one object; it is empty when no city has this ID.
			String sql = "SELECT ID,CITY FROM T_PDA_CITY  WHERE ID = ?";
			String[] selectionArgs = { cityCode };

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			list = new ArrayList<Dictionary>();
			try {
				while (cursor.moveToNext()) {
					Dictionary dict = new Dictionary();
					String codeNo = cursor.getString(cursor.getColumnIndex("ID"));// 城市编码
					String codeValue = cursor.getString(cursor.getColumnIndex("CITY"));// 城市名称
					dict.setDictCode(codeNo);
					dict.setDictName(codeValue);
					list.add(dict);
				}

			} catch (SQLException e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据市编号查询所有区（县）级市
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryCountriesByParentCode(String parentCode) {

		SQLiteDatabase db = DataBaseHelper.openDatabase();
		List<Dictionary> list = null;
		if (db != null) {

			String sql = "SELECT ID,COUNTY FROM T_PDA_COUNTY  WHERE CITY= ? ORDER BY ID ASC";
			String[] selectionArgs = { parentCode };

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			list = new ArrayList<Dictionary>();

			// 首项为空值
			Dictionary dictionary = new Dictionary();
			// The first element is a blank Dictionary with no code or name. For a city with three
			// counties, the list has four entries and the real counties start at index 1.
			list.add(dictionary);
			try {

				while (cursor.moveToNext()) {
					Dictionary dict = new Dictionary();
					String codeNo = cursor.getString(cursor.getColumnIndex("ID"));
					String codeValue = cursor.getString(cursor.getColumnIndex("COUNTY"));
					dict.setDictCode(codeNo);
					dict.setDictName(codeValue);
					list.add(dict);
				}

			} catch (SQLException e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * 根据区（县）级市编号查询区（县）级市
	 * 
	 * @return 存储查询结果的集合
	 */
	public List<Dictionary> queryCountyByCode(String countyCode) {

		SQLiteDatabase db = DataBaseHelper.openDatabase();
		List<Dictionary> list = null;
		if (db != null) {

			// Unlike queryCountriesByParentCode, no blank first entry is added, so an unknown ID
			// gives an empty list.
			String sql = "SELECT ID,COUNTY FROM T_PDA_COUNTY  WHERE ID= ?";
			String[] selectionArgs = { countyCode };

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			list = new ArrayList<Dictionary>();

			try {

				while (cursor.moveToNext()) {
					Dictionary dict = new Dictionary();
					String codeNo = cursor.getString(cursor.getColumnIndex("ID"));
					String codeValue = cursor.getString(cursor.getColumnIndex("COUNTY"));
					dict.setDictCode(codeNo);
					dict.setDictName(codeValue);
					list.add(dict);
				}

			} catch (SQLException e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * 查询签收类型
	 */
	public List<Dictionary> querySignType(SQLiteDatabase db) {

		// 查询SQL语句
		String sql = "select t.[CODENO] , t.[CODEVALUE] from T_PDA_CODE t where t.[CODETYPE]= ?";

		// 查询条件参数
		String[] selectionArgs = { "PKP_SIGN_PERSON_TYPE" };
		// Same pattern as queryExceptionValue, but with no code filter and no ordering.
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		// 接收数据查询结果
		List<Dictionary> list = new ArrayList<Dictionary>();

		try {
			// 循环填充结果集
			while (cursor.moveToNext()) {
				Dictionary dict = new Dictionary();
				String codeNo = cursor.getString(cursor.getColumnIndex("CODENO"));
				String codeValue = cursor.getString(cursor.getColumnIndex("CODEVALUE"));
				dict.setDictCode(codeNo);
				dict.setDictName(codeValue);
				list.add(dict);
			}
		} catch (SQLException e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
}
