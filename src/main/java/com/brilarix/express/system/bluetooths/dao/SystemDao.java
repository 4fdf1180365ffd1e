/*
 * Stores Bluetooth device settings and key/value configuration backups in the local SQLite
 * database. Bluetooth rows in T_PDAM_BLUETOOTH hold a name, address and type, and inserting for a
 * type first deletes that type's rows, so each type normally keeps a single row. Configuration
 * values in T_PDA_VERSION are written as insert-or-update, keyed by the enum's string form, and
 * read back through the inherited single-string query helper. Methods that call DBHelper directly
 * open and close their own connection on each call.
 */
package com.brilarix.express.system.bluetooths.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

public class SystemDao extends CModuleDA{
	
	/** LOG日志： */
	private static final String TAG = "SystemDao";

	/**
	 * 描述：蓝牙设置，将一条数据插入到表中
	 */
	public void insertBluetooth(Dictionary entity) {
		SQLiteDatabase db = DBHelper.openDatabase();
		CTableInsert t = new CTableInsert("T_PDAM_BLUETOOTH");
		t.pushStr("name", entity.getDictName());
		t.pushStr("address", entity.getDictCode());
		t.pushStr("type", entity.getDictType());
		
		// The delete runs before the insert so a type never gains a second row; if the delete
		// throws, the insert is skipped and the error is only logged.
		String sql = "delete from T_PDAM_BLUETOOTH where type=?";
		try {
			db.execSQL(sql, new String[] { entity.getDictType() });
			db.execSQL(t.toSQL());
		} catch (Exception e) {
			MyLog.e(TAG, "sql异常 :" + sql);
			MyLog.e(TAG, e.toString());
		} finally {
			// The connection is closed on both success and failure, so callers never hold it open.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	/**
	 * 备份配置文件
	 */
	public boolean setPrepertiesToDB(PropertieUtils.status name,String value) throws BusiException{
	    if(StringUtils.isBlank(name.toString()))
	        throw new BusiException("key不能为空");
	    // An empty result means no row exists for this key yet, so a row is inserted; otherwise
	    // the existing row's value is replaced. The return value is whatever databeseExecute
	    // reports.
	    String oldKey=getPrepertiesKey(name);
	    boolean booleanValue=false;
	    if(StringUtils.isBlank(oldKey)){
	    	CTableInsert t = new CTableInsert("T_PDA_VERSION");
	    	t.pushStr("name",name.toString());
	    	t.pushStr("myvalue",value);
	    	String sql = t.toSQL();
	    	booleanValue=this.databeseExecute(sql);
	    }
	    else{
	        // Single quotes in the value are doubled for the SQL literal; String.valueOf turns a
	        // null value into the text "null".
	        String sql ="update T_PDA_VERSION set myvalue = '"+String.valueOf(value).replace("'", "''")+"' where name = '"+name.toString()+"'";
	        booleanValue=this.databeseExecute(sql);
	    }
	    return booleanValue;
	}
	
	/**
	 * 查询备份配置文件表中是否存在该数据
	 */
	private String getPrepertiesKey(PropertieUtils.status name){
	    // Used only as an existence check: any non-blank result means the key is already stored.
	    String sql="select name from T_PDA_VERSION where name = '"+name.toString()+"'";
	    return executeBaseDataSelectRtnStr(sql);
	}
	
	public String getPrepertiesFromDB(PropertieUtils.status name){
	    String sql="select myvalue from T_PDA_VERSION where name = '"+name.toString()+"'";
	    return executeBaseDataSelectRtnStr(sql);
	}
	
	/**
     * 描述：蓝牙设置，查询表中的维一一条数据
     */
	public Dictionary queryBluetooth() {
		// Reads rows of every type; each pass overwrites entity, so the last row returned wins,
		// and null comes back when the table is empty or the query fails.
		String sql = "select name,address from T_PDAM_BLUETOOTH";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Dictionary entity = null;
		try {
			db = DBHelper.openDatabase();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String address = cursor.getString(1);
				entity=new Dictionary();
				entity.setDictName(name);
				entity.setDictCode(address);
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage().toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return entity;
	}
	
	/**
     * 描述：蓝牙设置，通过type查询表中的地址
     */
	public Dictionary queryBluetooth(Constants.BluetoothType type) {
	    // A null type returns null without opening the database.
	    if(type==null){
	        return null;
	    }
		String sql = "select name,address,type from T_PDAM_BLUETOOTH where type= ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Dictionary entity = null;
		
		try {
			db = DBHelper.openDatabase();
			cursor = db.rawQuery(sql, new String[] { type.toString() });
			// As in the untyped lookup, only the last matching row survives the loop.
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String address = cursor.getString(1);
				String entityType = cursor.getString(2);
				entity=new Dictionary();
				entity.setDictName(name);
				entity.setDictCode(address);
				entity.setDictType(entityType);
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
		return entity;
	}
	
	public void deleteBluetooth() {
		// Removes rows of every type, unlike the typed overload below.
		String sql = "delete from T_PDAM_BLUETOOTH";
		this.execute(sql);
	}
	
	/**
	 * 描述：蓝牙设置，按类型删除Bluetooth信息
	 */
	public void deleteBluetooth(Constants.BluetoothType type) {
		// A null type deletes nothing; the type's string form is placed directly in the SQL
		// literal.
		if(type!=null){
	        String sql = "delete from T_PDAM_BLUETOOTH where type='" + type.toString() + "'";
	        this.execute(sql);
		}
	}
	
}
