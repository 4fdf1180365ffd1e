package com.brilarix.express.util.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class DBHelper extends SQLiteOpenHelper {
	
	private static final String TAG=DBHelper.class.getSimpleName();
	/**
	 * Absolute path under FileUtils.baseDBFile(), so every static method opens the file by path
	 * and never through this helper's own lookup.
	 */
	public static final String DATABASE_NAME = FileUtils.baseDBFile()+"business.db";
	public static final String DATABASE_NAME_TEMP = FileUtils.baseDBFile()+"business_temp.db";
	/**
	 * Static. onCreate appends to this list, and initBusinessBySql clears it before reading its
	 * script lines.
	 */
	public static final List<String> tables = new ArrayList<String>();
	static BusienssDataVersionDao dao=new BusienssDataVersionDao();
	/**
	 * Property key whose value is the number of script lines already consumed from
	 * sql/business.sql; an empty value means start from the first line.
	 */
	public static final String business_endline = "business_endline";
	private AssetManager assetManager;

	/**
	 * Schema version is fixed at 1 and onUpgrade does nothing, so upgrades are handled by updateDB
	 * and the line-count property rather than by SQLiteOpenHelper.
	 */
	DBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		assetManager=context.getAssets();
		MyLog.v(DATABASE_NAME, ExpressApplication.getInstance().getVersionName());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Runs only when SQLiteOpenHelper creates a new file. Every script line is appended to
			// the shared list, and then each line is run as its own statement.
			InputStream is = assetManager.open("sql/business.sql");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while ((line = br.readLine()) != null) {
				tables.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String s : tables) {
			// Square brackets are stripped so a bracket-quoted identifier such as [name] becomes
			// name. ALTER lines are skipped here because a fresh database gets its tables from the
			// CREATE lines.
			String sql = s.replaceAll("\\[", "").replaceAll("\\]", "");
			if (StringUtils.isBlank(sql) || sql.startsWith("ALTER")) {
				continue;
			}
			try {
				// A failing statement is only logged, so the remaining lines still run.
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 */
	public static SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			File file = new File(DATABASE_NAME);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				// A freshly copied database has not seen the script, so the line count is cleared
				// and the whole script will be replayed by the next initBusinessBySql.
				FileUtils.copyFile(ExpressApplication.getInstance().getAssets().open("db/business.db"), DATABASE_NAME);
				PropertieUtils.setProperties(business_endline, "");
			} else {
				SQLiteDatabase testdb = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
				try {
					// The probe throws if the table is absent or the file is not a readable
					// database; in that case business_backup.db is copied over the file before it
					// is opened.
					cursor = testdb.rawQuery("select * from t_pdam_order_detail", null);
				} catch (Exception e) {
					if (FileUtils.copyFile(FileUtils.baseDBFile()+"business_backup.db", DATABASE_NAME))
						MyLog.e("BackUpDB","业务数据库执行还原！");
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if(testdb!=null&&testdb.isOpen()){
						testdb.close();
					}
				}
			}
			// Any exception along the way is logged and null is returned, so callers must handle a
			// null database.
			db = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}
		return db;
	}

	public static SQLiteDatabase openDatabase2() {
		SQLiteDatabase db = null;
		try {
			File file = new File(DATABASE_NAME);
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			if (!file.exists()) {
				// The missing file is seeded from business_temp.db. updateDB runs only if that
				// copy reports success, and a failure inside it is logged without stopping the
				// open below.
				if (FileUtils.copyFile(DATABASE_NAME_TEMP, DATABASE_NAME)) {
					try {
						MyLog.e(TAG, "数据库被新建了");
						updateDB();
					} catch (Exception e) {
						MyLog.e(TAG, e.toString());
					}
				}
			}
			db = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * 删除数据库
	 */
	public static void delete() {

		File file = ExpressApplication.getInstance().getDatabasePath(DATABASE_NAME);
		if (file.exists()) {
			file.delete();
		} else {
			MyLog.v(TAG, "数据库文件不存在");
		}
		PropertieUtils.setProperties(business_endline, "");
	}

	/**
	 * 比较版本信息,必要时删除业务数据库,然后通过Sql初始化,并保存新的版本属性
	 * 
	 * @return 始终返回true
	 */
	public static boolean updateDB() {
		/*
		 * 获取系统属性中的版本属性并与文件属性中的版本属性相比较！
		 */
		String version_file_pro = PropertieUtils.getProperties(PropertieUtils.status.BUSINESS_DB_VERSION).trim();
		// A non-numeric property value makes Integer.valueOf throw, and nothing in this method
		// catches it.
		int oldVersion = StringUtils.isBlank(version_file_pro) ? 0 : Integer.valueOf(version_file_pro);
		String version_sys_pro = ExpressApplication.getInstance().getSystemProperties(PropertieUtils.status.BUSINESS_DB_VERSION)
				.trim();
		int newVersion = StringUtils.isBlank(version_sys_pro) ? 0 : Integer.valueOf(version_sys_pro);
		File file = new File(DATABASE_NAME);
		// A stored version above the system one is treated like a blank one, so a downgrade also
		// goes through delete. For example, stored 5 and system 3 leads to delete and a full
		// script run.
		if (oldVersion > newVersion) {
			version_file_pro = null;
		}
		if (StringUtils.isBlank(version_file_pro)) {
			delete();
			initBusinessBySql();
		} else if (newVersion > oldVersion) {
			delete();
			initBusinessBySql();
		} else {
			initBusinessBySql();
		}
		// The system version is saved after the script work, so an equal pair on the next call
		// skips delete and replays only new script lines.
		PropertieUtils.setProperties(PropertieUtils.status.BUSINESS_DB_VERSION, version_sys_pro);
		return true;
	}

	/********
	 * 表信息对应对象
	 */
	static class SqliteMaster {
		private String type;
		private String name;
		private String tblName;
		private String rootpage;
		private String sql;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTblName() {
			return tblName;
		}

		public void setTblName(String tblName) {
			this.tblName = tblName;
		}

		public String getRootpage() {
			return rootpage;
		}

		public void setRootpage(String rootpage) {
			this.rootpage = rootpage;
		}

		public String getSql() {
			return sql;
		}

		public void setSql(String sql) {
			this.sql = sql;
		}
	}

	/**********
	 * 将查询结果转换为表信息集合
	 * 
	 * @param cursor
	 * @return 返回表信息集合
	 */
	private static HashMap<String, SqliteMaster> queryCursor(Cursor cursor) {
		// Columns are read by position 0 to 4, so the cursor must select type, name, tbl_name,
		// rootpage and sql in that order. Rows are keyed by name, so a repeated name keeps only
		// the last row.
		HashMap<String, SqliteMaster> sqlmaterlist = new HashMap<String, SqliteMaster>();
		while (cursor.moveToNext()) {
			SqliteMaster sm = new SqliteMaster();
			String type = cursor.getString(0);
			String name = cursor.getString(1);
			String tblName = cursor.getString(2);
			String rootpage = cursor.getString(3);
			String sm_sql = cursor.getString(4);
			sm.setType(type);
			sm.setName(name);
			sm.setTblName(tblName);
			sm.setRootpage(rootpage);
			sm.setSql(sm_sql);
			sqlmaterlist.put(name, sm);
		}
		return sqlmaterlist;

	}

	/**
	 * 通过业务数据的Sql进行初始化数据库
	 */
	public static void initBusinessBySql() {
		String countStr = PropertieUtils.getProperties("business_endline");
		MyLog.v("PropertieUtils_business_line", "总共" + countStr + "行");
		int start = 0;
		if (StringUtils.isNotEmpty(countStr)) {
			// A value that is not a number makes parseInt throw a NumberFormatException, which the
			// IOException handler below does not catch.
			start = Integer.parseInt(countStr);
		}
		int end = start;
		try {
			// getFileLineCounts returns -1 on a read error, so start < -1 is false and the method
			// does nothing. When start already equals the line count, nothing is read either.
			if (start < DBHelper.getFileLineCounts(ExpressApplication.getInstance().getAssets().open("sql/business.sql"))) {
				SQLiteDatabase db = DBHelper.openDatabase();
				try {
					InputStream is;
					is = ExpressApplication.getInstance().getAssets().open("sql/business.sql");
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line = "";
					tables.clear();
					// 跳过已执行过的行
					for (int i = 0; i < start; i++) {
						// Skipping by line count assumes the script only grows by appended lines.
						br.readLine();
					}
					while ((line = br.readLine()) != null) {
						tables.add(line);
						end++;
					}
					// The new count is saved before any statement runs, so a statement that fails
					// below is not retried on the next call. For example, with 120 lines and a
					// saved value of 100, the method reads 20 lines, saves 120, then executes
					// those 20.
					PropertieUtils.setProperties("business_endline", String.valueOf(end));

					int num = 0;
					// Runs the shared list, which holds only the lines read by this call.
					for (String s : DBHelper.tables) {
						String sql = s.replaceAll("\\[", "").replaceAll("\\]", "");
						num++;
						if (StringUtils.isBlank(sql))
							continue;
						try {
							db.execSQL(sql);
						} catch (Exception e) {
							MyLog.v("business_SQL", "base第" + num + "行初始化表 :" + sql);
							MyLog.v(TAG, e.getMessage());
						}
					}
				} catch (Exception e) {
					MyLog.e(TAG, e.getMessage());
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}

		} catch (IOException e) {
			MyLog.e(TAG, e.getMessage());
		}

	}

	/**
	 * 返回行数
	 * 
	 * @param is
	 * @return 行数,读取失败时返回-1
	 */
	public static int getFileLineCounts(InputStream is) {
		int cnt = 0;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// The stream is closed in every case; a read failure returns -1 rather than a partial
			// count.
			while (br.readLine() != null) {
				cnt++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cnt = -1;
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return cnt;
	}

	/**
	 * 查询数据库中有效的表(名称)个数
	 * 
	 * @return 表的个数
	 */
	public static int countTables() {
		int countTables = 0;
		// Opens the path directly without the asset copy done by openDatabase, so a missing file
		// is created empty. Tables are counted by stepping the cursor over sqlite_master rows of
		// type table.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		Cursor cursor = null;
		try {
			String sql = "select name FROM sqlite_master WHERE type='table' order by name";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				countTables++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return countTables;
	}
}
