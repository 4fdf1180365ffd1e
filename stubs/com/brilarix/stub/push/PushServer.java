/*
 * Stand-in for the push server the app's push client (com.quamevo.push) talks to: its HTTP
 * service /TPush-discover (discover/reg, alias, tag, data and download/file, JSON
 * {"Req":{..}} in, {"Rsp":{"errcode":"0"}} out) and its XMPP endpoint (plain TCP, non-SASL
 * jabber:iq:auth login with username = password = the device id, roster, presence, and the
 * quamevo:iq:push receipts). Both bound to 127.0.0.1. A message sent to an alias is queued for
 * every device registered under it and delivered as an XMPP <message> (packet id = message id,
 * properties appKey and code, body = {"title","content","uri"}) while the device is logged in;
 * it stays queued until the device acknowledges its id.
 */
package com.brilarix.stub.push;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class PushServer {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String HOST = "127.0.0.1";

	/** A device as registered over HTTP. */
	static final class Device {
		String appkey, pkg, alias, tags, data;
		final Map<String, String[]> pending = new LinkedHashMap<String, String[]>(); // id -> appkey, code, body
		Session session;
	}

	/** One logged-in XMPP stream. */
	static final class Session {
		final Writer out;
		String jid;

		Session(Writer out) {
			this.out = out;
		}

		synchronized void write(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}
	}

	private final HttpServer http;
	private final ServerSocket xmpp;
	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> acked = new ArrayList<String>();
	private int nextId;

	private PushServer(int httpPort, int xmppPort) throws IOException {
		InetAddress lo = InetAddress.getByName(HOST);
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/TPush-discover/", this::serveHttp);
		xmpp = new ServerSocket(xmppPort, 50, lo);
	}

	public static PushServer start() {
		return start(0, 0);
	}

	public static PushServer start(int httpPort, int xmppPort) {
		try {
			final PushServer s = new PushServer(httpPort, xmppPort);
			s.http.start();
			Thread t = new Thread(s::acceptLoop, "push-stand-in-xmpp");
			t.setDaemon(true);
			t.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("push server stand-in cannot start: " + e.getMessage(), e);
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getXmppPort() {
		return xmpp.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		try {
			xmpp.close();
		} catch (IOException ignored) {
		}
		synchronized (this) {
			for (Device d : devices.values()) {
				if (d.session != null) {
					try {
						d.session.out.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/** Ports default to app.properties' SERVERPORT and PUSHPORT. */
	public static void main(String[] args) throws InterruptedException {
		PushServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Integer.parseInt(args[1]) : 5222);
		System.out.println("push server stand-in: http://127.0.0.1:" + s.getHttpPort() + " xmpp 127.0.0.1:" + s.getXmppPort());
		new CountDownLatch(1).await();
	}

	/** Whether a device registered under the alias is logged in over XMPP. */
	public synchronized boolean isOnline(String alias) {
		for (Device d : devices.values()) {
			if (alias.equals(d.alias) && d.session != null) {
				return true;
			}
		}
		return false;
	}

	/** Message ids the devices have acknowledged. */
	public synchronized List<String> acked() {
		return new ArrayList<String>(acked);
	}

	/** A file that code-6 messages name by token (uri). */
	public synchronized void putFile(String token, byte[] content) {
		files.put(token, content);
	}

	/**
	 * Queues a message for every device registered under the alias and delivers it to those online.
	 * code: 1 notification, 2 silent, 3 open uri, 4 launch app, 5 web page (uri = html), 6 download (uri = token).
	 * Returns the message ids, one per device.
	 */
	public synchronized List<String> send(String alias, String code, String title, String content, String uri) {
		ObjectNode body = JSON.createObjectNode();
		body.put("title", title);
		body.put("content", content);
		body.put("uri", uri);
		List<String> ids = new ArrayList<String>();
		for (Device d : devices.values()) {
			if (alias.equals(d.alias)) {
				String id = "push-" + (++nextId);
				String[] m = { d.appkey, code, body.toString() };
				d.pending.put(id, m);
				ids.add(id);
				if (d.session != null) {
					write(d, id, m);
				}
			}
		}
		return ids;
	}

	// ------------------------------------------------------------------ HTTP

	private void serveHttp(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] out;
		int status = 200;
		if (path.endsWith("/download/file")) {
			Map<String, String> form = new HashMap<String, String>();
			for (String kv : text.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
			synchronized (this) {
				Device d = devices.get(form.get("deviceid"));
				out = d == null || !d.appkey.equals(form.get("appkey")) ? null : files.get(form.get("token"));
			}
			if (out == null) {
				status = 404;
				out = new byte[0];
			}
		} else {
			String op = path.substring(path.lastIndexOf('/') + 1);
			String errcode;
			try {
				errcode = discover(op, JSON.readTree(text).path("Req"));
			} catch (IOException e) {
				errcode = "1000";
			}
			out = ("{\"Rsp\":{\"errcode\":\"" + errcode + "\"}}").getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** errcode: 0 ok, 1001 device id or appkey missing, 1002 device not registered for the appkey, 1003 unknown call. */
	private synchronized String discover(String op, JsonNode req) {
		String deviceId = req.path("deviceid").asText("");
		String appkey = req.path("appkey").asText("");
		if (deviceId.isEmpty() || appkey.isEmpty()) {
			return "1001";
		}
		if ("reg".equals(op)) {
			Device d = devices.get(deviceId);
			if (d == null) {
				devices.put(deviceId, d = new Device());
			}
			d.appkey = appkey;
			d.pkg = req.path("package").asText(null);
			return "0";
		}
		Device d = devices.get(deviceId);
		if (d == null || !appkey.equals(d.appkey)) {
			return "1002";
		}
		if ("alias".equals(op)) {
			d.alias = req.path("alias").asText(null);
		} else if ("tag".equals(op)) {
			d.tags = req.path("tag").asText(null);
		} else if ("data".equals(op)) {
			d.data = req.path("data").toString();
		} else {
			return "1003";
		}
		return "0";
	}

	// ------------------------------------------------------------------ XMPP

	private void acceptLoop() {
		while (!xmpp.isClosed()) {
			try {
				final Socket s = xmpp.accept();
				Thread t = new Thread(() -> stream(s), "push-stand-in-stream");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void stream(Socket socket) {
		Device device = null;
		try {
			Session session = new Session(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			XmlPullParser p = new MXParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String streamId = Integer.toHexString(System.identityHashCode(session));
			for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlPullParser.END_TAG && p.getDepth() == 1) {
					break; // </stream:stream>
				}
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				if (p.getDepth() == 1) {
					// no version attribute: a pre-1.0 stream, no features to negotiate
					session.write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
							+ " xmlns:stream='http://etherx.jabber.org/streams' from='" + HOST + "' id='" + streamId + "'>");
				} else if (p.getDepth() == 2 && "iq".equals(p.getName())) {
					Device d = iq(session, p);
					if (d != null) {
						device = d;
					}
				} else {
					skip(p); // presence, message
				}
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			synchronized (this) {
				if (device != null) {
					device.session = null;
				}
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Answers one iq; returns the device when it is a successful login. */
	private Device iq(Session session, XmlPullParser p) throws Exception {
		String id = p.getAttributeValue(null, "id");
		String type = p.getAttributeValue(null, "type");
		String ns = null, name = null;
		Map<String, String> fields = new HashMap<String, String>();
		int depth = p.getDepth();
		for (int ev = p.next(); !(ev == XmlPullParser.END_TAG && p.getDepth() == depth); ev = p.next()) {
			if (ev == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
				ns = p.getNamespace();
				name = p.getName();
				for (int i = 0; i < p.getAttributeCount(); i++) {
					fields.put("@" + p.getAttributeName(i), p.getAttributeValue(i));
				}
			} else if (ev == XmlPullParser.START_TAG && p.getDepth() == depth + 2) {
				fields.put(p.getName(), p.nextText());
			}
		}
		if ("jabber:iq:auth".equals(ns)) {
			String user = fields.get("username");
			if ("get".equals(type)) {
				session.write("<iq type='result' id='" + esc(id) + "'><query xmlns='jabber:iq:auth'><username>" + esc(user)
						+ "</username><password/><resource/></query></iq>");
				return null;
			}
			synchronized (this) {
				Device d = user == null ? null : devices.get(user);
				if (d == null || !user.equals(fields.get("password"))) {
					session.write("<iq type='error' id='" + esc(id) + "'><error code='401' type='auth'><not-authorized"
							+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
					return null;
				}
				session.jid = user + "@" + HOST + "/" + fields.get("resource");
				session.write("<iq type='result' id='" + esc(id) + "' to='" + esc(session.jid) + "'/>");
				d.session = session;
				deliver(d);
				return d;
			}
		}
		if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
			session.write("<iq type='result' id='" + esc(id) + "'><query xmlns='jabber:iq:roster'/></iq>");
		} else if ("quamevo:iq:push".equals(ns)) {
			synchronized (this) {
				Device d = deviceOf(session);
				if (d != null && fields.containsKey("@appKey")) {
					deliver(d); // the client asks for what is still queued
				} else if (d != null && d.pending.remove(id) != null) {
					acked.add(id);
				}
			}
		} else if ("get".equals(type) || "set".equals(type)) {
			session.write("<iq type='error' id='" + esc(id) + "'><error type='cancel'><service-unavailable"
					+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
		}
		return null;
	}

	private Device deviceOf(Session session) {
		for (Device d : devices.values()) {
			if (d.session == session) {
				return d;
			}
		}
		return null;
	}

	/** Writes the device's queued messages to its stream, if it is logged in. */
	private void deliver(Device d) {
		for (Map.Entry<String, String[]> m : d.pending.entrySet()) {
			if (d.session != null) {
				write(d, m.getKey(), m.getValue());
			}
		}
	}

	private void write(Device d, String id, String[] v) {
		try {
			d.session.write("<message id='" + esc(id) + "' to='" + esc(d.session.jid) + "' from='" + HOST + "'><body>"
					+ esc(v[2]) + "</body><thread>" + esc(id) + "</thread>"
					+ "<properties xmlns='http://www.jivesoftware.com/xmlns/xmpp/properties'>" + property("appKey", v[0])
					+ property("code", v[1]) + "</properties></message>");
		} catch (IOException e) {
			d.session = null;
		}
	}

	private static String property(String name, String value) {
		return "<property><name>" + name + "</name><value type='string'>" + esc(value) + "</value></property>";
	}

	private static void skip(XmlPullParser p) throws Exception {
		int depth = p.getDepth();
		for (int ev = p.next(); !(ev == XmlPullParser.END_TAG && p.getDepth() == depth); ev = p.next()) {
			if (ev == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}
}
