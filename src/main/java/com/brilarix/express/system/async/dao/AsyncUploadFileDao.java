/*
 * Local store for card payment records and their receipt images, keyed by the id taken from the
 * payment result. The two save methods map two different payment result types onto the same
 * columns and hand them to save. save stamps the login user, state 1 and the creation time before
 * inserting. queryUserFileInfoList supplies the upload side with the current user's rows that have
 * an image and are not yet in state 3. updateImageUploadState records each upload outcome with a
 * timestamp.
 */
package com.brilarix.express.system.async.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brilarix.express.common.entity.ElectronicTicketEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.card.ConsumeResultBean;
import com.brilarix.express.util.card.ConsumeResultBean2;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 刷卡交易明细与电子小票上传队列 T_PDAM_ELECTRONIC_TICKET.
 * uploadstate: 1 待上传, 2 上传失败(下次重传), 3 上传成功. Only rows with a receipt image
 * (imageurl) are offered to AsyncUploadFileTask; the others are kept as the local record.
 */
public class AsyncUploadFileDao extends CModuleDA {

	public static String TAG = AsyncUploadFileDao.class.getSimpleName();

	private static final String TABLE = "T_PDAM_ELECTRONIC_TICKET";

	/**
	 * 查询当前登录用户待上传的电子小票(每次最多20张)
	 */
	public List<ElectronicTicketEntity> queryUserFileInfoList() throws BusiException {
		// Rows in state 2 are selected along with state 1, so failed uploads are retried. Ordering
		// by createtime sends the oldest first, and the limit caps one batch at 20 rows.
		String sql = "select id,imageurl from "
				+ TABLE + " where usercode = ? and uploadstate <> '3'"
				+ " and imageurl is not null and imageurl <> '' order by createtime limit 20";
		SQLiteDatabase db = DBHelper.openDatabase();
		// A database that cannot be opened raises BusiException instead of returning an empty
		// list, so callers can tell it apart from having nothing to upload.
		if (db == null) {
			throw new BusiException("业务数据库打开失败");
		}
		List<ElectronicTicketEntity> list = new ArrayList<ElectronicTicketEntity>();
		Cursor cu = null;
		try {
			// The user code is bound as a parameter rather than concatenated into the SQL.
			// String.valueOf turns whatever getProperties returns into its text.
			cu = db.rawQuery(sql, new String[] { String.valueOf(PropertieUtils
					.getProperties("loginInfo.userCode")) });
			while (cu.moveToNext()) {
				ElectronicTicketEntity en = new ElectronicTicketEntity();
				en.setId(cu.getString(0));
				en.setImageUrl(cu.getString(1));
				list.add(en);
			}
		} catch (Exception e) {
			// Any query failure is rethrown wrapped in BusiException, and the finally block still
			// closes the cursor and the database first.
			throw new BusiException(e);
		} finally {
			if (cu != null) {
				cu.close();
			}
			// Each method opens and closes its own database handle, and none is kept between
			// calls.
			db.close();
		}
		return list;
	}

	/**
	 * 更新电子小票上传状态
	 */
	public static void updateImageUploadState(String id, String state) {
		ContentValues cv = new ContentValues();
		cv.put("uploadstate", state);
		// uploadtime is rewritten on every state change, so it holds the time of the last attempt
		// and not only the time of success.
		cv.put("uploadtime", DateUtils.convertDateToString(new Date()));
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// An unknown id updates no rows without error. Failures are only logged, so the caller
			// receives no failure signal.
			db.update(TABLE, cv, "id = ?", new String[] { id });
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 保存刷卡交易明细(联迪/Mpos),type:1 消费. The mPOS sale hands back the signed slip's file
	 * path in invoice (ShowMoneyActivity); a path there becomes the row's image, a batch number does not.
	 */
	public static void saveTransDetailToDb(ConsumeResultBean bean, String type) {
		ContentValues cv = new ContentValues();
		cv.put("id", bean.getId());
		cv.put("tradetype", type);
		cv.put("waybillno", bean.getWayBillNo());
		cv.put("waybillnos", bean.getWaybillNos());
		cv.put("amount", bean.getAmount());
		cv.put("cardno", bean.getCardNo());
		cv.put("traceno", bean.getTraceNo());
		cv.put("referenceno", bean.getReferenceNo());
		cv.put("terminalid", bean.getTerminalId());
		cv.put("merchantid", bean.getMerchantId());
		// tradetime joins the separate date and time fields with a single space.
		cv.put("tradetime", bean.getDate() + " " + bean.getTime());
		String slip = bean.getInvoice();
		// Only a value starting with "/" is kept as the image. Any other invoice value, or null,
		// leaves imageurl null, so the query never offers that row for upload.
		cv.put("imageurl", slip != null && slip.startsWith("/") ? slip : null);
		save(cv);
	}

	/**
	 * 保存银行卡/钱包交易明细(优博讯),小票图片取交易结果的uri,type:1 消费
	 */
	public static void saveTransDetailToDbYbx(ConsumeResultBean2 bean, String type) {
		String uri = bean.getUri();
		ContentValues cv = new ContentValues();
		cv.put("id", bean.getId());
		cv.put("tradetype", type);
		cv.put("waybillno", bean.getWayBillNo());
		cv.put("waybillnos", bean.getWaybillNos());
		cv.put("amount", bean.getTradeAmount());
		cv.put("cardno", bean.getTradeCardNo());
		cv.put("traceno", bean.getTraceNo());
		cv.put("referenceno", bean.getReferenceNo());
		cv.put("terminalid", bean.getTerminalId());
		cv.put("merchantid", bean.getMerchantId());
		cv.put("tradetime", bean.getTradeTime());
		cv.put("imageurl", uri != null && uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
		save(cv);
	}

	private static void save(ContentValues cv) {
		// Stamping user, state 1 and time here is what makes rows from both save methods
		// selectable by queryUserFileInfoList.
		cv.put("usercode", PropertieUtils.getProperties("loginInfo.userCode"));
		cv.put("uploadstate", "1");
		cv.put("createtime", DateUtils.convertDateToString(new Date()));
		SQLiteDatabase db = DBHelper.openDatabase();
		try {
			// insertOrThrow raises on a constraint failure such as a repeated unique id. The catch
			// only logs it, so the new row is dropped without error.
			db.insertOrThrow(TABLE, null, cv);
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
