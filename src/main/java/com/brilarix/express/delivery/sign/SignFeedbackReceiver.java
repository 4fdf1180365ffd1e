/*
 * Receives a broadcast whose extras "id", "operType" and "type" are passed unchanged to
 * DerySignDao.saveSignDetailUpdate, so a missing extra arrives there as null. A BusiException from
 * the update is logged and swallowed, so a failed update never escapes onReceive.
 */
package com.brilarix.express.delivery.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilarix.express.delivery.sign.dao.DerySignDao;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.io.MyLog;

/**
 * 作用:回调反馈的接收类
 * 
 */
public class SignFeedbackReceiver extends BroadcastReceiver{
	/**日志TAG*/
	private static final String TAG=SignFeedbackReceiver.class.getSimpleName();
	//修改运单状态的数据库操作
	DerySignDao dao = new DerySignDao();
	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("id");
		String operType=intent.getStringExtra("operType");
		String type = intent.getStringExtra("type");
		try {
			dao.saveSignDetailUpdate(id,operType,type);
		} catch (BusiException e) {
			MyLog.i(TAG, e.getMessage());
		}
	}
}
