/*
 * Reads and writes the collection payment rows for a waybill code in T_PDAM_DERY_PAYSAVE, and the
 * card-swipe flag (swipingcard) in T_PDAM_DERYINFO. savePayDataDao and updateCardPayStateN go
 * through the execute helpers inherited from CModuleDA. The other static methods each open a
 * database from DBHelper, run one parameterized statement, and close the cursor and database in
 * finally. The only state they share is the database itself, so savePayDataDao's
 * delete-then-insert must finish before queryCHState or queryCardPayInfo read those rows back.
 */
package com.brilarix.express.delivery.sign.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.delivery.sign.entity.CollectionRecordEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

/**
 * 代收的DAO实现类
 */
public class CollectionRecordDao extends CModuleDA {
	
	/**
	 * 日志标示
	 */
	private static final String TAG = CollectionRecordDao.class.getSimpleName();

	/**
	 * Escapes a value as a quoted SQL literal for statements built by concatenation.
	 * String.valueOf turns null into the text null before escaping, so a null code matches the
	 * literal 'null' rather than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 注释内容 :保存代收数据
	 * 
	 * @param payData
	 * @param wblCode
	 * @return
	 * @throws BusiException
	 */
	public boolean savePayDataDao(List<CollectionRecordEntity> payData,
			String wblCode) throws BusiException {
		Boolean result = false;
		// 先删除重复数据
		String sql = "delete from T_PDAM_DERY_PAYSAVE where wblCode = "
				+ sqlLiteral(wblCode);
		MyLog.i(TAG, sql);
		// Deleting every row for the waybill first makes a repeated save replace the earlier
		// payment set instead of adding to it. The delete runs even when payData is empty; the
		// loop then never runs and the method returns false.
		this.execute(sql);
		CollectionRecordEntity info = null;
		// 再插入新数据
		for (int i = 0; i < payData.size(); i++) {
			info = payData.get(i);
			CTableInsert tInsert = new CTableInsert("T_PDAM_DERY_PAYSAVE");
			tInsert.pushStr("ID", info.getId());
			tInsert.pushStr("wblCode", info.getWblCode());
			tInsert.push("amount", info.getAmount());
			tInsert.pushStr("amounttype", info.getAmountType());
			tInsert.pushStr("paytype", info.getPayType());
			tInsert.pushStr("paytypecode", info.getPayTypeCode());
			tInsert.pushStr("banktraceno", info.getBankTraceNo());

			tInsert.push("updatetime", CURRE_DATATIME);
			// The loop stops at the first insert that returns false and reports false. This method
			// does not undo the delete or the rows already inserted.
			result = this.execute(tInsert);
			if (!result) {
				break;
			}
		}
		return result;
	}

	/**
	 * 注释内容 : 验证是否有刷卡数据
	 * 
	 * @param cardpaystate
	 * @param wblCode
	 * @return
	 */
	public static boolean queryCardPayState(String cardpaystate, String wblCode) {
		// The result is true only when the swipingcard text of the first matching row equals
		// cardpaystate. A null column becomes the text null through String.valueOf, so for example
		// cardpaystate "Y" against a null column gives false.
		boolean result = false;
		String sql = "select swipingcard from T_PDAM_DERYINFO where wblCode= ?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		String selectionArgs[] = null;
		selectionArgs = new String[] { String.valueOf(wblCode) };
		String str = "";
		try {
			c = db.rawQuery(sql, selectionArgs);
			if (c.moveToNext()) {
				str = String.valueOf(c.getString(0));
			}
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		if (str != null && str.equals(cardpaystate)) {
			result = true;
		}
		return result;
	}

	/**
	 * 注释内容 : 验证是否有刷POS机数据
	 * 
	 * @param wblCode
	 * @return
	 */
	public static boolean queryCHState(String wblCode) {
		boolean result = false;
		String sql = "select amount from T_PDAM_DERY_PAYSAVE where wblCode= ?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		String selectionArgs[] = null;
		selectionArgs = new String[] { String.valueOf(wblCode) };
		// Only the first row returned is read. A missing row or a query error leaves amount at
		// 0.0, so both give false, while an amount such as 0.01 gives true.
		double amount = 0.0;
		try {
			c = db.rawQuery(sql, selectionArgs);
			if (c.moveToNext()) {
				amount = c.getDouble(0);
			}
		} catch (Exception e) {
			MyLog.i(TAG, e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		if (amount > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 注释内容 : 将刷卡状态更新为已刷卡
	 * 
	 * @param wblCode
	 * @return
	 */
	public static boolean updateCardPayState(String wblCode) {
		SQLiteDatabase db = DBHelper.openDatabase();
		// The flag starts true and turns false only if execSQL throws, so an update that matches
		// no row still returns true.
		boolean isSucess = true;
		String sql = "update T_PDAM_DERYINFO set swipingcard='Y' where wblCode= ?";
		try {
			db.execSQL(sql, new Object[] { String.valueOf(wblCode) });
		} catch (Exception e) {
			isSucess = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSucess;
	}

	public static void updateCardPayStateN(String wblCode) {
		// Unlike updateCardPayState, the code is escaped into the SQL text and run through the
		// inherited static execute, and its result is not returned.
		String sql = "update T_PDAM_DERYINFO set swipingcard='N' where wblCode= "+sqlLiteral(wblCode);
		execute(sql);
	}

	/**
	 * 查询刷卡支付的金额
	 * @param wblCode
	 * @param TransAmountType
	 * @return
	 */
	public static CollectionRecordEntity queryCardPayInfo(String wblCode,
			String TransAmountType) {
		CollectionRecordEntity info = null;
		String sql = "select WBLCODE,AMOUNT,AMOUNTTYPE,PAYTYPE,PAYTYPECODE,BANKTRACENO from T_PDAM_DERY_PAYSAVE where WBLCODE=?"
				+ " and AMOUNTTYPE =?";
		SQLiteDatabase db = DBHelper.openDatabase();
		Cursor c = null;
		String selectionArgs[] = null;
		selectionArgs = new String[] { String.valueOf(wblCode),
				String.valueOf(TransAmountType) };
		if (db != null) {
			c = db.rawQuery(sql, selectionArgs);
			// The method returns null only when DBHelper gives no database. Otherwise it always
			// returns an entity, left with default fields when no row matches both WBLCODE and
			// AMOUNTTYPE, so callers cannot test for null to detect a missing payment.
			info = new CollectionRecordEntity();
			try {
				if (c.moveToNext()) {
					info.setWblCode(c.getString(c.getColumnIndex("WBLCODE")));
					// The amount is read as a float through getFloat.
					info.setAmount(c.getFloat(c.getColumnIndex("AMOUNT")));
					info.setAmountType(c.getString(c
							.getColumnIndex("AMOUNTTYPE")));
					info.setPayType(c.getString(c.getColumnIndex("PAYTYPE")));
					info.setPayTypeCode(c.getString(c
							.getColumnIndex("PAYTYPECODE")));
					info.setBankTraceNo(c.getString(c
							.getColumnIndex("BANKTRACENO")));

				}
			} catch (Exception e) {
				MyLog.e(TAG, e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return info;

	}
}
