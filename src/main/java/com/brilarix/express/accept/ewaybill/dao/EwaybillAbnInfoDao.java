/*
 * Reads and repairs upload records in T_PDAM_ASYNCSCANDATA that ended in asyncstate 4 for two
 * operation types of a task. getAbnInfoList lists those records. updateSendState puts one back in
 * the upload queue, and dlvAbnListData deletes it together with its scan messages. Both act only
 * after checkSendSucc finds no record of the same waybill, task and operation type already in
 * asyncstate 3.
 */
package com.brilarix.express.accept.ewaybill.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.ewaybill.entity.EwaybillAbnInfoEntity;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableUpdate;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class EwaybillAbnInfoDao extends CModuleDA {

	private static final String TAG = EwaybillAbnInfoDao.class.getSimpleName();

	/**
	 * String.valueOf turns null into the text null, so a null argument becomes the quoted literal
	 * 'null' rather than SQL NULL; sqlEscapeString wraps the value in single quotes and doubles
	 * any quote inside it.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	
	/**
	 * Synchronized on the instance and uses its own connection, which it closes. A failure while
	 * reading is logged, and the rows read up to that point are still returned.
	 */
	public synchronized List<EwaybillAbnInfoEntity> getAbnInfoList(String taskCode){
		SQLiteDatabase db = DBHelper.openDatabase();
    	StringBuilder strSql = new StringBuilder();
    	List<EwaybillAbnInfoEntity> list = new ArrayList<EwaybillAbnInfoEntity>();
    	strSql.append("SELECT id ,wblCode,taskCode,abnReason,opertype FROM T_PDAM_ASYNCSCANDATA");
    	strSql.append(" WHERE taskCode=? AND opertype in ('ACCT_39','ACCT_44') AND asyncstate = 4 ");
	    Cursor cu =db.rawQuery(strSql.toString(),new String[] { taskCode });
	    try {
	    	while(cu.moveToNext()){
	    		EwaybillAbnInfoEntity ewaybillAbnInfo = new EwaybillAbnInfoEntity();
	    		ewaybillAbnInfo.setId(cu.getString(cu.getColumnIndex("id")));
	    		ewaybillAbnInfo.setWblCode(cu.getString(cu.getColumnIndex("wblCode")));
	    		ewaybillAbnInfo.setTaskCode(cu.getString(cu.getColumnIndex("taskCode")));
	    		ewaybillAbnInfo.setAbnInfo(cu.getString(cu.getColumnIndex("abnReason")));
	    		ewaybillAbnInfo.setOpertype(cu.getString(cu.getColumnIndex("opertype")));
	    		list.add(ewaybillAbnInfo);
	    	}
	    	
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		}finally{
	    	if(cu!=null){
	    		cu.close();
	    	}
	    	if(db!=null){
	    		db.close();
	    	}
	    }
		return list;
	}
	
	
	
	/**
	 * Does nothing when a successful copy of the record already exists. Otherwise it resets
	 * asyncstate and asynccount to 1 and replaces abnReason with a re-queue message, matching the
	 * record by its id alone.
	 */
	public void updateSendState(EwaybillAbnInfoEntity ewaybillAbnInfoEntity){
		boolean result = checkSendSucc(ewaybillAbnInfoEntity);
		if(result)return;
		CTableUpdate update = new CTableUpdate("T_PDAM_ASYNCSCANDATA");
		update.push("asyncstate", 1);
		update.push("asynccount", 1);
		
		update.pushStr("abnReason", "重新排队等待上传中");
		update.getWhere();
		update.append(" id="+quote(ewaybillAbnInfoEntity.getId()));
		execute(update);
	}
	
	/**
	 * Returns true only when the string that the query yields equals the entity's waybill code, so
	 * finding no matching row gives false.
	 */
	private boolean checkSendSucc(EwaybillAbnInfoEntity ewaybillAbnInfoEntity){
		StringBuilder strSql = new StringBuilder();
		strSql.append("SELECT wblCode FROM T_PDAM_ASYNCSCANDATA");
		strSql.append(" WHERE opertype="+quote(ewaybillAbnInfoEntity.getOpertype())+" AND asyncstate = 3");
		strSql.append(" AND wblCode="+quote(ewaybillAbnInfoEntity.getWblCode())+" AND taskCode = "+quote(ewaybillAbnInfoEntity.getTaskCode()));
		String result = executeDataSelectRtnStr(strSql.toString());
		return ewaybillAbnInfoEntity.getWblCode().equals(result);
	}
	
	
	/**
	 * Both deletes run on the one connection opened here. The scan-message delete runs only if the
	 * first executeTrans reports success. It filters by waybill code alone, so that waybill's scan
	 * messages under other tasks are removed as well.
	 */
	public void dlvAbnListData(EwaybillAbnInfoEntity ewaybillAbnInfoEntity){
		boolean result = checkSendSucc(ewaybillAbnInfoEntity);
		if(result)return;
		SQLiteDatabase db = DBHelper.openDatabase();
		StringBuilder delSql1 = new  StringBuilder();
		delSql1.append("DELETE FROM T_PDAM_ASYNCSCANDATA");
		delSql1.append(" WHERE wblCode="+quote(ewaybillAbnInfoEntity.getWblCode()));
		delSql1.append(" AND taskCode = "+quote(ewaybillAbnInfoEntity.getTaskCode())+" ");
		StringBuilder delSql2 = new  StringBuilder();
		delSql2.append("DELETE FROM T_PDAM_ELEANDLOAD_SCANMSG");
		delSql2.append(" WHERE wblCode="+quote(ewaybillAbnInfoEntity.getWblCode()));
		boolean flag = executeTrans(delSql1.toString(), db);
		if(flag){
			executeTrans(delSql2.toString(), db);
		}
		if(db!=null){
			db.close();
		}
		
	}
	
}
