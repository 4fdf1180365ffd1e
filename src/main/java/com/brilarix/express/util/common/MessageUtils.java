/*
 * Sends messages to the shared Constants.THREAD_HANDLER, and each method logs and throws
 * NullPointerException when that handler or an argument is missing or invalid. Callers pass a
 * built Message, a bare what code, or an object and key that are wrapped in a Bundle.
 * sendErrMessage uses the THREAD_ERR_TITLE ordinal as the code and puts the title under "other".
 */
package com.brilarix.express.util.common;

import android.os.Bundle;
import android.os.Message;

import com.brilarix.express.util.io.MyLog;

import java.io.Serializable;

public class MessageUtils {
	
	public static void sendErrMessage(String title){
		if(Constants.THREAD_HANDLER == null){
			MyLog.e("MessageUtils.sendThreadMessage","消息handler为空!");
			throw new NullPointerException("全局消息handler为空!");
		}
		Message msg = new Message();
		msg.what=Constants.MessageHandlerEnum.THREAD_ERR_TITLE.ordinal();
		Bundle b=new Bundle();
		b.putSerializable("other",title);
		msg.setData(b);
		Constants.THREAD_HANDLER.sendMessage(msg);
	}
	
	public static void sendUIThreadMessage(Message msg) throws Exception{
		if(msg==null){
			MyLog.e("MessageUtils.sendThreadMessage","消息handler为空!");
			throw new NullPointerException("Message参数不能为空!");
		}
		if(Constants.THREAD_HANDLER == null){
			MyLog.e("MessageUtils.sendThreadMessage","消息handler为空!");
			throw new NullPointerException("全局消息handler为空!");
		}
		Constants.THREAD_HANDLER.sendMessage(msg);
	}
	
	/**
	 * The object is cast to Serializable for the Bundle, so other types fail with
	 * ClassCastException. The message then goes through the Message overload, which checks the
	 * handler.
	 */
	public static void sendUIThreadMessage(Object object,String key,int messageId)throws Exception{
		if(object==null){
			MyLog.e("MessageUtils.getThreadMessage","object参数不能为空!");
			throw new NullPointerException("object参数不能为空!");
		}
		if(StringUtils.isBlank(key)){
			MyLog.e("MessageUtils.getThreadMessage","key参数不能为空!");
			throw new NullPointerException("key参数不能为空!");
		}
		// Zero passes; only a negative code is rejected.
		if(messageId<0){
			MyLog.e("MessageUtils.getThreadMessage","messageId参数不能小于0!");
			throw new NullPointerException("messageId参数不能小于0!");
		}
		Message msg = new Message();
		msg.what=messageId;
		Bundle b=new Bundle();
		b.putSerializable(key, (Serializable) object);
		msg.setData(b);
		sendUIThreadMessage(msg);
	}
	
	public static void sendUIThreadMessage(int messageId)throws Exception{
		if(messageId<0){
			MyLog.e("MessageUtils.getThreadMessage","messageId参数不能小于0!");
			throw new NullPointerException("messageId参数不能为空!");
		}
		if(Constants.THREAD_HANDLER == null){
			MyLog.e("MessageUtils.sendThreadMessage","消息handler为空!");
			throw new NullPointerException("全局消息handler为空!");
		}
		Constants.THREAD_HANDLER.sendEmptyMessage(messageId);
	}
	
}
