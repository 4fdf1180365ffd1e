/*
 * Stand-in for the business server's answers of the devices area: the shunt rule-match service
 * that label printing asks for a one-piece waybill (LabelPrintServices -> INoOrderPringService).
 * That call is not a jsonStr envelope: the request is plain JSON (INObillPrintRequest,
 * {"systemName":..,"map":{"empCode":..,"networkNo":..,"wayBillno":..}}) and so is the answer
 * (INObillResponse, {"shuntSystem":..,"errMsg":..}). The rule is computed from seed.json's
 * "grayRules" (courier -> system); a courier without a rule is shunted to "FOSS". Each request
 * is kept under received.ruleMatches.
 */
package com.brilarix.stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;

final class DevicesOps {

	static final String RULE_MATCH = "/grayrule-web/gray/grayRuleService/ruleMatch.dp";

	private DevicesOps() {
	}

	static void register(BusinessServer s, HttpServer http) {
		http.createContext(RULE_MATCH, ex -> ruleMatch(s, ex));
	}

	private static void ruleMatch(BusinessServer s, HttpExchange ex) throws IOException {
		ObjectNode ret = BusinessServer.JSON.createObjectNode();
		int code = 200;
		try {
			JsonNode map = BusinessServer.JSON.readTree(ex.getRequestBody()).path("map");
			String waybill = BusinessServer.text(map, "wayBillno");
			String emp = BusinessServer.text(map, "empCode");
			if (!"POST".equals(ex.getRequestMethod()) || waybill.isEmpty()) {
				ret.putNull("shuntSystem");
				ret.put("errMsg", "运单号为空");
			} else {
				synchronized (s.state()) {
					String system = "FOSS";
					for (JsonNode rule : s.state().path("grayRules")) {
						if (emp.equals(BusinessServer.text(rule, "empCode"))) {
							system = BusinessServer.text(rule, "shuntSystem");
						}
					}
					ret.put("shuntSystem", system);
					ret.putNull("errMsg");
					ObjectNode seen = s.state().withObjectProperty("received").withArrayProperty("ruleMatches").addObject();
					seen.put("wayBillno", waybill);
					seen.put("empCode", emp);
					seen.put("shuntSystem", system);
					seen.put("time", BusinessServer.now());
				}
			}
		} catch (IOException | RuntimeException e) {
			code = 400;
			ret.putNull("shuntSystem");
			ret.put("errMsg", "请求报文无法解析:" + e.getMessage());
		}
		byte[] body = BusinessServer.JSON.writeValueAsBytes(ret);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
