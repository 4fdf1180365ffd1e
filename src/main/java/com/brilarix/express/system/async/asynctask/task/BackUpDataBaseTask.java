/*
 * Periodically backs up the business database file. run first checks with tryOpenDB that the file
 * exists and can be queried. It then copies the file to a temporary file and from there to the
 * backup file. The temporary file is deleted whether or not both copies succeed.
 */
package com.brilarix.express.system.async.asynctask.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.async.asynctask.BaseRunable;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;

import java.io.File;

public class BackUpDataBaseTask extends BaseRunable {

	private static final String TAG = BackUpDataBaseTask.class.getSimpleName();
	/**
	 * All three paths are the FileUtils.baseDBFile value with a file name appended directly, with
	 * no separator added.
	 */
	private String BackUpDB = FileUtils.baseDBFile() + "business_backup.db";
	private String TempBackUpDB = FileUtils.baseDBFile() + "business_tempbackup.db";
	private String BaseDB = FileUtils.baseDBFile() + "business.db";
	
	public BackUpDataBaseTask(Long period) {
		super.setPeriod(period);
	}

	@Override
	public void run() {
		boolean IsBackUp = false;
		
		if(tryOpenDB()){
			// copy through a temporary file so a failed copy never overwrites the last good backup
			if(FileUtils.copyFile(BaseDB, TempBackUpDB)
					&&FileUtils.copyFile(TempBackUpDB, BackUpDB)){
				MyLog.e(TAG, "业务数据库备份成功!" );
				IsBackUp=true;
			}
			
			if(IsBackUp){
				FileUtils.delete(TempBackUpDB);
				MyLog.e(TAG, "删除临时数据库！");
			}else{
				FileUtils.delete(TempBackUpDB);
				MyLog.e(TAG, "业务数据库备份失败");
			}
		}else{
			MyLog.e(TAG, "业务数据库发生异常，不执行备份");
		}

	}
	/**
	 * Returns false when the file is missing, or when opening it or querying t_pdam_order_detail
	 * throws. Only whether the query succeeds matters; its rows are not read, and the finally
	 * block closes the cursor and the database either way.
	 */
	public boolean tryOpenDB(){
		boolean IsOpen=true;
		
		File file = new File(this.BaseDB);
		// Checking existence first keeps openOrCreateDatabase from creating an empty database at
		// this path.
		if (file.exists()) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(BaseDB, null);
				cursor = db.rawQuery("select * from t_pdam_order_detail", null);
			} catch (Exception e) {
				IsOpen=false;
				MyLog.e(TAG, "数据库文件出现异常，不执行备份");
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}else{
			IsOpen=false;
			MyLog.e(TAG, "数据库文件不存在，不执行备份");
		}
		
		return IsOpen;
	}
}
