/*
 * Stand-in for the business server's unload service (tally staff, transit.unload): the unload
 * instructions and tasks of a centre (UNLD_01), creating (UNLD_03) and cancelling (UNLD_09) a task,
 * the goods a task expects (UNLD_04 waybills, UNLOAD_REF_PACK_LIST packages), the scans the app
 * queues (UNLD_05 scan, UNLD_06 undo, each acknowledged by echoing its id), UNLD_08 finish and
 * UNLD_11 submit; and the variance reports a submit leaves (UNLD_21 list, UNLD_22 detail, UNLD_23
 * a found waybill, UNLD_24 submit).
 * What a vehicle brings is what the load service (seed key "transitLoad") loaded onto it: the scans
 * of its submitted load tasks for the user's centre. State: key "transitUnload" (tasks with their
 * scans, reports with their rows), built from what the app sends.
 */
package com.brilarix.stub.server;

import static com.brilarix.stub.server.BusinessServer.find;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class TransitUnloadOps {

	private static final String LACK = "LACK", MORE = "MORE", TODO = "未处理", DONE = "已处理";

	private final BusinessServer server;

	private TransitUnloadOps(BusinessServer s) {
		server = s;
	}

	static void register(BusinessServer s) {
		TransitUnloadOps ops = new TransitUnloadOps(s);
		s.register("UNLD_01", BusinessServer.BASE, ops::taskList);
		s.register("UNLD_03", BusinessServer.BASE, ops::createTask);
		s.register("UNLD_09", BusinessServer.BASE, ops::cancelTask);
		s.register("UNLD_04", BusinessServer.BASE, c -> ops.goods(c, false));
		s.register("UNLOAD_REF_PACK_LIST", BusinessServer.BASE, c -> ops.goods(c, true));
		s.register("UNLD_05", BusinessServer.BASE, ops::scan);
		s.register("UNLD_06", BusinessServer.BASE, ops::undoScan);
		s.register("UNLD_08", BusinessServer.BASE, ops::finish);
		s.register("UNLD_11", BusinessServer.BASE, ops::submit);
		s.register("UNLD_21", BusinessServer.BASE, ops::reportList);
		s.register("UNLD_22", BusinessServer.BASE, ops::reportDetail);
		s.register("UNLD_23", BusinessServer.BASE, ops::reportScan);
		s.register("UNLD_24", BusinessServer.BASE, ops::reportSubmit);
	}

	/**
	 * UNLD_01 (GetUnldTaskEntity): one new instruction (UNSTART, no task code) per vehicle whose
	 * submitted load tasks for the user's centre no unload task has taken, then the centre's open tasks.
	 */
	private JsonNode taskList(Call c) {
		String dept = server.userDept(c);
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		Map<String, ObjectNode> byTruck = new LinkedHashMap<String, ObjectNode>();
		for (JsonNode t : arriving(dept)) {
			ObjectNode o = byTruck.get(text(t, "truckCode"));
			if (o == null) {
				o = out.addObject();
				o.putNull("taskCode");
				o.put("truckCode", text(t, "truckCode"));
				o.put("status", "UNSTART");
				o.put("platformNo", "");
				byTruck.put(text(t, "truckCode"), o);
			}
			ObjectNode bill = o.withArrayProperty("billNos").addObject();
			bill.put("billNo", text(t, "taskCode"));
			bill.put("unloadOrderType", text(t, "loadType"));
		}
		for (JsonNode t : unload().path("tasks")) {
			if (dept.equals(text(t, "deptCode")) && !"SUBMITTED".equals(text(t, "status"))) {
				ObjectNode o = out.addObject();
				o.put("taskCode", text(t, "taskCode"));
				o.put("truckCode", text(t, "truckCode"));
				o.put("status", "COMPLETE".equals(text(t, "status")) ? "COMPLETE" : "PROCESSING");
				o.put("platformNo", text(t, "platformCode"));
				ArrayNode bills = o.putArray("billNos");
				for (JsonNode b : t.path("bills")) {
					bills.addObject().put("billNo", b.asText()).put("unloadOrderType",
							text(loadTask(b.asText()), "loadType"));
				}
				ArrayNode users = o.putArray("userCodes");
				for (JsonNode u : t.path("userCodes")) {
					users.add(text(u, "userCode"));
				}
			}
		}
		return out;
	}

	/** UNLD_03: creates the unload task of the vehicle's bills (CreateUnldTaskEntity); answers CreateTaskResultEntity. */
	private JsonNode createTask(Call c) throws BizException {
		String truck = text(c.body, "truckCode");
		if (text(c.body, "platformCode").isEmpty()) {
			throw new BizException("UNLD-0003", "月台号不能为空");
		}
		JsonNode bills = c.body.path("receiptCodes");
		if (bills.size() == 0) {
			throw new BizException("UNLD-0003", "车辆" + truck + "没有待卸的装车单据");
		}
		Set<String> open = new LinkedHashSet<String>();
		for (JsonNode t : arriving(server.userDept(c))) {
			if (truck.equals(text(t, "truckCode"))) {
				open.add(text(t, "taskCode"));
			}
		}
		for (JsonNode b : bills) {
			if (!open.contains(b.asText())) {
				throw new BizException("UNLD-0003", "单据" + b.asText() + "不是车辆" + truck + "待卸的装车单据");
			}
		}
		ObjectNode task = unload().withArrayProperty("tasks").addObject();
		int seq = unload().path("taskSeq").asInt() + 1;
		unload().put("taskSeq", seq);
		String code = "XC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq);
		String user = BusinessServer.text(c.pdaInfo, "userCode");
		task.put("taskCode", code);
		task.put("deptCode", server.userDept(c));
		task.put("truckCode", truck);
		task.put("platformCode", text(c.body, "platformCode"));
		task.put("status", "UNLOADING");
		task.put("createUser", user);
		task.put("createTime", BusinessServer.now());
		task.set("bills", bills.deepCopy());
		task.set("userCodes", c.body.path("userCodes").deepCopy());
		task.putArray("scans");
		ObjectNode ret = BusinessServer.JSON.createObjectNode();
		ret.put("taskCode", code);
		ret.put("createUser", user);
		ret.put("unloadType", text(loadTask(bills.get(0).asText()), "loadType"));
		ret.set("userCodes", c.body.path("userCodes").deepCopy());
		return ret;
	}

	/** UNLD_09: cancels a task nothing was scanned for; its bills become an instruction again. */
	private JsonNode cancelTask(Call c) throws BizException {
		ObjectNode task = unsubmitted(c);
		if (task.path("scans").size() > 0) {
			throw new BizException("UNLD-0009", "卸车任务" + text(task, "taskCode") + "已有扫描记录,不能撤销");
		}
		ArrayNode tasks = unload().withArrayProperty("tasks");
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i) == task) {
				tasks.remove(i);
				break;
			}
		}
		return null;
	}

	/** UNLD_04 / UNLOAD_REF_PACK_LIST: the waybills or packages loaded onto the task's vehicle (UnldCrgDetail). */
	private JsonNode goods(Call c, boolean packages) throws BizException {
		ObjectNode task = openTask(text(c.body, "taskCode"));
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (Map.Entry<String, Set<String>> e : expected(task, packages).entrySet()) {
			String code = e.getKey();
			JsonNode load = bill(task, code, packages);
			JsonNode g = find(transitLoad().path(packages ? "packages" : "waybills"), packages ? "packageNo" : "wblCode", code);
			ObjectNode o = out.addObject();
			o.put("taskCode", text(task, "taskCode"));
			o.put("wblCode", code);
			o.put("billNo", text(load, "taskCode"));
			o.put("origOrgCode", text(load, "deptCode"));
			o.put("destOrgCode", text(task, "deptCode"));
			o.put("bePartial", "N");
			for (String f : new String[] { "cargoName", "transType", "packing", "remark", "isVal", "isNessary",
					"chgStatus", "stationNumber", "arrDeptCode", "acctDeptCode" }) {
				o.put(f, text(g, f));
			}
			o.put("acctDeptName", server.deptName(text(g, "acctDeptCode")));
			o.put("arrDeptName", server.deptName(text(g, "arrDeptCode")));
			int loaded = e.getValue().size();
			o.put("pieces", g == null || packages ? loaded : g.path("pieces").asInt(loaded));
			o.put("rcptPieces", loaded);
			o.put("unldPieces", scanned(task, packages).getOrDefault(code, new LinkedHashSet<String>()).size());
			o.put("weight", g == null ? 0 : g.path("weight").asDouble());
			o.put("volume", g == null ? 0 : g.path("volume").asDouble());
		}
		return out;
	}

	/**
	 * UNLD_05: a scanned label or package (UnldScanEntity), kept with the task; echoes the id. Queued
	 * scans are never refused (a refusal would be resent for ever): one for a task that is not open is
	 * kept apart, in orphanScans.
	 */
	private JsonNode scan(Call c) {
		String id = text(c.body, "id");
		ArrayNode scans = queuedTo(c).withArrayProperty("scans");
		for (int i = scans.size() - 1; i >= 0; i--) {
			if (id.equals(text(scans.get(i), "id"))) {
				scans.remove(i);
			}
		}
		ObjectNode s = scans.addObject();
		s.put("id", id);
		boolean pack = "Y".equals(text(c.body, "ifPackage"));
		s.put("wblCode", pack ? text(c.body, "wblCode") : waybill(text(c.body, "wblCode")));
		s.put("labelCode", label(c.body, pack));
		for (String f : new String[] { "ifPackage", "scanStatus", "scanTime", "reachOrgCode" }) {
			s.put(f, text(c.body, f));
		}
		s.put("userCode", BusinessServer.text(c.pdaInfo, "userCode"));
		return TextNode.valueOf(id);
	}

	/** UNLD_06: undoes one scan of that label or package (UnloadCancelScanEntity); echoes the id. */
	private JsonNode undoScan(Call c) {
		boolean pack = "Y".equals(text(c.body, "ifPackage"));
		String code = pack ? text(c.body, "wblCode") : waybill(text(c.body, "wblCode"));
		String label = label(c.body, pack);
		ObjectNode task = queuedTo(c);
		ArrayNode scans = task.withArrayProperty("scans");
		for (int i = scans.size() - 1; i >= 0; i--) {
			if (code.equals(text(scans.get(i), "wblCode")) && label.equals(text(scans.get(i), "labelCode"))) {
				scans.remove(i);
				break;
			}
		}
		ObjectNode undo = task.withArrayProperty("undone").addObject();
		undo.put("id", text(c.body, "id"));
		undo.put("wblCode", code);
		undo.put("labelCode", label);
		return TextNode.valueOf(text(c.body, "id"));
	}

	/** UNLD_08: ends the unloading (UnloadScanFinishEntity); echoes the request id. */
	private JsonNode finish(Call c) throws BizException {
		ObjectNode task = unsubmitted(c);
		task.put("status", "COMPLETE");
		task.put("finishTime", BusinessServer.now());
		task.put("scanPieces", c.body.path("scanPieces").asInt());
		task.put("totalVotes", c.body.path("totalVotes").asInt());
		return TextNode.valueOf(text(c.body, "id"));
	}

	/**
	 * UNLD_11: submits a finished task (UnloadScanSubmitEntity). What was loaded but not scanned and
	 * what was scanned but not loaded become a variance report of the unloading centre.
	 */
	private JsonNode submit(Call c) throws BizException {
		ObjectNode task = unsubmitted(c);
		if (!"COMPLETE".equals(text(task, "status"))) {
			throw new BizException("UNLD-0011", "卸车任务" + text(task, "taskCode") + "未完成,不能提交");
		}
		ArrayNode rows = BusinessServer.JSON.createArrayNode();
		int lack = 0, more = 0;
		for (boolean packages : new boolean[] { false, true }) {
			Map<String, Set<String>> expected = expected(task, packages), scanned = scanned(task, packages);
			for (Map.Entry<String, Set<String>> e : expected.entrySet()) {
				Set<String> missing = new LinkedHashSet<String>(e.getValue());
				missing.removeAll(scanned.getOrDefault(e.getKey(), new LinkedHashSet<String>()));
				if (!missing.isEmpty()) {
					lack += missing.size();
					row(rows, e.getKey(), LACK, String.join(",", missing), task);
				}
			}
			for (Map.Entry<String, Set<String>> e : scanned.entrySet()) {
				if (!expected.containsKey(e.getKey())) {
					more++;
					row(rows, e.getKey(), MORE, String.join(",", e.getValue()), task);
				}
			}
		}
		task.put("status", "SUBMITTED");
		task.put("submitTime", BusinessServer.now());
		task.put("isForceSmt", c.body.path("isForceSmt").asInt());
		if (rows.size() > 0) {
			ObjectNode report = unload().withArrayProperty("reports").addObject();
			String no = "CY" + text(task, "taskCode").substring(2) + "_c";
			report.put("diffReportNo", no);
			report.put("taskCode", text(task, "taskCode"));
			report.put("deptCode", text(task, "deptCode"));
			report.put("vehicleNo", text(task, "truckCode"));
			report.put("opreateCode", BusinessServer.text(c.pdaInfo, "userCode"));
			report.put("reportCreateTime", BusinessServer.now());
			report.put("lackGoodsPieces", lack);
			report.put("exceedGoodsQty", String.valueOf(more));
			report.put("status", "OPEN");
			for (JsonNode r : rows) {
				((ObjectNode) r).put("diffReportNo", no);
			}
			report.set("details", rows);
		}
		return null;
	}

	/** UNLD_21: the open variance reports of the user's centre (PDAUnloadDiffReportEntity). */
	private JsonNode reportList(Call c) {
		String dept = server.userDept(c);
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode r : unload().path("reports")) {
			if (dept.equals(text(r, "deptCode")) && "OPEN".equals(text(r, "status"))) {
				ObjectNode o = out.addObject();
				for (String f : new String[] { "diffReportNo", "vehicleNo", "reportCreateTime", "opreateCode",
						"exceedGoodsQty" }) {
					o.put(f, text(r, f));
				}
				o.put("lackGoodsPieces", r.path("lackGoodsPieces").asInt());
			}
		}
		return out;
	}

	/** UNLD_22: the rows of an open report (QryUnldExceReportEntity → PDAUnloadDiffReportDetailEntity). */
	private JsonNode reportDetail(Call c) throws BizException {
		return openReport(text(c.body, "reportCode")).path("details").deepCopy();
	}

	/** UNLD_23: a waybill of the report was found (UnldExceReportScanEntity); its row is handled. */
	private JsonNode reportScan(Call c) throws BizException {
		ObjectNode report = openReport(text(c.body, "reportCode"));
		ObjectNode row = (ObjectNode) find(report.path("details"), "waybillNo", text(c.body, "wblCode"));
		if (row == null) {
			throw new BizException("UNLD-0023", "运单" + text(c.body, "wblCode") + "不在差异报告" + text(report, "diffReportNo") + "中");
		}
		row.put("status", DONE);
		row.put("handleTime", text(c.body, "scanTime"));
		row.put("handleUser", BusinessServer.text(c.pdaInfo, "userCode"));
		return null;
	}

	/** UNLD_24: submits a report (SubVariReportReqEntity); it leaves the list. */
	private JsonNode reportSubmit(Call c) throws BizException {
		ObjectNode report = openReport(text(c.body, "reportCode"));
		report.put("status", "SUBMITTED");
		report.put("submitTime", BusinessServer.now());
		report.put("submitUser", BusinessServer.text(c.pdaInfo, "userCode"));
		return null;
	}

	// ------------------------------------------------------------------ state helpers

	private ObjectNode unload() {
		return server.state().withObjectProperty("transitUnload");
	}

	private ObjectNode transitLoad() {
		return server.state().withObjectProperty("transitLoad");
	}

	/** Submitted load tasks bound for the centre that no unload task has taken. */
	private ArrayNode arriving(String dept) {
		Set<String> taken = new LinkedHashSet<String>();
		for (JsonNode t : unload().path("tasks")) {
			for (JsonNode b : t.path("bills")) {
				taken.add(b.asText());
			}
		}
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode t : transitLoad().path("tasks")) {
			boolean toDept = false;
			for (JsonNode code : t.path("arrDeptCode")) {
				toDept |= dept.equals(code.asText());
			}
			if (toDept && "SUBMITTED".equals(text(t, "status")) && !taken.contains(text(t, "taskCode"))) {
				out.add(t);
			}
		}
		return out;
	}

	private JsonNode loadTask(String code) {
		return find(transitLoad().path("tasks"), "taskCode", code);
	}

	/** Labels (or packages) loaded onto the vehicle by the task's bills, by waybill (or package). */
	private Map<String, Set<String>> expected(JsonNode task, boolean packages) {
		Map<String, Set<String>> out = new LinkedHashMap<String, Set<String>>();
		for (JsonNode b : task.path("bills")) {
			loaded(loadTask(b.asText()), packages, out);
		}
		return out;
	}

	/** Adds what one load task loaded to the map; returns it. */
	private static Map<String, Set<String>> loaded(JsonNode load, boolean packages, Map<String, Set<String>> out) {
		for (JsonNode s : load == null ? BusinessServer.JSON.createArrayNode() : load.path("scans")) {
			if ("Y".equals(text(s, "ifPackage")) == packages) {
				String code = packages ? text(s, "wblCode") : waybill(text(s, "wblCode"));
				out.computeIfAbsent(code, k -> new LinkedHashSet<String>()).add(label(s, packages));
			}
		}
		return out;
	}

	/** Labels (or packages) the unload task scanned, by waybill (or package). */
	private static Map<String, Set<String>> scanned(JsonNode task, boolean packages) {
		Map<String, Set<String>> out = new LinkedHashMap<String, Set<String>>();
		for (JsonNode s : task.path("scans")) {
			if ("Y".equals(text(s, "ifPackage")) == packages) {
				out.computeIfAbsent(text(s, "wblCode"), k -> new LinkedHashSet<String>()).add(text(s, "labelCode"));
			}
		}
		return out;
	}

	/** The bill (load task) of the unload task that loaded the waybill or package. */
	private JsonNode bill(JsonNode task, String code, boolean packages) {
		for (JsonNode b : task.path("bills")) {
			JsonNode load = loadTask(b.asText());
			if (loaded(load, packages, new LinkedHashMap<String, Set<String>>()).containsKey(code)) {
				return load;
			}
		}
		return null;
	}

	private void row(ArrayNode rows, String code, String type, String labels, JsonNode task) {
		ObjectNode r = rows.addObject();
		r.put("waybillNo", code);
		r.put("differenceType", type);
		r.put("serialNo", labels);
		r.put("status", TODO);
		r.put("targetOrg", text(task, "deptCode"));
		r.put("createTime", BusinessServer.now());
	}

	/** The waybill number of a waybill or label code (9 or 10 digits, then a 4-digit label). */
	private static String waybill(String code) {
		switch (code.length()) {
		case 13:
		case 17:
			return code.substring(0, 9);
		case 14:
		case 18:
			return code.substring(0, 10);
		default:
			return code;
		}
	}

	private static String label(JsonNode scan, boolean pack) {
		String label = text(scan, "labelCode");
		return pack ? "" : label.isEmpty() ? "0001" : label;
	}

	private ObjectNode openTask(String code) throws BizException {
		ObjectNode task = (ObjectNode) find(unload().path("tasks"), "taskCode", code);
		if (task == null) {
			throw new BizException("UNLD-0001", "卸车任务" + code + "不存在");
		}
		return task;
	}

	private ObjectNode unsubmitted(Call c) throws BizException {
		ObjectNode task = openTask(text(c.body, "taskCode"));
		if ("SUBMITTED".equals(text(task, "status"))) {
			throw new BizException("UNLD-0001", "卸车任务" + text(task, "taskCode") + "已提交");
		}
		return task;
	}

	/** The open task a queued scan belongs to, else the holder of orphan scans. */
	private ObjectNode queuedTo(Call c) {
		JsonNode task = find(unload().path("tasks"), "taskCode", text(c.body, "taskCode"));
		if (task == null || "SUBMITTED".equals(text(task, "status"))) {
			return unload().withObjectProperty("orphanScans");
		}
		return (ObjectNode) task;
	}

	private ObjectNode openReport(String code) throws BizException {
		ObjectNode report = (ObjectNode) find(unload().path("reports"), "diffReportNo", code);
		if (report == null) {
			throw new BizException("UNLD-0022", "差异报告" + code + "不存在");
		}
		if (!"OPEN".equals(text(report, "status"))) {
			throw new BizException("UNLD-0022", "差异报告" + code + "已提交");
		}
		return report;
	}


	private static String text(JsonNode node, String field) {
		return node == null ? "" : BusinessServer.text(node, field);
	}
}
