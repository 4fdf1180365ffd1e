/*
 * Stand-in for the business server's delivery services (part of BusinessServer): the courier's
 * delivery tasks (EXP_DERY_01) and their receipt (DERY_08), normal, abnormal and parent/child
 * signing (DERY_09, DERY_10, EXP_DERY_02), send-back (DERY_05), card payments taken on delivery
 * (DERY_14), address capture (ACCT_23), the sign-back waybill (RVC_DERY_11) and the waybill
 * number check it uses (ACCT_ADAPTER_64). Tasks come from seed.json "deliveryTasks"; each
 * waybill's state (DELIVERING, SIGNED, RETURNED) changes with what the app sends, and every change
 * is also written to "tracks" (waybill code -> events).
 */
package com.brilarix.stub.server;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.List;

import static com.brilarix.stub.server.BusinessServer.JSON;
import static com.brilarix.stub.server.BusinessServer.now;
import static com.brilarix.stub.server.BusinessServer.text;

final class DeliveryOps {
	static final String DELIVERING = "DELIVERING", SIGNED = "SIGNED", RETURNED = "RETURNED";
	/** Fields of a task's waybill the app maps into DeryCrgEntity, with the value sent when the seed has none. */
	private static final String[][] DETAIL = { { "wblCode", "" }, { "arriveSheetNo", "" }, { "wrapType", "" },
			{ "customerName", "" }, { "customerPhone", "" }, { "customerAddress", "" }, { "isVal", "N" },
			{ "remark", "" }, { "relBillFee", "" }, { "isRetrunGoods", "N" }, { "receiptType", "NONE" },
			{ "sendAddress", "" }, { "startDeptCode", "" }, { "parentWaybillNo", "" } };
	private static final String[] NUMBERS = { "weight", "volume", "pieces", "amount", "paymentAmt", "goodsQtyTotal",
			"twoInOneQty" };

	private final ObjectNode state;

	private DeliveryOps(ObjectNode state) {
		this.state = state;
	}

	static void register(BusinessServer s) {
		DeliveryOps ops = new DeliveryOps(s.state());
		s.register("EXP_DERY_01", BusinessServer.BASE, ops::tasks);
		s.register("DERY_08", BusinessServer.BASE, ops::taskReceived);
		s.register("DERY_09", BusinessServer.BASE, c -> ops.sign(c, "DERY_09"));
		s.register("DERY_10", BusinessServer.BASE, c -> ops.sign(c, "DERY_10"));
		s.register("DERY_05", BusinessServer.BASE, c -> ops.sign(c, "DERY_05"));
		s.register("EXP_DERY_02", BusinessServer.BASE, ops::parentSign);
		s.register("DERY_14", BusinessServer.BASE, ops::cardPayment);
		s.register("ACCT_23", BusinessServer.BASE, ops::address);
		s.register("RVC_DERY_11", BusinessServer.BASE, ops::signBack);
		s.register("ACCT_ADAPTER_64", BusinessServer.BASE, c -> TextNode.valueOf(String.valueOf(
				ops.numberTaken(text(c.body, "waybillCode")))));
	}

	/** EXP_DERY_01: the courier's tasks with the waybills still out for delivery (GetDeryTaskResEntity list). */
	private JsonNode tasks(Call c) throws BizException {
		String courier = text(c.pdaInfo, "userCode");
		String orgCode = text(c.body, "orgCode");
		JsonNode account = account(courier);
		if (account == null || !"COURIER".equals(text(account, "userType"))) {
			throw new BizException("BDM-2000", "工号" + courier + "不是快递员");
		}
		if (!orgCode.isEmpty() && !orgCode.equals(text(account, "deptCode"))) {
			throw new BizException("BDM-2000", "快递员" + courier + "不属于网点" + orgCode);
		}
		takeBills(courier, text(account, "deptCode"));
		ArrayNode out = JSON.createArrayNode();
		for (JsonNode task : state.path("deliveryTasks")) {
			if (!courier.equals(text(task, "courier"))) {
				continue;
			}
			ArrayNode details = JSON.createArrayNode();
			for (JsonNode d : task.path("details")) {
				if (DELIVERING.equals(stateOf(d))) {
					details.add(toEntity((ObjectNode) d));
				}
			}
			if (details.size() > 0) {
				ObjectNode t = out.addObject();
				t.put("deryCode", text(task, "deryCode"));
				t.set("deryCrgDetails", details);
			}
		}
		return out;
	}

