/*
 * Stand-in for the business server's e-waybill services (courier, accept.ewaybill): the revenue
 * areas and their sales departments (ACCT_53), the labels scanned into a scan task (ACCT_39, queued
 * SCANED / synchronous CANCELED), finishing a scan task (ACCT_40) and handing it over to the sales
 * department (ACCT_46); the handover departments of a city (ACCT_42), creating a load task for a
 * truck (ACCT_41), the labels loaded (ACCT_44, like ACCT_39) and finishing the load (ACCT_43);
 * the print data of an e-waybill billed before (ACCT_07, from the bill BillingOps keeps for ACCT_17
 * and the routes of base data T_PDA_ROUTE / T_PDA_ROUTE_DETAIL);
 * the return work orders of the courier (ACCT_49, seed ewaybill.returnDeals).
 * State: seed key "ewaybill" (salesAreas, trucks, returnDeals); the tasks the app sends are kept under
 * ewaybill.scanTasks / loadTasks with their labels, and the handovers under ewaybill.handovers.
 */
package com.brilarix.stub.server;

import static com.brilarix.stub.server.BusinessServer.text;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

final class EwaybillOps {

	private EwaybillOps() {
	}

	static void register(BusinessServer s) {
		String b = BusinessServer.BASE;
		s.register("ACCT_53", b, c -> revenueAreas(s, c));
		s.register("ACCT_39", b, c -> scan(s, c, "scanTasks"));
		s.register("ACCT_40", b, c -> finish(s, c, "scanTasks", "SCANNING", "FINISHED"));
		s.register("ACCT_46", b, c -> handOver(s, c));
		s.register("ACCT_42", b, c -> handDepts(s, c));
		s.register("ACCT_41", b, c -> newLoadTask(s, c));
		s.register("ACCT_44", b, c -> scan(s, c, "loadTasks"));
		s.register("ACCT_43", b, c -> finish(s, c, "loadTasks", "LOADING", "LOADED"));
		s.register("ACCT_07", b, c -> reprint(s, c));
		s.register("ACCT_49", b, c -> returnDeals(s, c));
	}

	/** ACCT_53: the areas, the chosen one (areaCode, else the user's own) and its sales departments. */
	private static JsonNode revenueAreas(BusinessServer s, Call c) throws BizException {
		String area = text(c.body, "areaCode");
		String userDept = text(account(s, text(c.pdaInfo, "userCode")), "deptCode");
		JsonNode chosen = null;
		ObjectNode ret = BusinessServer.JSON.createObjectNode();
		ArrayNode areas = ret.putArray("kdPartSalesAreaEntitys");
		for (JsonNode a : ew(s).path("salesAreas")) {
			ObjectNode o = areas.addObject();
			o.put("areaCode", text(a, "areaCode"));
			o.put("areaName", text(a, "areaName"));
			boolean own = false;
			for (JsonNode d : a.path("deptCodes")) {
				own |= d.asText().equals(userDept);
			}
			if (chosen == null && (area.isEmpty() ? own : area.equals(text(a, "areaCode")))) {
				chosen = a;
			}
		}
		if (chosen == null) {
			throw new BizException("BDM-5301", area.isEmpty() ? "未找到所属营业区" : "营业区" + area + "不存在");
		}
		ret.put("defaultAreaCode", text(chosen, "areaCode"));
		ret.put("defaultAreaName", text(chosen, "areaName"));
		ArrayNode depts = ret.putArray("kdPartSalesDeptEntitys");
		for (JsonNode d : chosen.path("deptCodes")) {
			ObjectNode o = depts.addObject();
			o.put("salesdeptCode", d.asText());
			o.put("salesdeptName", deptName(s, d.asText()));
		}
		return ret;
	}

