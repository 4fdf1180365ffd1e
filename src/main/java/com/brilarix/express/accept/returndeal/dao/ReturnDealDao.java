/*
 * Stores return-handling work orders in the local T_PDAM_RETURNDEAL table and reads them back.
 * saveReturnDeal checks each entity with queryDeryCode, so a work order code already in the table
 * is not inserted again. queryReturnDealData lists rows newest first by createTime, and
 * updateReturnDealIsRead changes a row's isRead from the 'N' it is inserted with to 'Y'. Every
 * caller-supplied string built into SQL here passes through escapeSql first, while
 * qureyIsReturnGoods reads a separate billing table by original waybill.
 */
package com.brilarix.express.accept.returndeal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.returndeal.entity.ReturnDealEntity;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 退货处理DAO类
 */
public class ReturnDealDao extends CModuleDA {
	private static final String TAG = ReturnDealDao.class.getSimpleName();
	/**
	 * The timestamp is formatted once, when the DAO is constructed, so every row saved through one
	 * instance gets the same createTime text. All fields of the pattern are zero-padded, so
	 * sorting this text matches time order.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
	Date curDate = new Date(System.currentTimeMillis());  //当前时间
	String strDate = formatter.format(curDate);     //格式化后当前时间
	/**
	 * 保存退货处理数据
	 * @param taskList
	 * @return
	 * 
	 */
	public boolean saveReturnDeal(List<ReturnDealEntity> taskList) {
		// Entities whose work order code is already stored are skipped. For a new one,
		// returnReason, returnType, surveyReason and handleStatus are dereferenced and must be
		// non-null. The method returns true however many rows were inserted.
		for (ReturnDealEntity entity : taskList) {
			Boolean flag = queryDeryCode(entity.getWorkOrderCode());
			if (!flag) {
				CTableInsert t = new CTableInsert("T_PDAM_RETURNDEAL");
				t.pushStr("gdCode", entity.getWorkOrderCode());
				t.pushStr("wblCode", entity.getWblCode());
				t.pushStr("returnReason", entity.getReturnReason().toString());
				t.pushStr("returnType", entity.getReturnType().toString());
				t.pushStr("surveyReason", entity.getSurveyReason().toString());
				// New rows start unread; updateReturnDealIsRead later sets 'Y'.
				t.pushStr("isRead", "N");
				t.pushStr("handleStatus", entity.getHandleStatus().toString());
				t.pushStr("createTime", strDate);
				t.pushStr("returnWay", entity.getReturnWay());
				execute(t);
			}
		}
		return true;
	}
	
	/**
	 * 查询工单号是否存在
	 * @param gdCode
	 * @return
	 * 
	 */
	public boolean queryDeryCode(String gdCode) {
		String sql="select gdCode from T_PDAM_RETURNDEAL where gdCode = '"+ escapeSql(gdCode)+"'";
		String rtn=executeDataSelectRtnStr(sql);
		// True only when the lookup returns text equal to gdCode, so no match, or a null code,
		// gives false.
		if(rtn!=null&&rtn.equals(gdCode)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取数据列表
	 * @return
	 * 
	 */
	public List<ReturnDealEntity> queryReturnDealData() {
		SQLiteDatabase db = DBHelper.openDatabase();
		String sql = "select * from T_PDAM_RETURNDEAL order by createTime desc";
		MyLog.i(TAG, sql);
		final String[] selectionArgs = {};
		Cursor cursor = null;
		final List<ReturnDealEntity> rdlist;
		try {
			// Columns are read by position, so the mapping depends on the table's column order:
			// positions 1 to 7 and 9 are mapped, and 0 and 8 are not read.
			cursor = db.rawQuery(sql, selectionArgs);
			rdlist = new ArrayList<ReturnDealEntity>();
			while (cursor.moveToNext()) {
				ReturnDealEntity entity = new ReturnDealEntity();
				entity.setWorkOrderCode(cursor.getString(1));
				entity.setWblCode(cursor.getString(2));
				entity.setReturnReason(cursor.getString(3));
				entity.setReturnType(cursor.getString(4));
				entity.setSurveyReason(cursor.getString(5));
				entity.setIsRead(cursor.getString(6));
				entity.setHandleStatus(cursor.getString(7));
				entity.setReturnWay(cursor.getString(9));
				rdlist.add(entity);
			}
		} catch (Exception e) {
			final String errorMsg = e.getMessage();
			MyLog.i(TAG, errorMsg);
			// Any failure yields null rather than a partial list, while a table with no rows
			// yields an empty list. The finally block closes the cursor and the database in both
			// cases.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return rdlist;
	}
	
	
	/**
	 * 更新为已读状态(T_PDAM_RETURNDEAL表)
	 * @param gdCode
	 * @return
	 * 
	 */
	public boolean updateReturnDealIsRead(final String gdCode) {
		final String sql = "update T_PDAM_RETURNDEAL"
				+" set isRead = 'Y'"
				+" where gdCode ='"+escapeSql(gdCode)+"'";
		MyLog.i(TAG, sql);
		return this.executeEx(sql);
	}
	
	/**
	 * 按原运单号查询是否返货
	 * @param wblCode
	 * @return
	 * 
	 */
	public String qureyIsReturnGoods(final String wblCode) {
		final String sql = "select isreturngoods from T_PDAM_BILLING"
				+ " where oldwbl = '" + escapeSql(wblCode) + "'";
		MyLog.i(TAG, sql);
		String r=executeDataSelectRtnStr(sql);
		return r;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays one SQL literal, e.g. a'b becomes a''b;
		// null is passed through as null.
		return value == null ? null : value.replace("'", "''");
	}

}