	/**
	 * Bills the app submitted (ACCT_17, kept by BackgroundOps under received.queued) whose destination
	 * is the courier's department become his delivery tasks, once: freight to collect ("FC") in fen.
	 */
	private void takeBills(String courier, String dept) {
		for (JsonNode q : state.path("received").path("queued").path("ACCT_17")) {
			JsonNode b = q.path("body");
			String wbl = text(b, "wblCode");
			if (dept.isEmpty() || !dept.equals(text(b, "destinationCode")) || !wbl.matches("[0-9]{10}") || waybillUsed(wbl)) {
				continue;
			}
			ObjectNode task = state.withArrayProperty("deliveryTasks").addObject();
			task.put("deryCode", "PS" + wbl);
			task.put("courier", courier);
			ObjectNode d = task.putArray("details").addObject();
			d.put("wblCode", wbl);
			d.put("arriveSheetNo", wbl + "001");
			int pieces = Math.max(1, b.path("pieces").asInt());
			d.put("pieces", pieces);
			d.put("weight", b.path("weight").asDouble());
			d.put("volume", b.path("volume").asDouble());
			d.put("wrapType", text(b, "wrapType"));
			d.put("amount", "FC".equals(text(b, "payType")) ? Math.round(b.path("freight").asDouble() * 100) : 0);
			d.put("customerAddress", text(b, "consigneeProvince") + text(b, "consigneeCity") + text(b, "consigneeDistrict")
					+ text(b, "consigneeStreet"));
			d.put("isRetrunGoods", "Y".equals(text(b, "isReturnGoods")) ? "Y" : "N");
			d.put("startDeptCode", text(b, "expressOrgCode"));
			d.put("parentWaybillNo", text(b, "parentWaybillNo"));
			ArrayNode labels = d.putArray("labelCodes");
			for (int i = 1; i <= pieces; i++) {
				labels.add(String.format("%04d", i));
			}
		}
	}

	/** DERY_08: the courier confirms that a task arrived on the handheld (FeedBackDeryStatusEntity). */
	private JsonNode taskReceived(Call c) throws BizException {
		String code = text(c.body, "taskCode");
		for (JsonNode task : state.path("deliveryTasks")) {
			if (code.equals(text(task, "deryCode"))) {
				if (!text(c.pdaInfo, "userCode").equals(text(task, "courier"))) {
					throw new BizException("BDM-2001", "派件任务" + code + "不属于当前快递员");
				}
				ObjectNode t = (ObjectNode) task;
				t.put("receivedTime", text(c.body, "scanTime").isEmpty() ? now() : text(c.body, "scanTime"));
				t.put("receivedBy", text(c.pdaInfo, "pdaCode"));
				return null;
			}
		}
		throw new BizException("BDM-2001", "派件任务不存在:" + code);
	}

	/** DERY_09 normal sign, DERY_10 abnormal sign, DERY_05 send-back (DerySignEntity). */
	private JsonNode sign(Call c, String op) throws BizException {
		JsonNode b = c.body;
		if (resent(text(b, "id"))) {
			return TextNode.valueOf(text(b, "id"));
		}
		ObjectNode d = openWaybill(c, text(b, "arrInfoCode"), text(b, "wblCode"));
		int pieces = b.path("pieces").asInt();
		if ("DERY_05".equals(op)) {
			if (text(b, "excpReason").isEmpty()) {
				throw new BizException("BDM-2003", "派送拉回原因为空");
			}
		} else {
			if (pieces <= 0 || pieces > d.path("pieces").asInt()) {
				throw new BizException("BDM-2004", "签收件数" + pieces + "不正确,共" + d.path("pieces").asInt() + "件");
			}
			if ("DERY_09".equals(op) && text(b, "signPerType").isEmpty()) {
				throw new BizException("BDM-2003", "签收人类型为空");
			}
			if ("DERY_10".equals(op)) {
				checkLabels(d, b.path("labelCodes"), pieces);
			}
			if (d.path("amount").asDouble() > 0 && text(b, "arriveType").isEmpty() && text(b, "payType").isEmpty()) {
				throw new BizException("BDM-2005", "运单" + text(d, "wblCode") + "到付款未收");
			}
		}
		close(c, d, op, b, text(b, "id"));
		return TextNode.valueOf(text(b, "id"));
	}