	/**
	 * ACCT_39 / ACCT_44: SCANED arrives queued and is never refused (kept with its task, created on the
	 * first label); CANCELED is asked directly and needs the label to be in the open task. Echoes the id.
	 */
	private static JsonNode scan(BusinessServer s, Call c, String kind) throws BizException {
		String code = text(c.body, "taskCode");
		String wbl = text(c.body, "wblCode"), label = text(c.body, "labelCode");
		ObjectNode task = task(s, kind, code);
		if ("CANCELED".equals(text(c.body, "scanStatus"))) {
			if (task == null || !remove(task.withArrayProperty("labels"), wbl, label)) {
				throw new BizException("BDM-3902", "标签" + wbl + label + "未在任务" + code + "中扫描,不能撤销");
			}
			if (!text(task, "status").equals("scanTasks".equals(kind) ? "SCANNING" : "LOADING")) {
				throw new BizException("BDM-3903", "任务" + code + "已完成,不能撤销");
			}
			ObjectNode undo = task.withArrayProperty("canceled").addObject();
			undo.put("wblCode", wbl);
			undo.put("labelCode", label);
			undo.put("scanTime", text(c.body, "scanTime"));
		} else {
			if (task == null) {
				task = ew(s).withArrayProperty(kind).addObject();
				task.put("taskCode", code);
				task.put("userCode", text(c.pdaInfo, "userCode"));
				task.put("status", "scanTasks".equals(kind) ? "SCANNING" : "LOADING");
			}
			ArrayNode labels = task.withArrayProperty("labels");
			remove(labels, wbl, label);
			ObjectNode l = labels.addObject();
			for (String f : new String[] { "id", "wblCode", "labelCode", "weight", "revenueCode", "scanTime" }) {
				l.put(f, text(c.body, f));
			}
		}
		return TextNode.valueOf(text(c.body, "id"));
	}

	/** ACCT_40 / ACCT_43: ends an open task that has labels. */
	private static JsonNode finish(BusinessServer s, Call c, String kind, String open, String done)
			throws BizException {
		String code = text(c.body, "taskCode");
		ObjectNode task = task(s, kind, code);
		if (task == null || task.path("labels").size() == 0) {
			throw new BizException("BDM-4001", "任务" + code + "没有扫描记录,不能提交");
		}
		if (!open.equals(text(task, "status"))) {
			throw new BizException("BDM-4002", "任务" + code + "已提交");
		}
		task.put("status", done);
		task.put("finishTime", BusinessServer.now());
		for (String f : new String[] { "revenueCode", "revenueName", "truckCode" }) {
			if (!text(c.body, f).isEmpty()) {
				task.put(f, text(c.body, f));
			}
		}
		return null;
	}

	/** ACCT_46 (queued): hands a finished scan task over to its sales department; echoes the id. */
	private static JsonNode handOver(BusinessServer s, Call c) throws BizException {
		String code = text(c.body, "taskCode");
		ObjectNode task = task(s, "scanTasks", code);
		if (task == null || !"FINISHED".equals(text(task, "status"))) {
			throw new BizException("BDM-4601", "任务" + code + "未完成,不能交接");
		}
		task.put("status", "HANDED_OVER");
		ObjectNode h = ew(s).withArrayProperty("handovers").addObject();
		h.put("id", text(c.body, "id"));
		h.put("taskCode", code);
		h.put("truckCode", text(c.body, "truckCode"));
		h.put("revenueCode", text(task, "revenueCode"));
		h.put("userCode", text(c.pdaInfo, "userCode"));
		h.put("pieces", task.path("labels").size());
		h.put("time", BusinessServer.now());
		return TextNode.valueOf(text(c.body, "id"));
	}

