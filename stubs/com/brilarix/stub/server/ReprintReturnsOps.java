/*
 * Stand-in for the business server's answers to the return-goods report: the return-way check
 * (ACCT_52) and the report itself (ACCT_48). A waybill is known when it was billed
 * (received.queued.ACCT_17, which BillingOps keeps; the walk-in e-waybill bill is served there too)
 * or is in a delivery task (seed "deliveryTasks"). A reported return becomes a work order of its
 * courier (handleStatus UNHANDLED) in ewaybill.returnDeals, where EwaybillOps answers the work-order
 * list (ACCT_49; the label data ACCT_07 is EwaybillOps' too), and is kept under received.returnReports.
 */
package com.brilarix.stub.server;

import static com.brilarix.stub.server.BusinessServer.text;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class ReprintReturnsOps {

	private ReprintReturnsOps() {
	}

	static void register(BusinessServer s) {
		String b = BusinessServer.BASE;
		s.register("ACCT_52", b, c -> checkReturnWay(s, c));
		s.register("ACCT_48", b, c -> reportReturn(s, c));
	}

	/** ACCT_52: the waybill must be known; returning by piece needs more than one piece. */
	private static JsonNode checkReturnWay(BusinessServer s, Call c) throws BizException {
		String wbl = text(c.body, "wayBillCode"), mode = text(c.body, "returnMode");
		int pieces = pieces(s, wbl);
		if ("RETURN_PIECE".equals(mode) && pieces < 2) {
			throw new BizException("ACCT-5202", "运单" + wbl + "只有" + pieces + "件,不能按件返货");
		}
		if (!"RETURN_PIECE".equals(mode) && !"RETURN_CARGO".equals(mode)) {
			throw new BizException("ACCT-5203", "返货方式不正确:" + mode);
		}
		return null;
	}

	/** ACCT_48: a return is reported once per waybill; it becomes a work order of the courier. */
	private static JsonNode reportReturn(BusinessServer s, Call c) throws BizException {
		String wbl = text(c.body, "wblCode");
		pieces(s, wbl);
		ArrayNode deals = s.state().withObjectProperty("ewaybill").withArrayProperty("returnDeals");
		for (JsonNode d : deals) {
			if (wbl.equals(text(d, "wblCode"))) {
				throw new BizException("ACCT-4802", "运单" + wbl + "已上报返货,工单号" + text(d, "workOrderCode"));
			}
		}
		ObjectNode d = deals.addObject();
		d.put("courier", text(c.pdaInfo, "userCode"));
		d.put("workOrderCode", "GD" + wbl);
		d.put("wblCode", wbl);
		d.put("returnReason", text(c.body, "returnReason"));
		d.put("returnType", text(c.body, "returnType"));
		d.put("surveyReason", text(c.body, "ApplicationReason"));
		d.put("handleStatus", "UNHANDLED");
		d.put("returnWay", text(c.body, "returnWay"));
		ObjectNode kept = s.state().withObjectProperty("received").withArrayProperty("returnReports").addObject();
		kept.put("userCode", text(c.pdaInfo, "userCode"));
		kept.put("time", BusinessServer.now());
		kept.set("body", c.body);
		return c.body;
	}

	/** Pieces of a billed or delivered waybill. */
	private static int pieces(BusinessServer s, String wbl) throws BizException {
		JsonNode bill = bill(s, wbl);
		if (bill != null) {
			return bill.path("pieces").asInt();
		}
		for (JsonNode task : s.state().path("deliveryTasks")) {
			for (JsonNode d : task.path("details")) {
				if (wbl.equals(text(d, "wblCode"))) {
					return d.path("pieces").asInt();
				}
			}
		}
		throw new BizException("ACCT-4801", "运单" + wbl + "不存在");
	}

	private static JsonNode bill(BusinessServer s, String wbl) {
		for (JsonNode q : s.state().path("received").path("queued").path("ACCT_17")) {
			if (!wbl.isEmpty() && wbl.equals(text(q.path("body"), "wblCode"))) {
				return q.path("body");
			}
		}
		return null;
	}
}