	/** EXP_DERY_02: all waybills of one parent/child set signed together (ParentRequestEntity). */
	private JsonNode parentSign(Call c) throws BizException {
		JsonNode list = c.body.path("motherSonSignList");
		if (resent(text(c.body, "id"))) {
			return TextNode.valueOf(text(c.body, "id"));
		}
		if (list.size() == 0) {
			throw new BizException("BDM-2006", "子母件签收明细为空");
		}
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		String parent = null;
		for (JsonNode s : list) {
			ObjectNode d = openWaybill(c, text(s, "arrInfoCode"), text(s, "wblCode"));
			String p = text(d, "parentWaybillNo");
			if (p.isEmpty() || (parent != null && !parent.equals(p))) {
				throw new BizException("BDM-2006", "运单" + text(d, "wblCode") + "不属于同一子母件");
			}
			if (text(s, "signPerType").isEmpty()) {
				throw new BizException("BDM-2003", "签收人类型为空");
			}
			parent = p;
			found.add(d);
		}
		for (int i = 0; i < found.size(); i++) {
			close(c, found.get(i), "EXP_DERY_02", list.get(i), text(c.body, "id"));
		}
		return TextNode.valueOf(text(c.body, "id"));
	}

	/** DERY_14: a card payment taken for a waybill out for delivery (PostCardInfo). */
	private JsonNode cardPayment(Call c) throws BizException {
		String wbl = text(c.body, "wblCode");
		ObjectNode d = courierWaybill(c, wbl);
		if (d == null || !DELIVERING.equals(stateOf(d))) {
			throw new BizException("BDM-2007", "运单" + wbl + "不在派送中,不能刷卡收款");
		}
		if (text(c.body, "tradeSerialNo").isEmpty() || c.body.path("serialAmount").asDouble() <= 0) {
			throw new BizException("BDM-2007", "刷卡流水号或金额为空");
		}
		ObjectNode pay = state.withObjectProperty("received").withArrayProperty("cardPayments").addObject();
		pay.setAll((ObjectNode) c.body);
		d.put("cardPaid", text(c.body, "tradeSerialNo"));
		track(wbl, "派送刷卡收款" + c.body.path("serialAmount").asText() + "元", c);
		return null;
	}

	/** ACCT_23: an address captured by GPS (GPSAddrSendEntity); "KD_DE" marks the delivery waybill collected. */
	private JsonNode address(Call c) throws BizException {
		String bill = text(c.body, "billNo");
		String lat = text(c.body, "gpsLatitude"), lng = text(c.body, "gpsLongitude");
		if (bill.isEmpty() || !lat.matches("-?[0-9.]+") || !lng.matches("-?[0-9.]+")) {
			throw new BizException("BDM-2008", "采集的单号或经纬度不正确");
		}
		// Kept where the queued uploads are (received.queued.ACCT_23), as BackgroundOps keeps them.
		ObjectNode a = state.withObjectProperty("received").withObjectProperty("queued").withArrayProperty("ACCT_23").addObject();
		a.put("id", text(c.body, "id"));
		a.put("userCode", text(c.pdaInfo, "userCode"));
		a.put("pdaCode", text(c.pdaInfo, "pdaCode"));
		a.put("time", now());
		a.set("body", c.body);
		ObjectNode d = "KD_DE".equals(text(c.body, "addressType")) ? courierWaybill(c, bill) : null;
		if (d != null) {
			d.put("isCollectGps", "Y");
			d.put("latitude", Double.parseDouble(lat));
			d.put("longitude", Double.parseDouble(lng));
		}
		return text(c.body, "id").isEmpty() ? null : TextNode.valueOf(text(c.body, "id"));
	}