	/** ACCT_42: the departments of a city (base data T_PDA_DEPT.deptCity). */
	private static JsonNode handDepts(BusinessServer s, Call c) {
		JsonNode dept = s.state().path("baseData").path("tables").path("T_PDA_DEPT");
		int code = column(dept, "deptCode"), name = column(dept, "deptName"), city = column(dept, "deptCity");
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode r : dept.path("rows")) {
			if (r.path(city).asText().equals(text(c.body, "cityCode"))) {
				out.addObject().put("deptCode", r.path(code).asText()).put("deptName", r.path(name).asText());
			}
		}
		return out;
	}

	/** ACCT_41: a load task for a known truck to a known department; answers its code. */
	private static JsonNode newLoadTask(BusinessServer s, Call c) throws BizException {
		String truck = text(c.body, "truckCode"), dest = text(c.body, "destCode");
		boolean known = false;
		for (JsonNode t : ew(s).path("trucks")) {
			known |= t.asText().equals(truck);
		}
		if (!known) {
			throw new BizException("BDM-4101", "车牌号" + truck + "不存在");
		}
		if (deptName(s, dest).isEmpty()) {
			throw new BizException("BDM-4102", "交接部门" + dest + "不存在");
		}
		int seq = ew(s).path("loadSeq").asInt() + 1;
		ew(s).put("loadSeq", seq);
		String code = "DZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq);
		ObjectNode task = ew(s).withArrayProperty("loadTasks").addObject();
		task.put("taskCode", code);
		task.put("truckCode", truck);
		task.put("destCode", dest);
		task.put("userCode", text(c.pdaInfo, "userCode"));
		task.put("status", "LOADING");
		task.putArray("labels");
		return TextNode.valueOf(code);
	}

	/**
	 * ACCT_07: what the label of a billed e-waybill shows (FITPrintResponeEntity), from its ACCT_17 bill:
	 * the receiver's mobile is the bill's phoneNum, the total is the bill's freight (FRT and extras
	 * already summed), the insured value its BF line, the route the stations between its departments.
	 */
	private static JsonNode reprint(BusinessServer s, Call c) throws BizException {
		String wbl = text(c.body, "waybillNo");
		JsonNode bill = null;
		for (JsonNode q : s.state().path("received").path("queued").path("ACCT_17")) {
			if (!wbl.isEmpty() && wbl.equals(text(q.path("body"), "wblCode"))) {
				bill = q.path("body");
			}
		}
		if (bill == null) {
			throw new BizException("BDM-0701", "运单" + wbl + "未开单,无法打印");
		}
		double declared = 0;
		for (JsonNode a : bill.path("appreciationService")) {
			declared += "BF".equals(text(a, "code")) ? a.path("amount").asDouble() : 0;
		}
		String from = text(bill, "departDeptCode").isEmpty() ? text(bill, "expressOrgCode") : text(bill, "departDeptCode");
		String to = text(bill, "destinationCode");
		ObjectNode r = BusinessServer.JSON.createObjectNode();
		r.put("waybillNo", wbl);
		r.put("productType", text(bill, "transType"));
		r.put("consigneeCustomerMobilephone", text(bill, "phoneNum"));
		r.put("consigneeCustomerPhone", text(bill, "consigneeTel"));
		r.put("consigneeCustomerName", text(bill, "consigneeContactPerson"));
		r.put("consigneeArea", baseDept(s, to, "deptName") + "-" + text(bill, "consigneeProvince")
				+ text(bill, "consigneeCity") + text(bill, "consigneeDistrict") + text(bill, "consigneeAddress"));
		for (String f : new String[] { "shipperCustomerMobilephone", "shipperCustomerPhone", "shipperContactPerson",
				"goodsName" }) {
			r.put(f, text(bill, f));
		}
		r.put("consignerArea", baseDept(s, from, "deptName") + "-" + text(bill, "shipperContactAddress"));
		r.put("goodsQty", bill.path("pieces").asInt());
		r.put("declaredValue", declared);
		r.put("paymentMode", text(bill, "paidType").isEmpty() ? text(bill, "payType") : text(bill, "paidType"));
		r.put("summaryFee", bill.path("freight").asDouble());
		r.put("consigneeEmpName", text(bill, "expressEmpName"));
		r.put("simpleName", text(bill, "expressEmpName"));
		r.put("preconfigRouteName", route(s, wbl, from, to, text(bill, "transType")));
		return r;
	}

	/**
	 * The stations from one department to another as "-"-separated names: the route (base data
	 * T_PDA_ROUTE) between their cities for the transport mode (a default one preferred) and its legs
	 * (T_PDA_ROUTE_DETAIL) in STATIONSER order.
	 */
	private static String route(BusinessServer s, String wbl, String from, String to, String mode)
			throws BizException {
		JsonNode tables = s.state().path("baseData").path("tables");
		JsonNode routes = tables.path("T_PDA_ROUTE"), legs = tables.path("T_PDA_ROUTE_DETAIL");
		String id = "";
		for (JsonNode r : routes.path("rows")) {
			if (cell(routes, r, "DEPARTURECITY").equals(baseDept(s, from, "deptCity"))
					&& cell(routes, r, "DESTCITY").equals(baseDept(s, to, "deptCity"))
					&& cell(routes, r, "TRANSMODE").equals(mode) && (id.isEmpty() || "Y".equals(cell(routes, r, "ISDEFAULT")))) {
				id = cell(routes, r, "ID");
			}
		}
		TreeMap<Integer, JsonNode> stations = new TreeMap<>();
		for (JsonNode l : legs.path("rows")) {
			if (id.equals(cell(legs, l, "ROUTECODE"))) {
				stations.put(Integer.parseInt(cell(legs, l, "STATIONSER")), l);
			}
		}
		if (stations.isEmpty()) {
			throw new BizException("BDM-0702", "运单" + wbl + "没有" + baseDept(s, from, "deptName") + "到"
					+ baseDept(s, to, "deptName") + "的走货路径");
		}
		StringBuilder path = new StringBuilder(baseDept(s, from, "deptName"));
		String last = from;
		for (JsonNode l : stations.values()) {
			for (String d : new String[] { cell(legs, l, "DEPARTUREDEPT"), cell(legs, l, "DESTDEPT"), to }) {
				if (!d.equals(last)) {
					path.append('-').append(baseDept(s, d, "deptName"));
					last = d;
				}
			}
		}
		return path.toString();
	}

	/** ACCT_49: the return work orders assigned to the courier (ReturnDealEntity). */
	private static JsonNode returnDeals(BusinessServer s, Call c) {
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode d : ew(s).path("returnDeals")) {
			if (text(c.pdaInfo, "userCode").equals(text(d, "courier"))) {
				ObjectNode o = out.addObject();
				for (String f : new String[] { "workOrderCode", "wblCode", "returnReason", "returnType", "surveyReason",
						"handleStatus", "returnWay" }) {
					o.put(f, text(d, f));
				}
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ state helpers

	private static ObjectNode ew(BusinessServer s) {
		return s.state().withObjectProperty("ewaybill");
	}

	private static ObjectNode task(BusinessServer s, String kind, String code) {
		for (JsonNode t : ew(s).path(kind)) {
			if (!code.isEmpty() && code.equals(text(t, "taskCode"))) {
				return (ObjectNode) t;
			}
		}
		return null;
	}

	private static boolean remove(ArrayNode labels, String wbl, String label) {
		for (int i = 0; i < labels.size(); i++) {
			if (wbl.equals(text(labels.get(i), "wblCode")) && label.equals(text(labels.get(i), "labelCode"))) {
				labels.remove(i);
				return true;
			}
		}
		return false;
	}

	private static JsonNode account(BusinessServer s, String userCode) {
		for (JsonNode a : s.state().path("accounts")) {
			if (userCode.equals(text(a, "userCode"))) {
				return a;
			}
		}
		return null;
	}

	private static String deptName(BusinessServer s, String code) {
		for (JsonNode d : s.state().path("departments")) {
			if (code.equals(text(d, "deptCode"))) {
				return text(d, "deptName");
			}
		}
		return "";
	}

	/** A column of a department in base data T_PDA_DEPT ("" when unknown). */
	private static String baseDept(BusinessServer s, String code, String col) {
		JsonNode dept = s.state().path("baseData").path("tables").path("T_PDA_DEPT");
		for (JsonNode r : dept.path("rows")) {
			if (code.equals(cell(dept, r, "deptCode"))) {
				return cell(dept, r, col);
			}
		}
		return "";
	}

	private static String cell(JsonNode table, JsonNode row, String col) {
		return row.path(column(table, col)).asText();
	}

	private static int column(JsonNode table, String name) {
		JsonNode cols = table.path("columns");
		for (int i = 0; i < cols.size(); i++) {
			if (name.equals(cols.get(i).asText())) {
				return i;
			}
		}
		return -1;
	}
}
