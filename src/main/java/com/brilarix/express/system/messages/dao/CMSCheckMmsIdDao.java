/*
 * Records and looks up SMS identifiers in the T_ANDROID_SMSID table through the inherited
 * CModuleDA helpers. SMSServer checks a message's date, as text, with checkIdWhetherExist before
 * keeping that message, and insertId stores an id together with the current time.
 */
package com.brilarix.express.system.messages.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

public class CMSCheckMmsIdDao extends CModuleDA{

	
	public static final String TAG = CMSCheckMmsIdDao.class.getSimpleName();

	/**
	 * 查询该短信是否之前已读
	 * @param mmsId
	 * @return
	 */
	public boolean checkIdWhetherExist(String mmsId){
		// 转义单引号，防止拼接SQL时被注入
		String safeId = mmsId == null ? null : mmsId.replace("'", "''");
		// Single quotes are doubled before concatenation, so an id such as a'b becomes a''b and
		// stays inside the literal; a null id turns into the literal text 'null'.
		String sql = "select uuid from T_ANDROID_SMSID where uuid = '"+safeId+"'";
		String uuid = executeDataSelectRtnStr(sql);
		// A blank or absent result means the id has not been recorded.
		return StringUtils.isNotBlank(uuid);
	}
	
	public List<String> selectAllId() {
		// Only column 0, the uuid, is collected below; the second selected column is not read.
		String sql = "select uuid,"+currentDay("createtime")+" from T_ANDROID_SMSID where dd < 1";
		SQLiteDatabase db = DBHelper.openDatabase();
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (Exception e) {
			MyLog.e(TAG,e.getMessage());
		} finally{
			// Closing in finally means that a failure part-way through the rows still returns the
			// ids read before it.
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}

	public boolean insertId(String uuid) {
		CTableInsert t = new CTableInsert("T_ANDROID_SMSID");
		t.pushStr("uuid", uuid);//字符串必须用pushStr
		t.push("createtime", CURRE_DATATIME);
		return execute(t);
	}
	
}
