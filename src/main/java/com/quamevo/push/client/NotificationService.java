package com.quamevo.push.client;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 推送服务：在后台线程连接 XMPP (XmppManager)，把收到的消息交给 ServiceManager 传入的
 * MessageListener，并注册 QuamevoSendIdReceiver 发送回执。QuamevoPush 按类名
 * "com.quamevo.push.client.NotificationService" 判断推送服务是否在运行。
 */
public class NotificationService extends Service {

	/** 推送服务器地址，由 QuamevoPush.setIp 设置 */
	public static String ip;

	static final String EXTRA_LOGIN_ID = "loginId";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_XMPP_PORT = "xmppPort";

	/** 消息回调，由 ServiceManager.startService 设置 */
	static volatile MessageListener messageListener;

	private XmppManager xmppManager;
	private QuamevoSendIdReceiver sendIdReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ip != null && intent.getStringExtra(EXTRA_XMPP_PORT) != null) {
			if (xmppManager != null) {
				final XmppManager old = xmppManager;
				new Thread(new Runnable() {
					@Override
					public void run() {
						old.disconnect();
					}
				}, "quamevo-xmpp-close").start();
			}
			xmppManager = new XmppManager(ip, intent.getStringExtra(EXTRA_XMPP_PORT),
					intent.getStringExtra(EXTRA_LOGIN_ID), intent.getStringExtra(EXTRA_TYPE), messageListener);
			if (sendIdReceiver == null) {
				sendIdReceiver = new QuamevoSendIdReceiver(xmppManager);
				IntentFilter filter = new IntentFilter();
				filter.addAction(QuamevoSendIdReceiver.Quamevo_Send_Id_Receiver);
				filter.addAction(QuamevoSendIdReceiver.Quamevo_Send_Id_Receiver_GET_MSG);
				registerReceiver(sendIdReceiver, filter);
			} else {
				sendIdReceiver.xmppManager = xmppManager;
			}
			final XmppManager manager = xmppManager;
			new Thread(new Runnable() {
				@Override
				public void run() {
					manager.connect();
				}
			}, "quamevo-xmpp").start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (sendIdReceiver != null) {
			unregisterReceiver(sendIdReceiver);
			sendIdReceiver = null;
		}
		if (xmppManager != null) {
			final XmppManager manager = xmppManager;
			xmppManager = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					manager.disconnect();
				}
			}, "quamevo-xmpp-close").start();
		}
		LogUtil.getInstance().setLog("debug", "NotificationService stopped");
		super.onDestroy();
	}
}