	/** RVC_DERY_11: a new waybill that takes the signed original receipt back to the sender (SignBackEntity). */
	private JsonNode signBack(Call c) throws BizException {
		JsonNode b = c.body;
		ObjectNode d = courierWaybill(c, text(b, "oldWblCode"));
		if (d == null || !"ORIGINAL".equalsIgnoreCase(text(d, "receiptType"))) {
			throw new BizException("BDM-2009", "原单" + text(b, "oldWblCode") + "没有签收单原件返回");
		}
		String fresh = text(b, "newWblCode");
		if (!fresh.matches("[0-9]{10}") || numberTaken(fresh)) {
			throw new BizException("BDM-2009", "返单单号" + fresh + "不可用");
		}
		for (String dept : new String[] { "deptCode", "destDeptCode" }) {
			if (!deptKnown(text(b, dept))) {
				throw new BizException("BDM-2009", "部门不存在:" + text(b, dept));
			}
		}
		ObjectNode r = state.withObjectProperty("received").withArrayProperty("signBacks").addObject();
		r.setAll((ObjectNode) b);
		r.put("userCode", text(c.pdaInfo, "userCode"));
		d.put("signBackWblCode", fresh);
		track(text(b, "oldWblCode"), "签收单原件返单,返单号" + fresh, c);
		return null;
	}

	/** ACCT_ADAPTER_64: true when the number is taken: a delivery waybill, a sign-back, a bill the app sent or a known bill. */
	private boolean numberTaken(String code) {
		if (waybillUsed(code)) {
			return true;
		}
		for (JsonNode b : state.path("assist").path("bills")) {
			if (code.equals(text(b, "wblCode"))) {
				return true;
			}
		}
		for (JsonNode q : state.path("received").path("queued").path("ACCT_17")) {
			if (code.equals(text(q.path("body"), "wblCode"))) {
				return true;
			}
		}
		return false;
	}

