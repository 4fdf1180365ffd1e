/*
 * Starts and stops NotificationService for one device login. The server address and the message
 * listener go into the service's static fields, while login id, client type and port travel as
 * intent extras. stopService needs none of these values.
 */
package com.quamevo.push.client;

import android.content.Context;
import android.content.Intent;

/**
 * 启动 / 停止推送服务 NotificationService。
 *
 * @param loginId  设备标识，XMPP 登录名
 * @param type     客户端类型，XMPP resource
 * @param listener 收到消息时的回调
 * @param ip       推送服务器地址
 * @param xmppPort XMPP 端口
 */
public class ServiceManager {

	private final Context context;
	private final String loginId;
	private final String type;
	private final MessageListener listener;
	private final String ip;
	private final String xmppPort;

	public ServiceManager(Context context, String loginId, String type, MessageListener listener, String ip,
			String xmppPort) {
		// Holds the application context when there is one, and uses the given context only when
		// getApplicationContext returns null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.loginId = loginId;
		this.type = type;
		this.listener = listener;
		this.ip = ip;
		this.xmppPort = xmppPort;
	}

	public void startService() {
		// These are set before startService, so they are already in place when the service starts.
		// A listener object cannot be carried as an Intent extra.
		NotificationService.ip = ip;
		NotificationService.messageListener = listener;
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra(NotificationService.EXTRA_LOGIN_ID, loginId);
		intent.putExtra(NotificationService.EXTRA_TYPE, type);
		intent.putExtra(NotificationService.EXTRA_XMPP_PORT, xmppPort);
		context.startService(intent);
	}

	public void stopService() {
		context.stopService(new Intent(context, NotificationService.class));
	}
}
