/*
 * Keeps one authenticated XMPP connection per instance and turns incoming push messages into
 * listener calls. connect() first drops a stale connection, then builds a connection that requires
 * TLS and has SASL off. It registers the message listener before logging in, and publishes the
 * connection in both the instance field and the shared static field only after a successful login.
 * On failure it closes any opened socket and reports the error text to the listener. disconnect()
 * clears the static field only while it still holds this instance's connection.
 */
package com.quamevo.push.client;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 推送的 XMPP 长连接。以设备的 loginId 为用户名和密码、客户端类型为 resource 登录 ip:xmppPort。
 * 每条推送是一条 Message：packetID 为消息 id，属性 appKey 为应用的 appkey（即广播的 action），
 * 属性 code 为推送类型 (1~6)，body 为消息 JSON，thread 为会话 id。
 * 收到后交给 MessageListener.xmppCallBackListener(id, appKey, code, body, thread)。
 */
public class XmppManager {

	/** 当前连接；QuamevoSendIdReceiver 通过它发送回执。 */
	public static XMPPConnection connection;

	private final String host;
	private final int port;
	private final String loginId;
	private final String resource;
	private final MessageListener listener;
	/**
	 * Set only after login succeeds; isConnected() also checks that the socket is live and
	 * authenticated.
	 */
	private XMPPConnection ownConnection;

	public XmppManager(String host, String xmppPort, String loginId, String resource, MessageListener listener) {
		this.host = host;
		// A null or non-numeric port fails here, in the constructor, before any connection is
		// attempted.
		this.port = Integer.parseInt(xmppPort.trim());
		this.loginId = loginId;
		this.resource = resource;
		this.listener = listener;
	}

	public synchronized boolean isConnected() {
		return ownConnection != null && ownConnection.isConnected() && ownConnection.isAuthenticated();
	}

	/** 连接并登录；失败时报给 listener.onXmppCallBackError。 */
	public synchronized boolean connect() {
		if (isConnected()) {
			return true;
		}
		// Discards a dropped connection, so no dead connection stays published in the static
		// field.
		disconnect();
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// Smack 3.1 的 SASL 依赖 javax.security.sasl，Android 没有，故登录走 jabber:iq:auth（XMPP 1.0 服务器须先建立 TLS）
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			conn.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// The cast holds because the listener is registered with a Message type
					// filter; a message without a body is ignored.
					Message m = (Message) packet;
					if (m.getBody() != null && listener != null) {
						listener.xmppCallBackListener(m.getPacketID(), (String) m.getProperty("appKey"),
								(String) m.getProperty("code"), m.getBody(), m.getThread());
					}
				}
			}, new PacketTypeFilter(Message.class));
			conn.login(loginId, loginId, resource);
			ownConnection = conn;
			// Written under the class lock because disconnect() of any instance reads and clears
			// it under the same lock.
			synchronized (XmppManager.class) {
				connection = conn;
			}
			LogUtil.getInstance().setLog("debug", "xmpp connected " + host + ":" + port);
			return true;
		} catch (XMPPException | RuntimeException e) {
			LogUtil.getInstance().setLog("error", "xmpp connect failed: " + e.getMessage());
			if (conn.isConnected()) {
				conn.disconnect();
			}
			if (listener != null) {
				// String.valueOf passes "null" rather than null when the exception has no message.
				listener.onXmppCallBackError(String.valueOf(e.getMessage()));
			}
			return false;
		}
	}

	public synchronized void disconnect() {
		if (ownConnection != null) {
			if (ownConnection.isConnected()) {
				ownConnection.disconnect();
			}
			synchronized (XmppManager.class) {
				// Left alone when another manager has since published its own connection.
				if (connection == ownConnection) {
					connection = null;
				}
			}
			ownConnection = null;
		}
	}
}
