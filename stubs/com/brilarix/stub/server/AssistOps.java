/*
 * Stand-in for the business server's answers of the assist tools (综合服务): knowledge titles and
 * contents (KNOW_TITLE, KNOW_CONTENT), the online freight calculation (ACCT_19), waybill tracking
 * (AID_01) and the cross-border customs code upload (ACCT_55). Answers are computed from
 * seed.json's "assist" object (knowledge articles, the price table and added-service fees, bills
 * with their traces, customs declarations) and from the bills the app sent (ACCT_17 as kept under
 * received.queued). The GPS address upload (ACCT_23) is the queued record BackgroundOps keeps.
 */
package com.brilarix.stub.server;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class AssistOps {

	private AssistOps() {
	}

	static void register(BusinessServer s) {
		s.register("KNOW_TITLE", BusinessServer.BASE, c -> knowledgeTitles(s, c));
		s.register("KNOW_CONTENT", BusinessServer.BASE, c -> knowledgeContent(s, c));
		s.register("ACCT_19", BusinessServer.BASE, c -> charging(s, c));
		s.register("AID_01", BusinessServer.BASE, c -> track(s, c));
		s.register("ACCT_55", BusinessServer.BASE, c -> customs(s, c));
	}

	private static JsonNode assist(BusinessServer s, String key) {
		return s.state().path("assist").path(key);
	}

	private static String text(JsonNode n, String f) {
		return BusinessServer.text(n, f);
	}

	/** KNOW_TITLE: the titles of one type newer than the app's version, and the type's version. */
	private static JsonNode knowledgeTitles(BusinessServer s, Call c) throws BizException {
		String type = text(c.body, "typeName").isEmpty() ? "功能类" : text(c.body, "typeName");
		String appVer = text(c.body, "version");
		ObjectNode ret = BusinessServer.JSON.createObjectNode();
		ArrayNode list = ret.putArray("knowledgeTitleEntityList");
		String version = null;
		for (JsonNode a : assist(s, "knowledge")) {
			if (!type.equals(text(a, "typeName"))) {
				continue;
			}
			if (version == null || BusinessServer.compareVersions(version, text(a, "version")) < 0) {
				version = text(a, "version");
			}
			if (BusinessServer.compareVersions(appVer, text(a, "version")) < 0) {
				list.addObject().put("title", text(a, "title")).put("isHot", text(a, "isHot"));
			}
		}
		if (version == null) {
			throw new BizException("BDM-0501", "知识类型不存在:" + type);
		}
		ret.put("version", version);
		return ret;
	}

	/** KNOW_CONTENT: the content of the article with that title. */
	private static JsonNode knowledgeContent(BusinessServer s, Call c) throws BizException {
		String title = text(c.body, "title");
		for (JsonNode a : assist(s, "knowledge")) {
			if (title.equals(text(a, "title"))) {
				ObjectNode ret = BusinessServer.JSON.createObjectNode();
				ret.put("content", text(a, "content"));
				ret.put("version", text(a, "version"));
				return ret;
			}
		}
		throw new BizException("BDM-0502", "知识不存在:" + title);
	}

	/**
	 * ACCT_19: freight (FRT) from the price row of product and outfields: first weight price plus
	 * each started kilogram above it, on the larger of weight and volume weight (volume x 500/3),
	 * plus the delivery fee unless picked up; then the added services the app listed (BF insured
	 * value, HK collection on delivery: rate with a minimum; QS sign-back by kind).
	 */
	private static JsonNode charging(BusinessServer s, Call c) throws BizException {
		String product = text(c.body, "productCode");
		String from = text(c.body, "startOutFieldCode"), to = text(c.body, "arriveOutFieldCode");
		if (text(c.body, "originalOrgCode").isEmpty() || text(c.body, "destinationOrgCode").isEmpty()) {
			throw new BizException("BDM-0600", "始发部门或目的部门为空");
		}
		JsonNode price = null;
		for (JsonNode p : assist(s, "prices")) {
			if (product.equals(text(p, "productCode")) && from.equals(text(p, "fromField")) && to.equals(text(p, "toField"))) {
				price = p;
			}
		}
		if (price == null) {
			throw new BizException("BDM-0601", "没有" + from + "到" + to + "的" + product + "价格");
		}
		double weight = Math.max(number(c.body, "weight"), number(c.body, "volume") * 500 / 3);
		double freight = price.path("firstPrice").asDouble()
				+ Math.ceil(Math.max(0, weight - price.path("firstWeight").asDouble())) * price.path("extraPrice").asDouble();
		if (!"Y".equals(text(c.body, "isSelfPickUp"))) {
			freight += price.path("deliverFee").asDouble();
		}
		ArrayNode ret = BusinessServer.JSON.createArrayNode();
		fee(ret, "FRT", freight);
		JsonNode fees = assist(s, "addedFees");
		for (JsonNode p : c.body.path("priciings")) {
			String code = text(p, "pricingEntryCode");
			JsonNode f = fees.path(code);
			if ("QS".equals(code)) {
				fee(ret, code, f.path(text(p, "subType")).asDouble());
			} else if (f.has("rate")) {
				fee(ret, code, Math.max(f.path("min").asDouble(), p.path("originnalCost").asDouble() * f.path("rate").asDouble()));
			}
		}
		return ret;
	}

	private static double number(JsonNode n, String f) throws BizException {
		try {
			return text(n, f).isEmpty() ? 0 : Double.parseDouble(text(n, f));
		} catch (NumberFormatException e) {
			throw new BizException("BDM-0602", f + "不是数字:" + text(n, f));
		}
	}

	private static void fee(ArrayNode ret, String code, double amount) {
		ret.addObject().put("priceEntityCode", code)
				.put("caculateFee", BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
	}

	/** AID_01: goods and traces of a seed bill, or of a bill the app sent (ACCT_17). */
	private static JsonNode track(BusinessServer s, Call c) throws BizException {
		String wbl = text(c.body, "wblCode");
		for (JsonNode b : assist(s, "bills")) {
			if (wbl.equals(text(b, "wblCode"))) {
				ObjectNode ret = ((ObjectNode) b).deepCopy();
				ret.remove("wblCode");
				return ret;
			}
		}
		for (JsonNode q : s.state().path("received").path("queued").path("ACCT_17")) {
			JsonNode b = q.path("body");
			if (!wbl.isEmpty() && wbl.equals(text(b, "wblCode"))) {
				ObjectNode ret = BusinessServer.JSON.createObjectNode();
				ret.put("crgName", text(b, "crgType"));
				ret.put("takeType", text(b, "takeType"));
				ret.put("transType", text(b, "transType"));
				ret.put("crgPieces", text(b, "pieces"));
				ret.put("crgVolume", text(b, "volume"));
				ret.put("crgWeight", text(b, "weight"));
				ret.put("destinationCity", deptName(s, text(b, "destinationCode")));
				String time = text(b, "submitTime").isEmpty() ? text(q, "time") : text(b, "submitTime");
				ret.putArray("traceInfos").addObject().put("operTime", time)
						.put("crgStatus", text(b, "expressOrgName") + " 已收件");
				return ret;
			}
		}
		throw new BizException("BDM-0701", "运单不存在:" + wbl);
	}

	private static String deptName(BusinessServer s, String code) {
		for (JsonNode d : s.state().path("departments")) {
			if (code.equals(text(d, "deptCode"))) {
				return text(d, "deptName");
			}
		}
		return code;
	}

	/** ACCT_55: a scanned customs code must be a known declaration; the scan is recorded on it. */
	private static JsonNode customs(BusinessServer s, Call c) throws BizException {
		String code = text(c.body, "customsCode");
		for (JsonNode o : assist(s, "customsOrders")) {
			if (code.equals(text(o, "customsCode"))) {
				ObjectNode order = (ObjectNode) o;
				order.put("scanCount", order.path("scanCount").asInt() + 1);
				order.put("scanUser", text(c.body, "userCode"));
				order.put("scanTime", BusinessServer.now());
				return null;
			}
		}
		throw new BizException("BDM-0801", "海关编码不存在:" + code);
	}
}
