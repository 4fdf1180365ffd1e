/*
 * Stand-in for the business server the app talks to over HTTP: the login service, the PDA
 * service, the BDM service, the ticket upload service and the files they hand out (base-data
 * zips, program update packages, the pay-app package). A small server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1. No canned answers: each reply is computed from the
 * request and the server's state, which is seed.json (accounts, departments, known devices,
 * program and base-data versions) plus what the app has sent since the server started.
 *
 * Wire format: form field jsonStr = {"isMobile":"Y","reqData":[{"pdaInfo":"<json>","body":"<json>"}]}
 * (pdaInfo and body are JSON text inside the JSON); reply
 * {"retStatus":1,"errCode":null,"errMsg":null,"retValue":[{"retStatus":1|0,"retValue":..,"errCode":..,"errMsg":..}]},
 * one element per request element. Errors carry an 8-character code ("BDM-0001") before the message.
 */
package com.brilarix.stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BusinessServer {

	/** Answers one operType: returns the element's retValue (object, array, text or null). */
	public interface Handler {
		JsonNode handle(Call call) throws BizException;
	}

	/** One reqData element as the server sees it. */
	public static final class Call {
		public final String service;
		public final String operType;
		public final JsonNode pdaInfo;
		public final JsonNode body;
		/** http://host:port as the app reached this server; used for the URLs handed out. */
		public final String baseUrl;

		Call(String service, String operType, JsonNode pdaInfo, JsonNode body, String baseUrl) {
			this.service = service;
			this.operType = operType;
			this.pdaInfo = pdaInfo;
			this.body = body;
			this.baseUrl = baseUrl;
		}
	}

	/** A business error: the app sees errCode + errMsg. */
	public static final class BizException extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		public BizException(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static final String LOGIN = "login", BASE = "base", BDM = "bdm", UPLOAD = "upload";
	/** Column separator of the base-data text files (FileUtils.SPLIT is the regex "\\|"). */
	static final String SPLIT = "|";
	static final ObjectMapper JSON = new ObjectMapper();
	private static final int MAX_REQUEST_LOG = 500;

	private final HttpServer http;
	private final ExecutorService pool;
	private final ObjectNode state;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, String> services = new HashMap<String, String>();

	private BusinessServer(int port, ObjectNode seed) throws IOException {
		state = seed;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		serve("/pkp-pda-itf/pdahttpservice", BASE);
		serve("/pkp-pda-itf/loginHttpService", LOGIN);
		serve("/BDM/pdahttpservice", BDM);
		serve("/pkp-pda-itf/uploadTicketHttpservice", UPLOAD);
		http.createContext("/download/", ex -> download(ex));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "business-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		registerStartPath();
		ReprintReturnsOps.register(this);
		TruckLoadOps.register(this);
		EwaybillOps.register(this);
		BillingOps.register(this);
		TransitUnloadOps.register(this);
		DeliveryOps.register(this);
		TransitLoadOps.register(this);
		AssistOps.register(this);
		OrdersOps.register(this);
		BackgroundOps.register(this);
		DevicesOps.register(this, http);
	}

	/** Starts on a free 127.0.0.1 port with the seed state. */
	public static BusinessServer start() {
		return start(0);
	}

	public static BusinessServer start(int port) {
		try {
			BusinessServer s = new BusinessServer(port, loadSeed());
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("business server stand-in cannot start: " + e.getMessage(), e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The live state (seed + what the app sent); lock it while changing it from outside. */
	public ObjectNode state() {
		return state;
	}

	/** Adds or replaces the handler of an operType, served on the given service path. */
	public void register(String operType, String service, Handler handler) {
		handlers.put(operType, handler);
		services.put(operType, service);
	}

	public static void main(String[] args) throws InterruptedException {
		BusinessServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("business server stand-in on http://127.0.0.1:" + s.getPort());
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ operTypes of the start path

	private void registerStartPath() {
		register("SYS_01", LOGIN, this::login);
		register("SYS_02", LOGIN, this::logout);
		register("SYS_03", BDM, c -> dataVersion(c, "baseData", "basedata"));
		register("SYS_06", BDM, c -> dataVersion(c, "destData", "destdata"));
		register("SYS_04", BDM, this::programVersion);
		register("OCB_08", BASE, this::registerDevice);
		register("ACCT_28", BASE, this::receivingStatus);
		register("ACCT_58", BASE, this::changeReceivingStatus);
		register("GPS_02", BASE, this::gps);
	}

	/** SYS_01: checks the seed account and answers the login info (PdaLoginRetInfo). */
	private JsonNode login(Call c) throws BizException {
		String userCode = text(c.body, "userCode");
		JsonNode acc = checkAccount(userCode, text(c.body, "password"));
		String type = text(c.body, "userType");
		if (!type.isEmpty() && !type.equalsIgnoreCase(text(acc, "userType"))) {
			throw new BizException("BDM-0004", "工号" + userCode + "不属于所选岗位" + type);
		}
		ObjectNode ret = JSON.createObjectNode();
		ret.set("deptEntity", dept(text(acc, "deptCode")));
		ret.set("bigDept", dept(text(acc, "bigDeptCode")));
		ObjectNode user = ret.putObject("userEntity");
		user.put("empCode", userCode);
		user.put("userName", text(acc, "userName"));
		for (String f : new String[] { "departureFieldCode", "courierSourceOrgCode", "sourceStationSaleDept",
				"stationSaleDeptEffRegion" }) {
			ret.put(f, text(acc, f));
		}
		ArrayNode dests = ret.putArray("shortDestDepts");
		for (JsonNode code : acc.path("shortDestDepts")) {
			dests.add(dept(code.asText()));
		}
		ret.put("pgmVer", text(state.path("program"), "currVer"));
		ObjectNode session = received("sessions").putObject(userCode);
		session.put("pdaCode", text(c.pdaInfo, "pdaCode"));
		session.put("userType", text(acc, "userType"));
		session.put("truckCode", text(c.body, "truckCode"));
		session.put("loginTime", now());
		return ret;
	}

	/** SYS_02: ends the user's session. */
	private JsonNode logout(Call c) {
		String userCode = text(c.pdaInfo, "userCode");
		JsonNode session = received("sessions").remove(userCode);
		ObjectNode out = receivedList("logouts").addObject();
		out.put("userCode", userCode);
		out.put("pdaCode", text(c.pdaInfo, "pdaCode"));
		out.put("truckCode", text(c.body, "truckCode"));
		out.put("scanTime", text(c.body, "scanTime"));
		out.put("hadSession", session != null);
		return null;
	}

	/** SYS_03 / SYS_06: compares the app's data version with the server's (DnldBaseDataVer). */
	private JsonNode dataVersion(Call c, String set, String path) {
		JsonNode data = state.path(set);
		String version = text(data, "version");
		String appVer = text(c.body, "dataVer");
		ObjectNode ret = JSON.createObjectNode();
		boolean upgrade = compareVersions(appVer, version) < 0;
		ret.put("reqUpgrade", upgrade);
		ret.put("newDataVer", version);
		ret.put("updType", upgrade ? (appVer.isEmpty() ? "ALL" : "INCREMENT") : "");
		ret.put("updUrl", upgrade ? c.baseUrl + "/download/" + path + "/" + version + ".zip" : "");
		return ret;
	}

	/** SYS_04: the device must be known; answers the program version (DnldPgmVer). */
	private JsonNode programVersion(Call c) throws BizException {
		String pdaCode = text(c.pdaInfo, "pdaCode");
		if (device(pdaCode) == null) {
			throw new BizException("BDM-0002", "设备信息不存在:" + pdaCode);
		}
		JsonNode prog = state.path("program");
		String current = text(prog, "currVer");
		String appVer = text(c.body, "pgmVer").isEmpty() ? text(c.pdaInfo, "pgmVer") : text(c.body, "pgmVer");
		String active = text(prog, "activeTime");
		ObjectNode ret = JSON.createObjectNode();
		ret.put("currVer", current);
		ret.put("activeTime", active.isEmpty() ? now() : active);
		ret.put("nowTime", now());
		boolean upgrade = compareVersions(appVer, current) < 0 && apkFile() != null;
		ret.put("reqUpgrade", upgrade ? (prog.path("forced").asBoolean() ? "2" : "1") : "0");
		ret.put("updUrl", upgrade ? c.baseUrl + "/download/pgm/" + current + ".zip" : "");
		return ret;
	}

	/** OCB_08: registers the device (pdaInfo.pdaCode) for a courier account. */
	private JsonNode registerDevice(Call c) throws BizException {
		String pdaCode = text(c.pdaInfo, "pdaCode");
		if (pdaCode.isEmpty()) {
			throw new BizException("BDM-0003", "设备号为空,无法注册");
		}
		String userCode = text(c.body, "userCode");
		JsonNode acc = checkAccount(userCode, text(c.body, "password"));
		if (!"COURIER".equalsIgnoreCase(text(acc, "userType"))) {
			throw new BizException("BDM-0003", "工号" + userCode + "不是快递员,不能注册设备");
		}
		ObjectNode dev = (ObjectNode) device(pdaCode);
		if (dev == null) {
			dev = state.withArrayProperty("devices").addObject();
			dev.put("pdaCode", pdaCode);
		}
		dev.put("userCode", userCode);
		dev.put("truckCode", text(c.body, "truckCode"));
		dev.put("registerTime", now());
		return null;
	}

	/** ACCT_28: receiving status of the courier: "OPEN" or "STOP". */
	private JsonNode receivingStatus(Call c) {
		String status = text(state.path("rcvStatus"), text(c.body, "creatorCode"));
		return TextNode.valueOf("CLOSE".equals(status) ? "STOP" : "OPEN");
	}

	/** ACCT_58: pause (CLOSE) or resume (OPEN) receiving. */
	private JsonNode changeReceivingStatus(Call c) throws BizException {
		String op = text(c.body, "operateType");
		if (!"OPEN".equals(op) && !"CLOSE".equals(op)) {
			throw new BizException("BDM-0005", "接货状态操作类型错误:" + op);
		}
		String creator = text(c.body, "creatorCode");
		if (creator.isEmpty()) {
			throw new BizException("BDM-0005", "操作人为空");
		}
		state.withObjectProperty("rcvStatus").put(creator, op);
		return null;
	}

	/** GPS_02: stores the position. */
	private JsonNode gps(Call c) {
		ObjectNode p = receivedList("gps").addObject();
		p.put("pdaCode", text(c.pdaInfo, "pdaCode"));
		p.setAll(c.body.isObject() ? (ObjectNode) c.body : JSON.createObjectNode());
		return null;
	}

	// ------------------------------------------------------------------ state helpers

	private JsonNode checkAccount(String userCode, String password) throws BizException {
		for (JsonNode acc : state.path("accounts")) {
			if (userCode.equals(text(acc, "userCode"))) {
				if (text(acc, "password").equals(password)) {
					return acc;
				}
				break;
			}
		}
		throw new BizException("BDM-0001", "用户名或密码错误");
	}

	private JsonNode dept(String code) {
		for (JsonNode d : state.path("departments")) {
			if (!code.isEmpty() && code.equals(text(d, "deptCode"))) {
				return d.deepCopy();
			}
		}
		return NullNode.getInstance();
	}

	private JsonNode device(String pdaCode) {
		for (JsonNode d : state.path("devices")) {
			if (!pdaCode.isEmpty() && pdaCode.equals(text(d, "pdaCode"))) {
				return d;
			}
		}
		return null;
	}

	private ObjectNode received(String name) {
		return state.withObjectProperty("received").withObjectProperty(name);
	}

	private ArrayNode receivedList(String name) {
		return state.withObjectProperty("received").withArrayProperty(name);
	}

	private File apkFile() {
		return file(text(state.path("program"), "apk"));
	}

	/** The file a seed entry names (a path, relative to the working directory), or null. */
	private static File file(String path) {
		File f = new File(path);
		return !path.isEmpty() && f.isFile() ? f : null;
	}

	/** The first element of a JSON array whose field has the (non-blank) value, or null. */
	static JsonNode find(JsonNode list, String field, String value) {
		for (JsonNode n : list) {
			if (!value.isEmpty() && value.equals(text(n, field))) {
				return n;
			}
		}
		return null;
	}

	/** The department of the user (seed account), else the one the device reports. */
	String userDept(Call c) {
		JsonNode acc = find(state.path("accounts"), "userCode", text(c.pdaInfo, "userCode"));
		return acc != null ? text(acc, "deptCode") : text(c.pdaInfo, "deptCode");
	}

	String deptName(String code) {
		JsonNode d = find(state.path("departments"), "deptCode", code);
		return d == null ? "" : text(d, "deptName");
	}

	static String text(JsonNode node, String field) {
		JsonNode v = node == null ? null : node.get(field);
		return v == null || v.isNull() ? "" : v.asText();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Compares dotted / numeric versions part by part; a blank version is older than any other. */
	static int compareVersions(String a, String b) {
		if (a.isEmpty() || b.isEmpty()) {
			return a.isEmpty() == b.isEmpty() ? 0 : (a.isEmpty() ? -1 : 1);
		}
		String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	static ObjectNode loadSeed() throws IOException {
		String path = System.getProperty("business.seed");
		if (path != null) {
			return (ObjectNode) JSON.readTree(new File(path));
		}
		try (InputStream in = BusinessServer.class.getResourceAsStream("seed.json")) {
			if (in != null) {
				return (ObjectNode) JSON.readTree(in);
			}
		}
		File f = new File("stubs/com/brilarix/stub/server/seed.json");
		if (f.isFile()) {
			return (ObjectNode) JSON.readTree(f);
		}
		throw new IOException("seed.json not found (class path, ./stubs/... or -Dbusiness.seed)");
	}

	// ------------------------------------------------------------------ HTTP: services

	private void serve(String path, String service) {
		http.createContext(path, ex -> {
			try {
				String query = ex.getRequestURI().getRawQuery();
				String ctype = ex.getRequestHeaders().getFirst("Content-Type");
				String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
				Map<String, String> form = parseForm(query == null ? "" : query, StandardCharsets.UTF_8);
				ObjectNode reply;
				if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
					reply = BackgroundOps.multipart(this, service, raw, ctype, "http://" + host(ex));
				} else {
					form.putAll(parseForm(raw, charsetOf(ctype)));
					reply = answer(service, form.get("jsonStr"), "http://" + host(ex));
				}
				send(ex, 200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(reply));
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	ObjectNode answer(String service, String jsonStr, String baseUrl) {
		if (jsonStr == null) {
			return envelopeError("BDM-0400", "缺少参数jsonStr");
		}
		JsonNode req;
		try {
			req = JSON.readTree(jsonStr);
		} catch (IOException e) {
			return envelopeError("BDM-0400", "请求报文无法解析:" + e.getMessage());
		}
		if (req == null || !req.path("reqData").isArray()) {
			return envelopeError("BDM-0400", "请求报文缺少reqData");
		}
		ObjectNode res = envelope(1, null, null);
		ArrayNode values = res.putArray("retValue");
		for (JsonNode el : req.path("reqData")) {
			values.add(element(service, el, baseUrl));
		}
		return res;
	}

	private ObjectNode element(String service, JsonNode el, String baseUrl) {
		ObjectNode rv = JSON.createObjectNode();
		try {
			JsonNode pdaInfo = inner(el.get("pdaInfo"));
			JsonNode body = inner(el.get("body"));
			String op = text(pdaInfo, "operType");
			Handler h = handlers.get(op);
			if (h == null) {
				throw new BizException("BDM-0404", "不支持的操作类型:" + op);
			}
			if (!service.equals(services.get(op))) {
				throw new BizException("BDM-0404", op + "不在此服务地址上提供");
			}
			JsonNode value;
			synchronized (state) {
				logRequest(service, pdaInfo, body);
				value = h.handle(new Call(service, op, pdaInfo, body, baseUrl));
			}
			rv.put("retStatus", 1);
			rv.set("retValue", value == null ? NullNode.getInstance() : value);
			rv.putNull("errCode");
			rv.putNull("errMsg");
		} catch (BizException e) {
			fail(rv, e.code, e.getMessage());
		} catch (RuntimeException e) {
			fail(rv, "BDM-0500", "服务器内部错误:" + e);
		}
		return rv;
	}

	private void logRequest(String service, JsonNode pdaInfo, JsonNode body) {
		ArrayNode log = receivedList("requests");
		ObjectNode r = log.addObject();
		r.put("service", service);
		r.put("time", now());
		r.set("pdaInfo", pdaInfo);
		r.set("body", body);
		while (log.size() > MAX_REQUEST_LOG) {
			log.remove(0);
		}
	}

	/** pdaInfo / body arrive as JSON text inside the JSON ("null" or absent for no body). */
	private static JsonNode inner(JsonNode n) throws BizException {
		if (n == null || n.isNull()) {
			return NullNode.getInstance();
		}
		if (!n.isTextual()) {
			return n;
		}
		String s = n.asText().trim();
		if (s.isEmpty() || "null".equals(s)) {
			return NullNode.getInstance();
		}
		try {
			return JSON.readTree(s);
		} catch (IOException e) {
			throw new BizException("BDM-0400", "报文字段无法解析:" + s);
		}
	}

	private static void fail(ObjectNode rv, String code, String msg) {
		rv.put("retStatus", 0);
		rv.putNull("retValue");
		rv.put("errCode", code);
		rv.put("errMsg", msg);
	}

	private static ObjectNode envelope(int status, String code, String msg) {
		ObjectNode res = JSON.createObjectNode();
		res.put("retStatus", status);
		res.put("errCode", code);
		res.put("errMsg", msg);
		return res;
	}

	private static ObjectNode envelopeError(String code, String msg) {
		ObjectNode res = envelope(0, code, msg);
		res.putArray("retValue");
		return res;
	}

	// ------------------------------------------------------------------ HTTP: files

	private static final Pattern DOWNLOAD = Pattern.compile("/download/(basedata|destdata|pgm)/([^/]+)\\.zip|/download/pay/([^/]+)");

	private void download(HttpExchange ex) throws IOException {
		readAll(ex.getRequestBody());
		Matcher m = DOWNLOAD.matcher(ex.getRequestURI().getPath());
		byte[] zip = null;
		if (m.matches()) {
			synchronized (state) {
				zip = m.group(3) != null ? payApk(m.group(3)) : buildZip(m.group(1), m.group(2));
			}
		}
		if (zip == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Resumable downloads ask for "Range: bytes=<from>-[<to>]".
		int from = 0, to = zip.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher r = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (r != null && r.matches() && !r.group(1).isEmpty()) {
			from = Integer.parseInt(r.group(1));
			if (!r.group(2).isEmpty()) {
				to = Math.min(to, Integer.parseInt(r.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + zip.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		byte[] part = new byte[to - from + 1];
		System.arraycopy(zip, from, part, 0, part.length);
		send(ex, code, m.group(3) != null ? "application/vnd.android.package-archive" : "application/zip", part);
	}

	/** The pay-app package (seed payApp.apk), served as it is under its own file name. */
	private byte[] payApk(String name) throws IOException {
		File apk = file(text(state.path("payApp"), "apk"));
		return apk != null && apk.getName().equals(name) ? Files.readAllBytes(apk.toPath()) : null;
	}

	/** Zip of the current data set (one <table>.txt per table) or of the program's apk. */
	private byte[] buildZip(String kind, String version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			if ("pgm".equals(kind)) {
				File apk = apkFile();
				if (apk == null || !version.equals(text(state.path("program"), "currVer"))) {
					return null;
				}
				zip.putNextEntry(new ZipEntry("express-" + version + ".apk"));
				zip.write(Files.readAllBytes(apk.toPath()));
			} else {
				JsonNode data = state.path("basedata".equals(kind) ? "baseData" : "destData");
				if (!version.equals(text(data, "version"))) {
					return null;
				}
				for (Map.Entry<String, JsonNode> t : data.path("tables").properties()) {
					zip.putNextEntry(new ZipEntry(t.getKey() + ".txt"));
					zip.write(tableText(t.getValue()).getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return bytes.toByteArray();
	}

	/** Header line of columns, a second line the import skips, then one line per row. */
	private static String tableText(JsonNode table) {
		StringBuilder sb = new StringBuilder();
		line(sb, table.path("columns"));
		sb.append("ROWS").append(SPLIT).append(table.path("rows").size()).append('\n');
		for (JsonNode row : table.path("rows")) {
			line(sb, row);
		}
		return sb.toString();
	}

	private static void line(StringBuilder sb, JsonNode values) {
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(SPLIT);
			}
			sb.append(values.get(i).isNull() ? "" : values.get(i).asText().replaceAll("[|\\r\\n]", " "));
		}
		sb.append('\n');
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host;
	}

	private static Charset charsetOf(String ctype) {
		Matcher m = ctype == null ? null : Pattern.compile("(?i)charset=\"?([\\w.:-]+)").matcher(ctype);
		try {
			return m != null && m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
		} catch (IllegalArgumentException e) {
			return StandardCharsets.UTF_8;
		}
	}

	private static Map<String, String> parseForm(String raw, Charset cs) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				form.put(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
			} catch (IOException | IllegalArgumentException e) {
				form.put(k, v);
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		}
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
