/*
 * Stand-in for the business server's billing services (开单): the bill submission (ACCT_17), the
 * coupon use (ACCT_21, on seed key "coupons", which OrdersOps releases with ACCT_11), the market
 * activities of a department (ACCT_25) and the income departments a courier may bill for (ACCT_37).
 * Seed key "billing": {incomeDepts: [{userCode, isOneMany, limitWeight, deptCodes}], markets:
 * [{marketingCode, marketingName, departmentCodes, beginTime, endTime}]}. A submitted bill is kept
 * where the other areas look for it (received.queued.ACCT_17: {id, userCode, pdaCode, time, body}),
 * so tracking (AID_01) and the delivery tasks find it. The online freight (ACCT_19) is AssistOps'.
 */
package com.brilarix.stub.server;

import static com.brilarix.stub.server.BusinessServer.text;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

final class BillingOps {

	private BillingOps() {
	}

	static void register(BusinessServer s) {
		String b = BusinessServer.BASE;
		s.register("ACCT_17", b, c -> submit(s, c));
		s.register("ACCT_21", b, c -> useCoupon(s, c));
		s.register("ACCT_25", b, c -> markets(s, c));
		s.register("ACCT_37", b, c -> incomeDepts(s, c));
	}

	/** ACCT_17: a bill (ToFossBillingEntity); its waybill may be billed once; a resent id replaces its copy. */
	private static JsonNode submit(BusinessServer s, Call c) throws BizException {
		String id = text(c.body, "id"), wbl = text(c.body, "wblCode");
		if (!wbl.matches("[5-9][0-9]{9}")) {
			throw new BizException("ACCT-1701", "运单号不正确:" + wbl);
		}
		if (dept(s, text(c.body, "destinationCode")) == null) {
			throw new BizException("ACCT-1702", "目的部门不存在:" + text(c.body, "destinationCode"));
		}
		if (c.body.path("pieces").asInt() < 1) {
			throw new BizException("ACCT-1703", "件数必须大于0");
		}
		ArrayNode bills = s.state().withObjectProperty("received").withObjectProperty("queued").withArrayProperty("ACCT_17");
		for (int i = 0; i < bills.size(); i++) {
			JsonNode q = bills.get(i);
			if (wbl.equals(text(q.path("body"), "wblCode"))) {
				if (!id.equals(text(q, "id"))) {
					throw new BizException("ACCT-1704", "运单" + wbl + "已开单");
				}
				bills.remove(i--);
			}
		}
		ObjectNode r = bills.addObject();
		r.put("id", id);
		r.put("userCode", text(c.pdaInfo, "userCode"));
		r.put("pdaCode", text(c.pdaInfo, "pdaCode"));
		r.put("time", BusinessServer.now());
		r.set("body", c.body);
		return TextNode.valueOf(id);
	}

	/** ACCT_21: a coupon is usable once, on one waybill (CouponResponseEntity). */
	private static JsonNode useCoupon(BusinessServer s, Call c) {
		String code = text(c.body, "couponCode"), wbl = text(c.body, "waybillCode");
		ObjectNode r = BusinessServer.JSON.createObjectNode();
		for (JsonNode cp : s.state().path("coupons")) {
			if (!code.isEmpty() && code.equals(text(cp, "couponCode"))) {
				String usedBy = text(cp, "usedBy");
				if (!usedBy.isEmpty() && !usedBy.equals(wbl)) {
					return r.put("isUse", "0").put("reason", "优惠券已被运单" + usedBy + "使用").put("couponMoney", 0);
				}
				((ObjectNode) cp).put("usedBy", wbl);
				return r.put("isUse", "1").put("reason", "").put("couponMoney", cp.path("couponMoney").asDouble());
			}
		}
		return r.put("isUse", "0").put("reason", "优惠券不存在:" + code).put("couponMoney", 0);
	}

	/** ACCT_25: the market activities of the department running on the given date. */
	private static JsonNode markets(BusinessServer s, Call c) {
		String dept = text(c.body, "departmentCode"), date = text(c.body, "currentDate");
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode m : s.state().path("billing").path("markets")) {
			boolean here = false;
			for (JsonNode d : m.path("departmentCodes")) {
				here |= dept.equals(d.asText());
			}
			if (here && date.compareTo(text(m, "beginTime")) >= 0 && date.compareTo(text(m, "endTime")) <= 0) {
				out.addObject().put("marketingCode", text(m, "marketingCode")).put("marketingName", text(m, "marketingName"));
			}
		}
		return out;
	}

	/** ACCT_37: the income departments of the courier (IncomeDeptResponseEntity). */
	private static JsonNode incomeDepts(BusinessServer s, Call c) throws BizException {
		String user = text(c.pdaInfo, "userCode");
		for (JsonNode e : s.state().path("billing").path("incomeDepts")) {
			if (user.equals(text(e, "userCode"))) {
				ObjectNode r = BusinessServer.JSON.createObjectNode();
				r.put("isOneMany", text(e, "isOneMany"));
				r.put("limitWeight", text(e, "limitWeight"));
				ArrayNode list = r.putArray("kdPartSalesDeptEntitys");
				for (JsonNode code : e.path("deptCodes")) {
					JsonNode d = dept(s, code.asText());
					if (d != null) {
						list.addObject().put("salesdeptCode", code.asText()).put("salesdeptName", text(d, "deptName"));
					}
				}
				return r;
			}
		}
		throw new BizException("ACCT-3701", "工号" + user + "没有可开单的收入部门");
	}

	private static JsonNode dept(BusinessServer s, String code) {
		for (JsonNode d : s.state().path("departments")) {
			if (!code.isEmpty() && code.equals(text(d, "deptCode"))) {
				return d;
			}
		}
		return null;
	}
}
