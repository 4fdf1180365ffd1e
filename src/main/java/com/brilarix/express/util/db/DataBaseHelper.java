/*
 * Manages the base-data SQLite database at a fixed path, seeded by copying the bundled
 * db/database.db asset. openDatabase copies the asset only when the file is missing, and delete
 * removes the file and copies the asset again. updateDB reads the base-data version through
 * SystemDao and calls delete when that value is blank or the read throws. clearVersion blanks the
 * base and destination versions plus the two download URL properties, so the next updateDB resets
 * the file.
 */
package com.brilarix.express.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.util.Log;

import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;

import java.io.File;
import java.io.IOException;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG=DataBaseHelper.class.getSimpleName();
	public static final String DATABASE_NAME = FileUtils.baseDBFile()+"database.db";
	/**
	 * Shared by all static methods; each entry point recreates it if it is null before use.
	 */
	private static SystemDao sysDao=new SystemDao();

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(sysDao == null){
			sysDao = new SystemDao();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 
	 * 打开数据库
	 * @return  
	 */
	public static SQLiteDatabase openDatabase() {
		SQLiteDatabase db=null;
		try {
			File file = new File(DATABASE_NAME);
			if (!file.exists()) {
				// An existing file is kept as is, even if it is out of date; only delete replaces
				// it.
				FileUtils.copyFile(ExpressApplication.getInstance().getAssets().open("db/database.db"), DATABASE_NAME);
			}
			db = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the user is told by toast and null is returned, which DBManager reports
			// as false.
			UIUtils.showThreadToast(ExpressApplication.getInstance(), "基础资料数据库拷贝失败请退出程序重新启动!");
		}
		return db;
	}
	
	/** 
	 * 删除数据库并重新拷贝
	 */
	public static void delete() {
		FileUtils.delete(DATABASE_NAME);
		try {
				FileUtils.copyFile(ExpressApplication.getInstance().getAssets().open("db/database.db"), DATABASE_NAME);
		} catch (IOException e) {
			// Looper.prepare gives a worker thread a message queue so the toast can be shown.
			// Looper.loop then keeps processing messages and does not return until the looper
			// quits.
			Looper.prepare();
			UIUtils.showToast(ExpressApplication.getInstance(), "基础资料数据库拷贝失败请退出程序重新启动!");
			Looper.loop();
		}
	}
	
	/**
	 * 基础资料版本为空或读取失败时覆盖基础资料数据库
	 * @return 始终返回true
	 */
	public static boolean updateDB() {

		if (sysDao == null) {
			sysDao = new SystemDao();
		}

		try {
			String base_data_version = sysDao
					.getPrepertiesFromDB(PropertieUtils.status.BASE_DATA_VERSION);
			// A blank version, as clearVersion leaves it, resets the file to the bundled copy and
			// prompts the user to update base data again.
			if (StringUtils.isBlank(base_data_version)) {
				delete();
				UIUtils.showToast(ExpressApplication.getInstance(), "需要重新更新基础资料");
			}
		} catch (Exception e) {
			// Any failure while reading the version also resets the file to the bundled copy.
			delete();
			Log.e(TAG, e.getMessage().toString());
		}
		return true;
	}
	
	/******
	 * 清除数据库版本号
	 */
	public static void clearVersion(){
		if(sysDao == null){
			sysDao = new SystemDao();
		}
		try {
			sysDao.setPrepertiesToDB(PropertieUtils.status.BASE_DATA_VERSION, "");
			sysDao.setPrepertiesToDB(PropertieUtils.status.DESTINATION_DATA_VERSION, "");
		} catch (BusiException e) {
			MyLog.e(TAG, e.getMessage().toString());
		}
		// Both download URL properties are blanked along with the versions.
		PropertieUtils.setProperties("update_downurl", "");	
		PropertieUtils.setProperties("des_update_downurl", "");	
	}
}
