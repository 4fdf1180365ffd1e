/*
 * Stand-in for the business server's short-distance load service (tally staff, transit.load):
 * load tasks of a transfer centre (LOAD_01 list, LOAD_02 create/take over, LOAD_12 delete), the
 * goods waiting for a task's destinations (LOAD_03 scatter waybills, LOAD_REF_EXP_LIST express
 * waybills, LOAD_REF_PACK_LIST transfer packages), the scans the app queues (LOAD_04 scan,
 * LOAD_08 undo, each acknowledged by echoing its id), LOAD_05 finish and LOAD_06 submit.
 * State: seed key "transitLoad" (vehicles, tasks, waybills in stock, packages); tasks keep their
 * scans, and a submitted task marks what it loaded so that no other task lists it again.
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

final class TransitLoadOps {

	private static final String[] PACKAGE_FIELDS = { "transType", "remark", "serialNo", "volume", "weight", "pieces",
			"cargoName", "beJoinCar", "stockQty", "acctDeptCode", "packing", "inInvtTime" };

	private TransitLoadOps() {
	}

	static void register(BusinessServer s) {
		TransitLoadOps ops = new TransitLoadOps();
		ops.server = s;
		s.register("LOAD_01", BusinessServer.BASE, ops::taskList);
		s.register("LOAD_02", BusinessServer.BASE, ops::createTask);
		s.register("LOAD_03", BusinessServer.BASE, c -> ops.goods(c, false));
		s.register("LOAD_REF_EXP_LIST", BusinessServer.BASE, c -> ops.goods(c, true));
		s.register("LOAD_REF_PACK_LIST", BusinessServer.BASE, ops::packages);
		s.register("LOAD_04", BusinessServer.BASE, ops::scan);
		s.register("LOAD_08", BusinessServer.BASE, ops::undoScan);
		s.register("LOAD_05", BusinessServer.BASE, ops::finish);
		s.register("LOAD_06", BusinessServer.BASE, ops::submit);
		s.register("LOAD_12", BusinessServer.BASE, ops::delete);
	}

	private BusinessServer server;

	/** LOAD_01: the open (LOADING) tasks of the user's transfer centre (GetLoadTaskEntity). */
	private JsonNode taskList(Call c) {
		String dept = server.userDept(c);
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode t : load().path("tasks")) {
			if (dept.equals(text(t, "deptCode")) && "LOADING".equals(text(t, "status"))) {
				ObjectNode o = out.addObject();
				for (String f : new String[] { "taskCode", "truckCode", "platformCode", "status" }) {
					o.put(f, text(t, f));
				}
				o.set("arrDeptCode", t.path("arrDeptCode").deepCopy());
				ArrayNode names = o.putArray("arrDeptName");
				for (JsonNode code : t.path("arrDeptCode")) {
					names.add(server.deptName(code.asText()));
				}
				o.put("deryListCode", String.valueOf(t.path("scans").size()));
			}
		}
		return out;
	}

	/** LOAD_02: creates a task, or takes over a listed one (taskCode given); answers CreateLoadTaskResult. */
	private JsonNode createTask(Call c) throws BizException {
		String truck = text(c.body, "truckCode");
		JsonNode vehicle = find(load().path("vehicles"), "truckCode", truck);
		if (vehicle == null) {
			throw new BizException("LOAD-0002", "车辆" + truck + "不存在");
		}
		JsonNode arr = c.body.path("arrDeptCode");
		if (arr.size() == 0) {
			throw new BizException("LOAD-0002", "目的站不能为空");
		}
		for (JsonNode code : arr) {
			if (server.deptName(code.asText()).isEmpty()) {
				throw new BizException("LOAD-0002", "目的站" + code.asText() + "不存在");
			}
		}
		if (text(c.body, "platformCode").isEmpty()) {
			throw new BizException("LOAD-0002", "月台号不能为空");
		}
		if (c.body.path("userCodes").size() == 0) {
			throw new BizException("LOAD-0002", "装车人员不能为空");
		}
		String code = text(c.body, "taskCode");
		ObjectNode task;
		if (code.isEmpty()) {
			task = null;
		} else {
			task = openTask(code);
			if (!"LOADING".equals(text(task, "status"))) {
				throw new BizException("LOAD-0002", "装车任务" + code + "已完成,不能再领取");
			}
		}
		for (JsonNode t : load().path("tasks")) {
			if (t != task && truck.equals(text(t, "truckCode")) && !"SUBMITTED".equals(text(t, "status"))) {
				throw new BizException("LOAD-0002", "车辆" + truck + "已在装车任务" + text(t, "taskCode") + "中");
			}
		}
		String user = BusinessServer.text(c.pdaInfo, "userCode");
		if (task == null) {
			task = load().withArrayProperty("tasks").addObject();
			int seq = load().path("taskSeq").asInt(load().path("tasks").size()) + 1;
			load().put("taskSeq", seq);
			code = "ZC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq);
			task.put("taskCode", code);
			task.put("deptCode", server.userDept(c));
			task.put("status", "LOADING");
			task.put("createUser", user);
			task.put("createTime", BusinessServer.now());
			task.putArray("scans");
		}
		for (String f : new String[] { "truckCode", "platformCode", "loadType", "transitGoodsType" }) {
			task.put(f, text(c.body, f));
		}
		task.set("arrDeptCode", arr.deepCopy());
		task.set("userCodes", c.body.path("userCodes").deepCopy());
		ObjectNode ret = BusinessServer.JSON.createObjectNode();
		ret.put("taskCode", code);
		ret.put("createUser", text(task, "createUser").isEmpty() ? user : text(task, "createUser"));
		for (String f : new String[] { "ratedLoad", "ratedVolume", "alartLoadRate", "gravityLimit",
				"expressConvertParameter" }) {
			ret.put(f, vehicle.path(f).asDouble());
		}
		return ret;
	}

	/** LOAD_03 / LOAD_REF_EXP_LIST: waybills in stock for the task's destinations (LoadCrgDetail). */
	private JsonNode goods(Call c, boolean express) throws BizException {
		ObjectNode task = openTask(text(c.body, "taskCode"));
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode w : waiting(task, load().path("waybills"))) {
			if (w.path("express").asBoolean() != express) {
				continue;
			}
			ObjectNode o = ((ObjectNode) w).deepCopy();
			o.remove("express");
			o.remove("deptCode");
			o.remove("loadedBy");
			o.put("taskCode", text(task, "taskCode"));
			o.put("acctDeptName", server.deptName(text(w, "acctDeptCode")));
			o.put("arrDeptName", server.deptName(text(w, "arrDeptCode")));
			int loaded = 0;
			for (JsonNode s : task.path("scans")) {
				if (text(w, "wblCode").equals(text(s, "wblCode"))) {
					loaded++;
				}
			}
			o.put("loadPieces", loaded);
			out.add(o);
		}
		return out;
	}

	/** LOAD_REF_PACK_LIST: transfer packages for the task's destinations (RfshLoadPackageResEntity, all text). */
	private JsonNode packages(Call c) throws BizException {
		ObjectNode task = openTask(text(c.body, "taskCode"));
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode p : waiting(task, load().path("packages"))) {
			ObjectNode o = out.addObject();
			o.put("taskCode", text(task, "taskCode"));
			o.put("wblCode", text(p, "packageNo"));
			for (String f : PACKAGE_FIELDS) {
				o.put(f, text(p, f));
			}
			o.put("arrDeptCode", text(p, "arrDeptCode"));
			o.put("arrDeptName", server.deptName(text(p, "arrDeptCode")));
			o.put("acctDeptName", server.deptName(text(p, "acctDeptCode")));
		}
		return out;
	}

	/**
	 * LOAD_04: a scanned waybill label or package (LoadScanEntity), kept with the task; echoes the id.
	 * Queued scans are never refused (a refusal would be resent for ever): one for a task that is not
	 * open is kept apart, in orphanScans.
	 */
	private JsonNode scan(Call c) {
		String id = text(c.body, "id");
		ArrayNode scans = queuedTo(c).withArrayProperty("scans");
		for (int i = 0; i < scans.size(); i++) {
			if (id.equals(text(scans.get(i), "id"))) {
				scans.remove(i--);
			}
		}
		ObjectNode s = scans.addObject();
		for (String f : new String[] { "id", "taskCode", "wblCode", "labelCode", "ifPackage", "scanStatus", "scanTime" }) {
			s.put(f, text(c.body, f));
		}
		s.put("userCode", BusinessServer.text(c.pdaInfo, "userCode"));
		return TextNode.valueOf(id);
	}

	/** LOAD_08: undoes the scan of that waybill label or package; echoes the id. */
	private JsonNode undoScan(Call c) {
		ObjectNode task = queuedTo(c);
		ArrayNode scans = task.withArrayProperty("scans");
		for (int i = scans.size() - 1; i >= 0; i--) {
			JsonNode s = scans.get(i);
			if (text(c.body, "wblCode").equals(text(s, "wblCode")) && text(c.body, "labelCode").equals(text(s, "labelCode"))) {
				scans.remove(i);
				break;
			}
		}
		ObjectNode undo = task.withArrayProperty("undone").addObject();
		undo.put("id", text(c.body, "id"));
		undo.put("wblCode", text(c.body, "wblCode"));
		undo.put("labelCode", text(c.body, "labelCode"));
		return TextNode.valueOf(text(c.body, "id"));
	}

	/** LOAD_05: ends the loading of a task that has scans; echoes the request id. */
	private JsonNode finish(Call c) throws BizException {
		ObjectNode task = unsubmitted(c);
		if (task.path("scans").size() == 0) {
			throw new BizException("LOAD-0005", "装车任务" + text(task, "taskCode") + "没有扫描记录,不能完成");
		}
		if ("LOADING".equals(text(task, "status"))) {
			task.put("status", "FINISHED");
			task.put("finishTime", BusinessServer.now());
		}
		return TextNode.valueOf(text(c.body, "id"));
	}

	/** LOAD_06: submits a finished task; what it scanned leaves the stock lists. */
	private JsonNode submit(Call c) throws BizException {
		ObjectNode task = unsubmitted(c);
		if (!"FINISHED".equals(text(task, "status"))) {
			throw new BizException("LOAD-0006", "装车任务" + text(task, "taskCode") + "未完成,不能提交");
		}
		String code = text(task, "taskCode");
		for (JsonNode s : task.path("scans")) {
			boolean pack = "Y".equals(text(s, "ifPackage"));
			JsonNode goods = find(load().path(pack ? "packages" : "waybills"), pack ? "packageNo" : "wblCode",
					text(s, "wblCode"));
			if (goods != null) {
				((ObjectNode) goods).put("loadedBy", code);
			}
		}
		task.put("status", "SUBMITTED");
		task.put("submitTime", BusinessServer.now());
		task.put("isForceSmt", text(c.body, "isForceSmt"));
		return null;
	}

	/** LOAD_12: deletes a task nothing was scanned for. */
	private JsonNode delete(Call c) throws BizException {
		ObjectNode task = unsubmitted(c);
		if (task.path("scans").size() > 0) {
			throw new BizException("LOAD-0012", "装车任务" + text(task, "taskCode") + "已有扫描记录,不能删除");
		}
		ArrayNode tasks = load().withArrayProperty("tasks");
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i) == task) {
				tasks.remove(i);
				break;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ state helpers

	private ObjectNode load() {
		return server.state().withObjectProperty("transitLoad");
	}

	private ObjectNode openTask(String code) throws BizException {
		ObjectNode task = (ObjectNode) find(load().path("tasks"), "taskCode", code);
		if (task == null) {
			throw new BizException("LOAD-0001", "装车任务" + code + "不存在");
		}
		return task;
	}

	private ObjectNode unsubmitted(Call c) throws BizException {
		ObjectNode task = openTask(text(c.body, "taskCode"));
		if ("SUBMITTED".equals(text(task, "status"))) {
			throw new BizException("LOAD-0001", "装车任务" + text(task, "taskCode") + "已提交");
		}
		return task;
	}

	/** The open task a queued scan belongs to, else the holder of orphan scans. */
	private ObjectNode queuedTo(Call c) {
		JsonNode task = find(load().path("tasks"), "taskCode", text(c.body, "taskCode"));
		if (task == null || "SUBMITTED".equals(text(task, "status"))) {
			return load().withObjectProperty("orphanScans");
		}
		return (ObjectNode) task;
	}

	/** Goods in stock at the task's centre for one of its destinations, not loaded by another task. */
	private static ArrayNode waiting(JsonNode task, JsonNode goods) {
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode g : goods) {
			String loadedBy = text(g, "loadedBy");
			boolean toDest = false;
			for (JsonNode code : task.path("arrDeptCode")) {
				toDest |= code.asText().equals(text(g, "arrDeptCode"));
			}
			if (toDest && text(task, "deptCode").equals(text(g, "deptCode"))
					&& (loadedBy.isEmpty() || loadedBy.equals(text(task, "taskCode")))) {
				out.add(g);
			}
		}
		return out;
	}


	private static String text(JsonNode node, String field) {
		return BusinessServer.text(node, field);
	}
}
