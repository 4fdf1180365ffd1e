/*
 * Keeps per-task measuring figures, the scanned amount and the load weight, in
 * T_PDA_LOAD_TEXTVIEW. It also answers lookups on other tables: rated capacity and status from the
 * task table, and waybill existence, labels and counts from the scan-detail and container tables.
 * String-built selects go through the CModuleDA helpers with values escaped by escapeSql. Updates
 * and counting queries open a DBHelper connection, close it in finally, and rethrow any
 * SQLException as a BusiException.
 */
package com.brilarix.transit.load.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.load.entity.LoadTextDBEntity;
import com.brilarix.transit.load.entity.RatedVolumeEntity;

/** 
 * 量方文本参数dao
 *  
 */
@SuppressWarnings("all")
public class LoadTextViewDao extends CModuleDA
{
	
	
	/**
	 * 
	 * @Description 量方文本参数保存到数据库里面
	 * @param entity
	 */
	public void loadTextEntityToDB(LoadTextDBEntity entity)
	{
		// No id column is pushed, unlike the task and scan inserts, and nothing here stops a
		// second row for the same taskCode.
		CTableInsert insert = new CTableInsert("T_PDA_LOAD_TEXTVIEW");		
		insert.pushStr("taskCode", entity.getTaskCode());
		insert.pushStr("hasScan", entity.getHasScan());
		insert.pushStr("loadWeight", entity.getLoadWeight());
		this.execute(insert);
	}
	
	
	/**
	 * 
	 * @Description  获取文本条目
	 * @param taskCode
	 * @return
	 */
	
	public LoadTextDBEntity getTextDBEntity(String taskCode)
	{
		String strSql = "SELECT * FROM  T_PDA_LOAD_TEXTVIEW WHERE taskCode='"+escapeSql(taskCode)+"'";
		// The callback maps the cursor's current row, and executeT yields a single entity instead
		// of the list that execute gives.
		return this.executeT(strSql, new Callable<Cursor, LoadTextDBEntity>(){
			@Override
			public LoadTextDBEntity callBack(Cursor obj) {
				LoadTextDBEntity entity = new LoadTextDBEntity();
				entity.setTaskCode(obj.getString(obj.getColumnIndex("taskCode")));
				entity.setLoadWeight(obj.getString(obj.getColumnIndex("loadWeight")));
				entity.setHasScan(obj.getString(obj.getColumnIndex("hasScan")));
				
				return entity;
			}
			
		},2);
		
	}
	
	
	/**
	 * 
	 * @Description  获取标准容量参数
	 * @param taskCode
	 * @return
	 */
	
