/*
 * Stores and reads transaction log rows in two SQLite tables, tp_tracelog and settle_tracelog,
 * copying each row to and from a LogInfo. The constructor opens one writable database through
 * SqliteHelper, and every method works on that shared handle until Close. Trace-log rows are
 * matched for lookup, update and delete by traceno, batchno, merchid and termid, while GetLogRow
 * and GetSettleLogRow match traceno alone. Reads copy columns by position 0 to 27 while writes
 * name their columns, so both must stay in step with the tables' column order. Each list read
 * stops at 300 rows.
 */
package com.evretec.android.payservice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {
	
	private static String DB_NAME = "samplempos.db";
	private static int DB_VERSION = 4;
	/**
	 * The single database handle opened in the constructor and shared by every method until Close.
	 */
	private SQLiteDatabase db;
	private SqliteHelper dbHelper = null;

	/**
	 * getWritableDatabase runs at construction, so opening the database happens here on the
	 * calling thread, and each instance holds its own helper and handle.
	 */
	public DataHelper(Context context) {
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the handle first and then the helper; no method of this instance may be called
	 * afterwards, since all of them use db.
	 */
	public void Close(){
		db.close();
		dbHelper.close();
	}

	/**
	 * 获取冲正记录结构信息
	 * 
	 * @param traceno 流水号
	 * @param batchno 批次号
	 * @param merchid 商户号
	 * @param termid 终端号
	 * @return 记录结构
	 */
	public LogInfo GetReverseLog(String traceno, String batchno, String merchid, String termid) {

		LogInfo logitem = null;

		// A null projection returns every column in table order, and the reads below copy them by
		// position 0 to 27, so the table's column order has to match those indexes.
		Cursor cursor = db.query("tp_tracelog", null, "traceno = ? and batchno = ? and merchid = ? and termid = ? ",
				new String[] { traceno, batchno,merchid,termid }, null, null, null);

		cursor.moveToFirst();
		// On an empty cursor moveToFirst leaves it after the last row, so no match gives null. A
		// matching row whose transdate (column 1) is null also counts as no match. When several
		// rows share the four keys, only the first is read.
		if (!cursor.isAfterLast() && (cursor.getString(1) !=null )) {
			logitem = new LogInfo();
			logitem._id = cursor.getString(0);
			logitem.transdate = cursor.getString(1);
			logitem.transtime = cursor.getString(2);
			logitem.traceno = cursor.getString(3);
			logitem.batchno = cursor.getString(4);
			logitem.termsn = cursor.getString(5);
			logitem.termid = cursor.getString(6);
			logitem.merchid = cursor.getString(7);
			logitem.phoneno = cursor.getString(8);
			logitem.transtype = cursor.getString(9);
			// amount is the only column read with getInt; every other column is read as a string.
			logitem.amount = cursor.getInt(10);
			logitem.account1 = cursor.getString(11);
			logitem.account2 = cursor.getString(12);
			logitem.oldrefno = cursor.getString(13);
			logitem.oldtraceno = cursor.getString(14);
			logitem.oldbatchno = cursor.getString(15);
			logitem.hostdate = cursor.getString(16);
			logitem.hosttime = cursor.getString(17);
			logitem.refno = cursor.getString(18);
			logitem.authno = cursor.getString(19);
			logitem.retcode = cursor.getString(20);
			logitem.status = cursor.getString(21);
			logitem.reflag = cursor.getString(22);
			logitem.sign_token = cursor.getString(23);
			logitem.remark = cursor.getString(24);
			logitem.expiryDate = cursor.getString(25);
			logitem.cardSer = cursor.getString(26);
			logitem.icParam = cursor.getString(27);
		}
		
		// The cursor is closed on both the found and the not-found paths before returning.
		cursor.close();

		return logitem;
	}
	
	/**
	 * 获取数据库中最新的300条流水数据
	 * 
	 * @return 记录信息列表
	 */
	public List<LogInfo> GetLogList() {
		// The list is created up front, so an empty table, or a first row with a null transdate,
		// gives an empty list, never null.
		List<LogInfo> logs = new ArrayList<LogInfo>();

		// Sorting by _id descending puts the most recently inserted rows first.
		Cursor cursor = db.query("tp_tracelog", null, null, null, null, null, "_id DESC");//desc降序
		// 查询满足条件的的所有记录  Cursor
		cursor.moveToFirst();
		// The loop ends at the first row whose transdate is null, so rows after it are not
		// returned even when their transdate is set.
		while (!cursor.isAfterLast() && (cursor.getString(1) !=null )) {
			LogInfo logitem = new LogInfo();
			logitem._id = cursor.getString(0);
			logitem.transdate = cursor.getString(1);
			logitem.transtime = cursor.getString(2);
			logitem.traceno = cursor.getString(3);
			logitem.batchno = cursor.getString(4);
			logitem.termsn = cursor.getString(5);
			logitem.termid = cursor.getString(6);
			logitem.merchid = cursor.getString(7);
			logitem.phoneno = cursor.getString(8);
			logitem.transtype = cursor.getString(9);
			logitem.amount = cursor.getInt(10);
			logitem.account1 = cursor.getString(11);
			logitem.account2 = cursor.getString(12);
			logitem.oldrefno = cursor.getString(13);
			logitem.oldtraceno = cursor.getString(14);
			logitem.oldbatchno = cursor.getString(15);
			logitem.hostdate = cursor.getString(16);
			logitem.hosttime = cursor.getString(17);
			logitem.refno = cursor.getString(18);
			logitem.authno = cursor.getString(19);
			logitem.retcode = cursor.getString(20);
			logitem.status = cursor.getString(21);
			logitem.reflag = cursor.getString(22);
			logitem.sign_token = cursor.getString(23);
			logitem.remark = cursor.getString(24);
			logitem.expiryDate = cursor.getString(25);
			logitem.cardSer = cursor.getString(26);
			logitem.icParam = cursor.getString(27);
			
			logs.add(logitem);
			cursor.moveToNext();
			
			// Checked after each add, so the list holds at most 300 items: with rows _id 1 to 450,
			// it returns _id 450 down to 151.
			if(logs.size() >= 300){
				break;
			}
		}  
		cursor.close();

		return logs;
	}
	
	/**
	 * 按交易类型获取最新的300条流水数据
	 * 
	 * @param transtype 交易类型
	 * @return 记录信息列表
	 */
	public List<LogInfo> GetLogListByTranstype(String transtype) {

		List<LogInfo> logs = new ArrayList<LogInfo>();

		// Exact string match on transtype, with the same newest-first order, null-transdate stop
		// and 300-row cap as GetLogList.
		Cursor cursor = db.query("tp_tracelog", null, "transtype= ? ",
				new String[] { transtype }, null, null, "_id DESC");//DESC降序
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast() && (cursor.getString(1) !=null )) {
			LogInfo logitem = new LogInfo();
			logitem._id = cursor.getString(0);
			logitem.transdate = cursor.getString(1);
			logitem.transtime = cursor.getString(2);
			logitem.traceno = cursor.getString(3);
			logitem.batchno = cursor.getString(4);
			logitem.termsn = cursor.getString(5);
			logitem.termid = cursor.getString(6);
			logitem.merchid = cursor.getString(7);
			logitem.phoneno = cursor.getString(8);
			logitem.transtype = cursor.getString(9);
			logitem.amount = cursor.getInt(10);
			logitem.account1 = cursor.getString(11);
			logitem.account2 = cursor.getString(12);
			logitem.oldrefno = cursor.getString(13);
			logitem.oldtraceno = cursor.getString(14);
			logitem.oldbatchno = cursor.getString(15);
			logitem.hostdate = cursor.getString(16);
			logitem.hosttime = cursor.getString(17);
			logitem.refno = cursor.getString(18);
			logitem.authno = cursor.getString(19);
			logitem.retcode = cursor.getString(20);
			logitem.status = cursor.getString(21);
			logitem.reflag = cursor.getString(22);
			logitem.sign_token = cursor.getString(23);
			logitem.remark = cursor.getString(24);
			logitem.expiryDate = cursor.getString(25);
			logitem.cardSer = cursor.getString(26);
			logitem.icParam = cursor.getString(27);
			
			logs.add(logitem);
			cursor.moveToNext();
			
			if(logs.size() >= 300){
				break;
			}
		} // end while

		cursor.close();

		return logs;
	}

	/**
	 * 数据库插入新的数据
	 * 
	 * @param logitem 记录项
	 * @return 数据库索引
	 */
	public Long NewLogInfo(LogInfo logitem) {
		// The insert happens only if no tp_tracelog row has this traceno, batchno, merchid and
		// termid yet. The check matches on the same four key columns as update and delete, so a
		// repeated traceno from another batch or terminal is inserted. Returns 0 when skipped, -1
		// when SQLite rejects the insert, and the new row id otherwise.
		Long uid = 0L;
		// The existence check goes through GetReverseLog, so a matching row whose transdate is
		// null is not seen, and a second row with the same keys is inserted.
		if(GetReverseLog(logitem.traceno, logitem.batchno, logitem.merchid, logitem.termid) !=null){
			Log.v("GetLogRow", uid+ "");
		}else{

			// Values go in under explicit column names, so the insert does not depend on column
			// order the way the positional reads do.
			ContentValues values = new ContentValues();
			values.put("transdate", logitem.transdate);
			values.put("transtime", logitem.transtime);
			values.put("traceno", logitem.traceno);
			values.put("batchno", logitem.batchno);
			values.put("termsn", logitem.termsn);
			values.put("termid", logitem.termid);
			values.put("merchid", logitem.merchid);
			values.put("phoneno", logitem.phoneno);
			values.put("transtype", logitem.transtype);
			values.put("amount", logitem.amount);
			values.put("account1", logitem.account1);
			values.put("account2", logitem.account2);
			values.put("oldrefno", logitem.oldrefno);
			values.put("oldtraceno", logitem.oldtraceno);
			values.put("oldbatchno", logitem.oldbatchno);
			values.put("hostdate", logitem.hostdate);
			values.put("hosttime", logitem.hosttime);
			values.put("refno", logitem.refno);
			values.put("authno", logitem.authno);
			values.put("retcode", logitem.retcode);
			values.put("status", logitem.status);
			values.put("reflag", logitem.reflag);
			values.put("sign_token", logitem.sign_token);
			values.put("remark", logitem.remark);
			values.put("expiryDate", logitem.expiryDate);
			values.put("cardSer", logitem.cardSer);
			values.put("icParam", logitem.icParam);

			// _id is only the nullColumnHack, which insert uses when values is empty; here all 27
			// keys are always put, even with null values, so it never comes into play.
			uid = db.insert("tp_tracelog", "_id", values);

			Log.v("NewLogInfo", uid + "");
		}
		return uid;
	}

	/**
	 * 更新日志项
	 * 
	 * @param logitem
	 * @return 更新项数目
	 */
	public int UpdateLogInfo(LogInfo logitem) {
		// Every column is written, null fields included. Callers pass a fully loaded item, such as
		// one from GetReverseLog, or the row's missing fields are cleared.
		ContentValues values = new ContentValues();
		values.put("transdate", logitem.transdate);
		values.put("transtime", logitem.transtime);
		values.put("traceno", logitem.traceno);
		values.put("batchno", logitem.batchno);
		values.put("termsn", logitem.termsn);
		values.put("termid", logitem.termid);
		values.put("merchid", logitem.merchid);
		values.put("phoneno", logitem.phoneno);
		values.put("transtype", logitem.transtype);
		values.put("amount", logitem.amount);
		values.put("account1", logitem.account1);
		values.put("account2", logitem.account2);
		values.put("oldrefno", logitem.oldrefno);
		values.put("oldtraceno", logitem.oldtraceno);
		values.put("oldbatchno", logitem.oldbatchno);
		values.put("hostdate", logitem.hostdate);
		values.put("hosttime", logitem.hosttime);
		values.put("refno", logitem.refno);
		values.put("authno", logitem.authno);
		values.put("retcode", logitem.retcode);
		values.put("status", logitem.status);
		values.put("reflag", logitem.reflag);
		values.put("sign_token", logitem.sign_token);
		values.put("remark", logitem.remark);
		values.put("expiryDate", logitem.expiryDate);
		values.put("cardSer", logitem.cardSer);
		values.put("icParam", logitem.icParam);

		// The row is found by the item's own traceno, batchno, merchid and termid, and the same
		// values are written back, so this cannot change those keys; _id plays no part. Returns
		// the number of rows changed, 0 when none match, and never inserts.
		int uid = db.update("tp_tracelog", values, "traceno=? and batchno=? and merchid=? and termid=? ", 
				new String[] { logitem.traceno, logitem.batchno, logitem.merchid, logitem.termid });

		Log.v("UpdateLogInfo", uid + "," + logitem._id);
		
		if(!TextUtils.isEmpty(logitem.status) && !logitem.status.equals("2") && !logitem.status.equals("3") && !logitem.status.equals("5")) {
		    if(logitem.status.equals("7")){
			}
		}
		
		return uid;
	}
	

	/**
	 * 删除交易信息
	 * 
	 * @param traceno 流水号
	 * @param batchno 批次号
	 * @param merchid 商户号
	 * @param termid 终端号
	 * @return 删除项数目
	 */
	public int DelLogInfo(String traceno, String batchno, String merchid, String termid) {
		// Same four-column match as UpdateLogInfo; returns the number of rows removed, 0 when none
		// match.
		int id = db.delete("tp_tracelog", "traceno=? and batchno=? and merchid=? and termid=? ", 
				new String[] { traceno, batchno, merchid, termid });
		
		Log.v("DelLogInfo", id + "");
		return id;
	}
	
	/**
	 * 删除全部交易流水
	 * 
	 * @return 删除项数目
	 */
	public int DelAllLogInfo() {
		// Clears every row of tp_tracelog only; settle_tracelog is cleared by DelSettleAllLogInfo.
		int id = db.delete("tp_tracelog", null, null);
		Log.v("DelAllLogInfo", id + "");
		return id;
	}

	/**
	 * 指定交易信息
	 * 
	 * @param traceno 流水号
	 */
	public LogInfo GetLogRow(String traceno) {
		// The LogInfo is created before the query and filled in place only when a row is found.
		LogInfo logitem = new LogInfo();

		// Matches traceno alone, unlike GetReverseLog. When the same traceno exists under several
		// batches or terminals, the first row returned is used, and no order is given to fix which
		// one that is.
		Cursor cursor = db.query("tp_tracelog", null, "traceno=?", new String[] { traceno }, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && (cursor.getString(1) !=null )) {
			logitem._id = cursor.getString(0);
			logitem.transdate = cursor.getString(1);
			logitem.transtime = cursor.getString(2);
			logitem.traceno = cursor.getString(3);
			logitem.batchno = cursor.getString(4);
			logitem.termsn = cursor.getString(5);
			logitem.termid = cursor.getString(6);
			logitem.merchid = cursor.getString(7);
			logitem.phoneno = cursor.getString(8);
			logitem.transtype = cursor.getString(9);
			logitem.amount = cursor.getInt(10);
			logitem.account1 = cursor.getString(11);
			logitem.account2 = cursor.getString(12);
			logitem.oldrefno = cursor.getString(13);
			logitem.oldtraceno = cursor.getString(14);
			logitem.oldbatchno = cursor.getString(15);
			logitem.hostdate = cursor.getString(16);
			logitem.hosttime = cursor.getString(17);
			logitem.refno = cursor.getString(18);
			logitem.authno = cursor.getString(19);
			logitem.retcode = cursor.getString(20);
			logitem.status = cursor.getString(21);
			logitem.reflag = cursor.getString(22);
			logitem.sign_token = cursor.getString(23);
			logitem.remark = cursor.getString(24);
			logitem.expiryDate = cursor.getString(25);
			logitem.cardSer = cursor.getString(26);
			logitem.icParam = cursor.getString(27);
		} else {
			// No match, or a null transdate, gives null rather than the empty LogInfo created
			// above.
			logitem = null;
		}

		cursor.close();

		return logitem;
	}


	/**
	 * 数据库插入新的数据
	 * 
	 * @param logitem 记录项
	 * @return 数据库索引
	 */
	public Long NewSettleLogInfo(LogInfo logitem) {
		// Same return values as NewLogInfo, applied to settle_tracelog, with duplicates checked by
		// traceno alone through GetSettleLogRow.
		Long uid = 0L;
		if(GetSettleLogRow(logitem.traceno) !=null){
			Log.v("GetLogRow", uid+ "");
		}else{
			ContentValues values = new ContentValues();
			values.put("transdate", logitem.transdate);
			values.put("transtime", logitem.transtime);
			values.put("traceno", logitem.traceno);
			values.put("batchno", logitem.batchno);
			values.put("termsn", logitem.termsn);
			values.put("termid", logitem.termid);
			values.put("merchid", logitem.merchid);
			values.put("phoneno", logitem.phoneno);
			values.put("transtype", logitem.transtype);
			values.put("amount", logitem.amount);
			values.put("account1", logitem.account1);
			values.put("account2", logitem.account2);
			values.put("oldrefno", logitem.oldrefno);
			values.put("oldtraceno", logitem.oldtraceno);
			values.put("oldbatchno", logitem.oldbatchno);
			values.put("hostdate", logitem.hostdate);
			values.put("hosttime", logitem.hosttime);
			values.put("refno", logitem.refno);
			values.put("authno", logitem.authno);
			values.put("retcode", logitem.retcode);
			values.put("status", logitem.status);
			values.put("reflag", logitem.reflag);
			values.put("sign_token", logitem.sign_token);
			values.put("remark", logitem.remark);
			values.put("expiryDate", logitem.expiryDate);
			values.put("cardSer", logitem.cardSer);
			values.put("icParam", logitem.icParam);
	
			// The same 27 columns are written as for tp_tracelog, and the settle reads use the
			// same positions 0 to 27, so both tables need the same column order.
			uid = db.insert("settle_tracelog", "_id", values);

			// Logged under the NewLogInfo tag, the same tag trace-log inserts use.
			Log.v("NewLogInfo", uid + "");
		}
		return uid;
	}
	
	/**
	 * 删除全部结算数据表
	 * 
	 * @return 删除项数目
	 */
	public int DelSettleAllLogInfo() {
		// Clears settle_tracelog only, and logs under the DelAllLogInfo tag that tp_tracelog
		// clearing also uses.
		int id = db.delete("settle_tracelog", null, null);
		Log.v("DelAllLogInfo", id + "");
		return id;
	}


	/**
	 * Returns settle rows without any filter; an empty table gives an empty list, never null.
	 */
	public List<LogInfo> GetSettleLogList() {

		List<LogInfo> logs = new ArrayList<LogInfo>();

		// No orderBy here, so row order is left to SQLite, unlike the newest-first trace-log
		// lists; the null-transdate stop and 300-row cap still apply.
		Cursor cursor = db.query("settle_tracelog", null, null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast() && (cursor.getString(1) !=null ))  {
			LogInfo logitem = new LogInfo();
			logitem._id = cursor.getString(0);
			logitem.transdate = cursor.getString(1);
			logitem.transtime = cursor.getString(2);
			logitem.traceno = cursor.getString(3);
			logitem.batchno = cursor.getString(4);
			logitem.termsn = cursor.getString(5);
			logitem.termid = cursor.getString(6);
			logitem.merchid = cursor.getString(7);
			logitem.phoneno = cursor.getString(8);
			logitem.transtype = cursor.getString(9);
			logitem.amount = cursor.getInt(10);
			logitem.account1 = cursor.getString(11);
			logitem.account2 = cursor.getString(12);
			logitem.oldrefno = cursor.getString(13);
			logitem.oldtraceno = cursor.getString(14);
			logitem.oldbatchno = cursor.getString(15);
			logitem.hostdate = cursor.getString(16);
			logitem.hosttime = cursor.getString(17);
			logitem.refno = cursor.getString(18);
			logitem.authno = cursor.getString(19);
			logitem.retcode = cursor.getString(20);
			logitem.status = cursor.getString(21);
			logitem.reflag = cursor.getString(22);
			logitem.sign_token = cursor.getString(23);
			logitem.remark = cursor.getString(24);
			logitem.expiryDate = cursor.getString(25);
			logitem.cardSer = cursor.getString(26);
			logitem.icParam = cursor.getString(27);
			logs.add(logitem);
			cursor.moveToNext();
			
			if(logs.size() >= 300){
				break;
			}
		} // end while
		cursor.close();
		return logs;
	}

	/**
	 * 指定交易信息
	 * 
	 * @param traceno 流水号
	 */
	public LogInfo GetSettleLogRow(String traceno) {
		LogInfo logitem = new LogInfo();

		// Looks up by traceno alone. NewSettleLogInfo relies on this for its duplicate check, so a
		// traceno already stored under any batch blocks a new settle row.
		Cursor cursor = db.query("settle_tracelog", null, "traceno=?", new String[] { traceno }, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast() && (cursor.getString(1) !=null )) {
			logitem._id = cursor.getString(0);
			logitem.transdate = cursor.getString(1);
			logitem.transtime = cursor.getString(2);
			logitem.traceno = cursor.getString(3);
			logitem.batchno = cursor.getString(4);
			logitem.termsn = cursor.getString(5);
			logitem.termid = cursor.getString(6);
			logitem.merchid = cursor.getString(7);
			logitem.phoneno = cursor.getString(8);
			logitem.transtype = cursor.getString(9);
			logitem.amount = cursor.getInt(10);
			logitem.account1 = cursor.getString(11);
			logitem.account2 = cursor.getString(12);
			logitem.oldrefno = cursor.getString(13);
			logitem.oldtraceno = cursor.getString(14);
			logitem.oldbatchno = cursor.getString(15);
			logitem.hostdate = cursor.getString(16);
			logitem.hosttime = cursor.getString(17);
			logitem.refno = cursor.getString(18);
			logitem.authno = cursor.getString(19);
			logitem.retcode = cursor.getString(20);
			logitem.status = cursor.getString(21);
			logitem.reflag = cursor.getString(22);
			logitem.sign_token = cursor.getString(23);
			logitem.remark = cursor.getString(24);
			logitem.expiryDate = cursor.getString(25);
			logitem.cardSer = cursor.getString(26);
			logitem.icParam = cursor.getString(27);
		} else {
			logitem = null;
		}

		cursor.close();

		return logitem;
	}

}
