/*
 * Reads inbox text messages from the Android SMS content provider through the application's
 * ContentResolver. Each getInboxSMS variant builds a selection with one placeholder and hands it
 * to query. query runs the provider query with newest messages first, closes the cursor and turns
 * each row into an SmsEntity through cursorToList. The address variant filters by sender, and the
 * date variant keeps messages whose date is at or after a timestamp derived from the given day.
 */
package com.brilarix.express.system.messages.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.brilarix.express.system.messages.entity.SmsEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSScan {
	
	private final String TAG = "SMSScan";

	private final String SMS_URI_ALL = "content://sms/";

	private final String SMS_URI_INBOX = "content://sms/inbox";

	private final String SMS_URI_SEND = "content://sms/sent";

	private final String SMS_URI_DRAFT = "content://sms/draft";

	/**
	 * cursorToList resolves each of these names on every row, but only _id, address, body, date
	 * and type are copied into the entity.
	 */
	private final String[] projection = new String[] { "_id", "address",
			"person", "body", "date", "type" };

	/**
	 * @param address
	 * @return
	 */
	public ArrayList<SmsEntity> getInboxSMS(String address) {
		String selection = "address = ?";
		String selectionArgs[] = { address };
		return query(SMS_URI_INBOX, projection, selection, selectionArgs,
				 "date desc");
	}
	
	public ArrayList<SmsEntity> getInboxSMS(Date date) {
		String dateString = null;
		try {
			// The round trip through yyyy-MM-dd text discards the time of day before the timestamp
			// is taken.
			dateString = String.valueOf(DateUtils.getTimeStamp("yyyy-MM-dd", DateUtils.convertDateToString(date,
					"yyyy-MM-dd")));
		} catch (Exception e) {
			// On failure, dateString stays null and is still passed as the selection argument.
			MyLog.e(TAG, "日期转化失败"+date);
		}
		String selection = "date >= ?";
		String selectionArgs[] = { dateString };
		return query(SMS_URI_INBOX, projection, selection, selectionArgs,
				 "date desc"); // 降序
	}

	private ArrayList<SmsEntity> query(String uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		ArrayList<SmsEntity> smsList = new ArrayList<SmsEntity>();
		ContentResolver cr = ExpressApplication.getInstance().getContentResolver();
		// uri 表名
		// projection 需要返回的字段名（主键必须返回）
		// selection 查询的条件字段
		// selectionArgs 查询条件字段对应的值
		// sortOrder 排序字段
		Cursor cur = cr.query(Uri.parse(uri), projection, selection,
				selectionArgs, sortOrder);
		try {
			// The cast holds because cursorToList builds an ArrayList of SmsEntity; the finally
			// closes the cursor even if the conversion throws.
			smsList = (ArrayList<SmsEntity>) cursorToList(cur);
		} finally {
			cur.close();
		}
		return smsList;
	}

	private List cursorToList(Cursor cur) {
		List list = new ArrayList();
		// An empty cursor skips the loop and yields an empty list.
		if (cur.moveToFirst()) {
			do {
				Map<String, Integer> map = new HashMap<String, Integer>();
				for (int i = 0; i < projection.length; i++) {
					String pro = projection[i];
					// getColumnIndex returns -1 for a column the provider lacks.
					int s = cur.getColumnIndex(pro);
					map.put(pro, s);
				}
				SmsEntity sms = new SmsEntity();
				sms.set_id(cur.getInt(map.get("_id")));
				sms.setAddress(cur.getString(map.get("address")));
				sms.setBody(cur.getString(map.get("body")));
				sms.setDate(cur.getLong(map.get("date")));
				sms.setType(cur.getInt(map.get("type")));
				list.add(sms);
			} while (cur.moveToNext());
		}
		return list;
	}
}