	public RatedVolumeEntity getRatedVolumeEntity(String taskCode)
	{
		// Reads the task header table, not the text table, so this works as soon as
		// createLoadTaskToDB has saved the task.
		String strSql = "SELECT ratedLoad,ratedVolume FROM  T_PDAM_LOAD_TASK_LIST WHERE taskCode='"+escapeSql(taskCode)+"'";
		return this.executeT(strSql, new Callable<Cursor, RatedVolumeEntity>(){
			@Override
			public RatedVolumeEntity callBack(Cursor obj) {
				RatedVolumeEntity entity = new RatedVolumeEntity();
				entity.setRatedLoad(obj.getString(obj.getColumnIndex("ratedLoad")));
				entity.setRatedVolume(obj.getString(obj.getColumnIndex("ratedVolume")));
				return entity;
			}
			
		},2);
		
	}
	
	
	/**
	 * 
	 * @Description 量方保存重量
	 * @param taskCode
	 * @throws BusiException
	 */
	public void updateLoad(String hasScan,String loadWeight,String taskcode ) throws BusiException
	{
		SQLiteDatabase db = DBHelper.openDatabase();
		try
		{ 
			// Both fields are overwritten together on every row for the task. If
			// loadTextEntityToDB has not saved a row yet, the update changes nothing.
			String sql="UPDATE T_PDA_LOAD_TEXTVIEW set hasScan=?,loadWeight= ? where taskCode=?";
			db.execSQL(sql, new String[]{hasScan,loadWeight,taskcode});
		}
		catch (SQLException e)
		{
			throw new BusiException(e.getMessage());
		}
		finally
		{
			if(null != db)
			{
				db.close();
			}
		}
		
	}
	
	
	/**
	 * 
	 * @Description 获取已扫描量
	 * @param taskCode
	 * @return int
	 * @throws BusiException
	 */
	public int getHasScanNum(String taskcode) throws BusiException
	{
		
		SQLiteDatabase db = DBHelper.openDatabase();
		int count = 0;
		try
		{
			// Counts by stepping through the cursor. A row counts only when its status is one of
			// the two literals bound below, so rows with any other status are left out.
			String sql="select wblCode from T_PDA_LOAD_SCANDETAIL where status in(?,?) AND taskCode = ?;";
			Cursor cursor = db.rawQuery(sql, new String[]{"扫描中","已扫描",taskcode});
	
			while (cursor.moveToNext())
			{
				count++;
			}
		}
		catch (SQLException e)
		{
			throw new BusiException(e.getMessage());
		}
		finally
		{
			if(null != db)
			{
				db.close();
			}
		}
		return count;
	
	}
	
	
	/**
	 * 
	 * @Description 查询运单是否存在
	 * @param wblCode
	 * @return boolean
	 */
	public boolean isWblExist(String wblCode,String taskCode){
		// Both values are escaped. The result is true when the selected ID comes back as a
		// non-empty string.
		String sql = "SELECT ID FROM T_PDA_LOAD_SCANDETAIL WHERE wblCode='"+escapeSql(wblCode)+"' AND taskCode = '"+escapeSql(taskCode)+"'";
		String str = this.executeDataSelectRtnStr(sql);
		boolean isExist = ! StringUtils.isEmpty(str);
		return isExist;
	}
	
	
	/**
	 * 
	 * @Description 查询标签号
	 * @return String
	 */
	public String getLabelCode(String wblCode,String taskCode){
		String sql = "SELECT labelCode FROM T_PDA_LOAD_SCANDETAIL WHERE wblCode='"+escapeSql(wblCode)+"' AND  taskCode= '" + escapeSql(taskCode) + "'";
		// Unlike isWblExist, the string from the helper is returned as is rather than tested for
		// emptiness.
		String str = this.executeDataSelectRtnStr(sql);
		return str;
		 
	}
	
	
	/**
	 * 
	 * @Description 查询任务的状态
	 * @param taskCode
	 * @return String
	 */
	public String getTaskStatus(String taskCode)
	{
		String sql = "SELECT status FROM T_PDAM_LOAD_TASK_LIST WHERE taskCode='"+escapeSql(taskCode)+"'";
		String str = this.executeDataSelectRtnStr(sql);
		return str;
	}
	
	
	/**
	 * 
	 * @Description 修改标签号
	 * @param labelCode
	 * @param wblCode
	 * @param taskCode
	 * @throws BusiException
	 */
	public void updateLabelCode(String labelCode,String wblCode,String taskCode) throws BusiException
	{
		SQLiteDatabase db = DBHelper.openDatabase();
		try
		{ 
			// The update is keyed on waybill and task together, so the same waybill in another
			// task keeps its label.
			String sql ="UPDATE T_PDA_LOAD_SCANDETAIL set labelCode = ? where wblCode=? AND taskCode = ?";
			db.execSQL(sql, new String[]{labelCode,wblCode,taskCode});
		}
		catch (SQLException e)
		{
			throw new BusiException(e.getMessage());
		}
		finally
		{
			if(null != db)
			{
				db.close();
			}
		}
	}
	
	
	/**
	 * 
	 * @Description 获取已扫描容器数量
	 * @param taskCode
	 * @return int
	 * @throws BusiException
	 */
	public int getHasScanPackageInfoNum(String taskcode) throws BusiException
	{
		
		SQLiteDatabase db = DBHelper.openDatabase();
		int count = 0;
		try
		{
			// count(1) yields exactly one row, so the loop runs once and reads the total of rows
			// whose STATUS equals '1'.
			String sql="select count(1) from T_PDA_TRANSPACKAGE_DETAIL where taskCode=? AND STATUS='1'";
			Cursor cursor = db.rawQuery(sql, new String[]{taskcode});
	
			while (cursor.moveToNext())
			{
				count=cursor.getInt(0);
			}
		}
		catch (SQLException e)
		{
			throw new BusiException(e.getMessage());
		}
		finally
		{
			if(null != db)
			{
				db.close();
			}
		}
		return  count;
	
	}
	
	
	/**
	 * 转义SQL字符串字面量中的单引号，防止SQL注入
	 */
	private static String escapeSql(String value)
	{
		// Doubles single quotes so the value stays inside the quoted literal, so a'b becomes a''b;
		// null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
		
	
}
