/*
 * Starts phone and messaging activities for a number: either a direct call through the CALL
 * action, or the messaging app opened on an smsto: address with TEMPLATE filled in as the body.
 */
package com.brilarix.express.util.communication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通信工具类
 * 
 */
public class CommunicationUtils {
	public static final String TEMPLATE = "这里输入你的短信内容";

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param phoneNum
	 */
	public static void callPhone(Context context, String phoneNum) {
		Intent intent = new Intent();
		// The CALL action dials at once and needs the CALL_PHONE permission.
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + phoneNum));
		context.startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param phone
	 */
	public static void sendShortMessage(Context context, String phone) {
		Uri sms2uri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, sms2uri);
		intent.putExtra("sms_body", TEMPLATE);
		context.startActivity(intent);
	}
}
