/*
 * Stand-in for the business server's side of the app's background work: the records the upload
 * queues replay (T_PDAM_ASYNCDATA, T_PDAM_SYNCDATA and the T_PDAM_ASYNCSCANDATA batches, each
 * element acknowledged by echoing its id) and the e-ticket image upload (IMAG_UPLOAD_01, a
 * multipart post of "imageFile" + "uploadJsonPart" on /pkp-pda-itf/uploadTicketHttpservice).
 * What arrives is kept in state: received.queued.<operType> and received.images.
 */
package com.brilarix.stub.server;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackgroundOps {

	/**
	 * operTypes the app queues (NetWorkUtils.postDataByaSync, postDataByaSync2, postDataByaScanSync2
	 * and the three-argument postDataBySync). An area that serves one of them itself keeps its own
	 * handler; these only store the record and echo its id.
	 */
	private static final String[] QUEUED = { "ACCT_17", "ACCT_23", "ACCT_39", "ACCT_44", "ACCT_46", "ACCT_61",
			"DERY_05", "DERY_08", "DERY_09", "DERY_10", "DERY_14", "EXP_DERY_02", "RVC_DERY_11", "LOAD_04", "LOAD_08",
			"LOAD_18", "UNLD_05", "UNLD_06" };

	/** The multipart parts of the upload being answered (the handler runs on the request's thread). */
	private static final ThreadLocal<Map<String, Part>> PARTS = new ThreadLocal<Map<String, Part>>();

	private BackgroundOps() {
	}

	static void register(BusinessServer s) {
		for (String op : QUEUED) {
			if (!served(s, op)) {
				s.register(op, BusinessServer.BASE, c -> queued(s, c));
			}
		}
		s.register("IMAG_UPLOAD_01", BusinessServer.UPLOAD, c -> image(s, c));
	}

	/**
	 * Whether another area registered the operType already: a request on no service is refused
	 * before any handler runs, as "unsupported" only when no handler exists.
	 */
	private static boolean served(BusinessServer s, String op) {
		ObjectNode req = BusinessServer.JSON.createObjectNode();
		req.putArray("reqData").addObject().put("pdaInfo", "{\"operType\":\"" + op + "\"}");
		String msg = BusinessServer.text(s.answer("", req.toString(), "").path("retValue").path(0), "errMsg");
		return !msg.startsWith("不支持的操作类型");
	}

	/** A queued record: stored (a resent id replaces its earlier copy); the reply echoes its id. */
	private static JsonNode queued(BusinessServer s, Call c) {
		String id = BusinessServer.text(c.body, "id");
		if (id.isEmpty()) {
			id = BusinessServer.text(c.body, "uuid");
		}
		ArrayNode list = s.state().withObjectProperty("received").withObjectProperty("queued").withArrayProperty(c.operType);
		for (int i = 0; i < list.size(); i++) {
			if (!id.isEmpty() && id.equals(BusinessServer.text(list.get(i), "id"))) {
				list.remove(i--);
			}
		}
		ObjectNode r = list.addObject();
		r.put("id", id);
		r.put("userCode", BusinessServer.text(c.pdaInfo, "userCode"));
		r.put("pdaCode", BusinessServer.text(c.pdaInfo, "pdaCode"));
		r.put("time", BusinessServer.now());
		r.set("body", c.body);
		return id.isEmpty() ? null : TextNode.valueOf(id);
	}

	/** IMAG_UPLOAD_01: the e-ticket (body {id, imageUrl}) with the image file of the same post. */
	private static JsonNode image(BusinessServer s, Call c) throws BizException {
		Map<String, Part> parts = PARTS.get();
		Part file = parts == null ? null : parts.get("imageFile");
		if (file == null || file.data.length == 0) {
			throw new BizException("BDM-0410", "缺少上传的图片文件");
		}
		String id = BusinessServer.text(c.body, "id");
		if (id.isEmpty()) {
			throw new BizException("BDM-0410", "电子小票id为空");
		}
		ObjectNode img = s.state().withObjectProperty("received").withArrayProperty("images").addObject();
		img.put("id", id);
		img.put("userCode", BusinessServer.text(c.pdaInfo, "userCode"));
		img.put("imageUrl", BusinessServer.text(c.body, "imageUrl"));
		img.put("fileName", file.fileName);
		img.put("size", file.data.length);
		img.put("content", Base64.getEncoder().encodeToString(file.data));
		img.put("time", BusinessServer.now());
		return TextNode.valueOf(id);
	}

	/**
	 * A multipart post (raw = the body's bytes as ISO-8859-1): on the upload service its
	 * "uploadJsonPart" is the usual envelope, answered with the parts at hand.
	 */
	static ObjectNode multipart(BusinessServer s, String service, String raw, String ctype, String baseUrl) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
		Map<String, Part> parts = b.find() ? parse(raw, b.group(1)) : new HashMap<String, Part>();
		Part json = parts.get("uploadJsonPart");
		if (!BusinessServer.UPLOAD.equals(service) || json == null) {
			return s.answer(service, null, baseUrl);
		}
		PARTS.set(parts);
		try {
			return s.answer(service, new String(json.data, json.charset), baseUrl);
		} finally {
			PARTS.remove();
		}
	}

	private static Map<String, Part> parse(String raw, String boundary) {
		Map<String, Part> parts = new HashMap<String, Part>();
		for (String section : raw.split(Pattern.quote("--" + boundary))) {
			int end = section.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = section.substring(0, end);
			String data = section.substring(end + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			Matcher name = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
				Matcher cs = Pattern.compile("(?i)charset=([\\w.:-]+)").matcher(head);
				Part p = new Part();
				p.fileName = file.find() ? file.group(1) : null;
				p.charset = cs.find() && Charset.isSupported(cs.group(1)) ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
				p.data = data.getBytes(StandardCharsets.ISO_8859_1);
				parts.put(name.group(1), p);
			}
		}
		return parts;
	}

	private static final class Part {
		String fileName;
		Charset charset;
		byte[] data;
	}
}