	/** A waybill of the delivery tasks, or the number a sign-back took. */
	private boolean waybillUsed(String code) {
		for (JsonNode task : state.path("deliveryTasks")) {
			for (JsonNode d : task.path("details")) {
				if (code.equals(text(d, "wblCode")) || code.equals(text(d, "signBackWblCode"))) {
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ helpers

	/** The courier's waybill still out for delivery, by arrival sheet and waybill code. */
	private ObjectNode openWaybill(Call c, String arrSheet, String wbl) throws BizException {
		for (JsonNode task : state.path("deliveryTasks")) {
			for (JsonNode d : task.path("details")) {
				if (!arrSheet.isEmpty() && arrSheet.equals(text(d, "arriveSheetNo"))) {
					if (!text(c.pdaInfo, "userCode").equals(text(task, "courier")) || !wbl.equals(text(d, "wblCode"))) {
						break;
					}
					if (!DELIVERING.equals(stateOf(d))) {
						throw new BizException("BDM-2002", "运单" + wbl + "已" + (SIGNED.equals(stateOf(d)) ? "签收" : "拉回"));
					}
					return (ObjectNode) d;
				}
			}
		}
		throw new BizException("BDM-2001", "到达联" + arrSheet + "(运单" + wbl + ")不在当前快递员的派送任务中");
	}

	private ObjectNode courierWaybill(Call c, String wbl) {
		for (JsonNode task : state.path("deliveryTasks")) {
			for (JsonNode d : task.path("details")) {
				if (text(c.pdaInfo, "userCode").equals(text(task, "courier")) && wbl.equals(text(d, "wblCode"))) {
					return (ObjectNode) d;
				}
			}
		}
		return null;
	}

	/** DERY_10 labels: each one of the waybill; the pieces signed are the labels not refused. */
	private static void checkLabels(JsonNode d, JsonNode labels, int pieces) throws BizException {
		int signed = 0;
		for (JsonNode l : labels) {
			boolean known = false;
			for (JsonNode own : d.path("labelCodes")) {
				known |= own.asText().equals(text(l, "labelCode"));
			}
			if (!known) {
				throw new BizException("BDM-2004", "标签" + text(l, "labelCode") + "不属于运单" + text(d, "wblCode"));
			}
			signed += "SIGN".equals(text(l, "signStatus")) ? 1 : 0;
		}
		if (signed != pieces) {
			throw new BizException("BDM-2004", "签收件数" + pieces + "与签收标签数" + signed + "不符");
		}
	}

	/** Takes the waybill out of delivery and records what the app sent. */
	private void close(Call c, ObjectNode d, String op, JsonNode body, String requestId) {
		boolean back = "DERY_05".equals(op);
		d.put("state", back ? RETURNED : SIGNED);
		d.put("closedBy", op);
		d.put("closedTime", now());
		ObjectNode r = state.withObjectProperty("received").withArrayProperty(back ? "sendBacks" : "signs").addObject();
		r.put("operType", op);
		r.put("userCode", text(c.pdaInfo, "userCode"));
		r.put("requestId", requestId);
		r.setAll((ObjectNode) body);
		String what = back ? "派送拉回,原因" + text(body, "excpReason")
				: "DERY_10".equals(op) ? "异常签收:" + text(body, "excpReason") : "正常签收";
		track(text(d, "wblCode"), what, c);
	}

	/** A sign or send-back the queue sends again (same request id) is answered as before. */
	private boolean resent(String id) {
		for (String list : new String[] { "signs", "sendBacks" }) {
			for (JsonNode r : state.path("received").path(list)) {
				if (!id.isEmpty() && id.equals(text(r, "requestId"))) {
					return true;
				}
			}
		}
		return false;
	}

	private void track(String wbl, String event, Call c) {
		ObjectNode e = state.withObjectProperty("tracks").withArrayProperty(wbl).addObject();
		e.put("time", now());
		e.put("event", event);
		e.put("operator", text(c.pdaInfo, "userCode"));
	}

	private static String stateOf(JsonNode d) {
		return text(d, "state").isEmpty() ? DELIVERING : text(d, "state");
	}

	/** The waybill as DeryCrgEntity: amounts in fen; the dispatch time is fixed the first time it is handed out. */
	private static ObjectNode toEntity(ObjectNode d) {
		if (text(d, "deryDate").isEmpty()) {
			d.put("deryDate", now());
		}
		ObjectNode e = JSON.createObjectNode();
		for (String[] f : DETAIL) {
			e.put(f[0], text(d, f[0]).isEmpty() ? f[1] : text(d, f[0]));
		}
		for (String f : NUMBERS) {
			e.set(f, d.path(f).isNumber() ? d.get(f) : JSON.getNodeFactory().numberNode(0));
		}
		e.put("deryDate", text(d, "deryDate"));
		e.put("isCollectGps", text(d, "isCollectGps").isEmpty() ? "N" : text(d, "isCollectGps"));
		e.put("latitude", d.path("latitude").asDouble());
		e.put("longitude", d.path("longitude").asDouble());
		e.put("isUpload", "N");
		e.put("source", "PKP");
		e.put("deliverStatus", DELIVERING);
		e.set("labelCodes", d.path("labelCodes").isArray() ? d.get("labelCodes") : JSON.createArrayNode());
		return e;
	}

	private JsonNode account(String userCode) {
		for (JsonNode acc : state.path("accounts")) {
			if (userCode.equals(text(acc, "userCode"))) {
				return acc;
			}
		}
		return null;
	}

	private boolean deptKnown(String code) {
		for (JsonNode dept : state.path("departments")) {
			if (!code.isEmpty() && code.equals(text(dept, "deptCode"))) {
				return true;
			}
		}
		return false;
	}
}
