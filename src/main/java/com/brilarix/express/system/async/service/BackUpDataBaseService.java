/*
 * Backs up the business SQLite database in two copies. First, a probe query checks that the file
 * exists and can be queried. Then the live file is copied to a temporary file, and the temporary
 * file is copied to the backup file. The temporary file is deleted whatever the outcome, and the
 * backup file is only written after the first copy succeeds.
 */
package com.brilarix.express.system.async.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.util.io.FileUtils;

import java.io.File;

/**
 * 数据库备份任务类
 * 
 */
public class BackUpDataBaseService extends BaseTask {
	/**
	 * All three paths share the directory returned by FileUtils.baseDBFile().
	 */
	private String BackUpDB=FileUtils.baseDBFile()+"business_backup.db";
	private String TempBackUpDB=FileUtils.baseDBFile()+"business_tempbackup.db";
	private String BaseDB=FileUtils.baseDBFile()+"business.db";
	@Override
	public void execute() {
		boolean IsBackUp=false;
		//首先验证数据库文件是否存在和正确
		if(tryOpenDB()){
			//备份数据库先备份到temp文件
			if(FileUtils.copyFile(BaseDB, TempBackUpDB)){
				// If the copy of the live database fails, this step is skipped and this run does
				// not touch the existing backup file.
				if(FileUtils.copyFile(TempBackUpDB, BackUpDB)){
					Log.e("BackUpDB", "业务数据库备份成功！");
					IsBackUp=true;
				}
			}
			if(IsBackUp){
				//备份完成后删除temp文件
				FileUtils.delete(TempBackUpDB);
				Log.e("BackUpDB", "删除临时数据库！");
			}else{
				FileUtils.delete(TempBackUpDB);
				Log.e("BackUpDB", "业务数据库备份失败！");
			}
		}else{
			Log.e("BackUpDB", "业务数据库发生异常，不执行备份");
		}
	}
	/**
	 * 验证数据库文件是否存在和正确
	 * @return 验证结果：true存在，false文件不存在或者文件异常
	 */
	public boolean tryOpenDB(){
		//设置成true代表存在
		boolean IsOpen=true;
		File file =new File(BaseDB);
		if(file.exists()){
			//文件存在，尝试打开数据库
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(BaseDB, null);
			Cursor cursor=null;
			try {
		    	// Any exception from this query marks the database as unusable and skips the
		    	// backup. A missing t_pdam_order_detail table or an unreadable file are examples.
		    	// The cursor is only opened to test the query and is never read.
		    	cursor = db.rawQuery("select * from t_pdam_order_detail", null);
			} catch (Exception e) {
				//异常说明数据库损坏
				IsOpen=false;
				Log.e("BackUpDB", "数据库文件出现异常"+"，不执行备份");
			}finally{
		    	//无论结果都关闭游标和数据库
				if (cursor != null) { 
					cursor.close();
		    	}
				if (db != null && db.isOpen()) {
		    		db.close();
		    	}
			}
		}else{
			IsOpen=false;
			Log.e("BackUpDB", "数据库文件不存在"+"，不执行备份");
		}
		return IsOpen;
	}
}
