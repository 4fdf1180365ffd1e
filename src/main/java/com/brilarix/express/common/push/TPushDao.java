package com.brilarix.express.common.push;

import android.database.Cursor;

import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.db.CModuleDA;

import java.util.List;

/**
 *@title: TPushDao.java 
 *@package: com.brilarix.express.common.push
 */
public class TPushDao extends CModuleDA {
	
	/**
	 * Database type passed to the query so it runs against the business database.
	 */
	public final static int DB_TYPE_BUSINESS = 2;

	/**
	 * 
	 *方法名  : executeSQL 
	 *描述    : 执行SQL
	 *@param sql
	 *@return
	 *返回值  : boolean
	 */
	public boolean executeSQL(String sql){
		
		// Returns whatever the inherited execute reports. Callers treat false as a failed delete.
		boolean result = execute(sql);
		
		return result;
	}
	
	/***
	 * 
	 *方法名  : queryAllMsg 
	 *描述    : 查询全部消息纪录
	 *@return
	 *返回值  : List<PushEntity>
	 */
	public List<PushEntity> queryAllMsg(){
		// Column order must match the indexes read in callBack: 0 ID, 1 CODE, 2 MESSAGE, 3
		// CREATETIME.
		String sql = "SELECT ID,CODE,MESSAGE,CREATETIME FROM T_PDAM_PUSHINFO";
		return execute(sql, new Callable<Cursor, PushEntity>(){
			@Override
			public PushEntity callBack(Cursor t) {
				PushEntity e = new PushEntity();
				e.setId(t.getInt(0));
				e.setCode(t.getString(1));
				e.setMessage(t.getString(2));
				e.setCreatetime(t.getString(3));
				return e;
			}}, DB_TYPE_BUSINESS);
		
	}
	
}
