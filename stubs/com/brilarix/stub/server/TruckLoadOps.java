/*
 * Stand-in for the business server's delivery truck-loading service (couriers, delivery.truckload):
 * LOAD_15 creates a task for the courier's department, LOAD_18 takes a queued label scan (echoing
 * its id), LOAD_19 revokes a scanned label, EXP_LOAD_SUBCHECK tells whether the task holds
 * parent/child waybills, LOAD_17 submits the task. State: "truckLoad" (taskSeq, tasks with their
 * scans). A label loads when its waybill exists (a delivery task's waybill, a seed bill or a bill
 * the app submitted); any other label comes back from LOAD_17 as an exception and the task stays open.
 */
package com.brilarix.stub.server;

import static com.brilarix.stub.server.BusinessServer.find;

import static com.brilarix.stub.server.BusinessServer.text;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TruckLoadOps {

	private final BusinessServer server;

	private TruckLoadOps(BusinessServer server) {
		this.server = server;
	}

	static void register(BusinessServer s) {
		TruckLoadOps ops = new TruckLoadOps(s);
		s.register("LOAD_15", BusinessServer.BASE, ops::create);
		s.register("LOAD_18", BusinessServer.BASE, ops::scan);
		s.register("LOAD_19", BusinessServer.BASE, ops::revoke);
		s.register("EXP_LOAD_SUBCHECK", BusinessServer.BASE, ops::parentChild);
		s.register("LOAD_17", BusinessServer.BASE, ops::submit);
	}

	/** LOAD_15: a new task (CreateLoadTaskEntity) for a known department; answers its code. */
	private JsonNode create(Call c) throws BizException {
		String org = text(c.body, "orgCode");
		if (find(server.state().path("departments"), "deptCode", org) == null) {
			throw new BizException("LOAD-1501", "出发部门" + org + "不存在");
		}
		if (text(c.body, "deliveryCode").isEmpty() || text(c.body, "truckCode").isEmpty()) {
			throw new BizException("LOAD-1502", "接送货员和车牌号不能为空");
		}
		int seq = load().path("taskSeq").asInt() + 1;
		load().put("taskSeq", seq);
		String code = "KDZC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq);
		ObjectNode task = load().withArrayProperty("tasks").addObject();
		task.put("taskCode", code);
		for (String f : new String[] { "userCode", "deliveryCode", "truckCode", "platformCode", "orgCode" }) {
			task.put(f, text(c.body, f));
		}
		task.put("status", "LOADING");
		task.put("createTime", BusinessServer.now());
		task.putArray("scans");
		ObjectNode ret = BusinessServer.JSON.createObjectNode();
		ret.put("taskCode", code);
		return ret;
	}

	/**
	 * LOAD_18: a queued label scan (LoadScanEntity), kept with its task; echoes the id. Queued
	 * records are never refused (they would be resent for ever): one for no open task goes to orphanScans.
	 */
	private JsonNode scan(Call c) {
		String id = text(c.body, "id");
		JsonNode task = find(load().path("tasks"), "taskCode", text(c.body, "taskCode"));
		ObjectNode holder = task == null || !"LOADING".equals(text(task, "status")) ? load().withObjectProperty("orphanScans")
				: (ObjectNode) task;
		ArrayNode scans = holder.withArrayProperty("scans");
		for (int i = 0; i < scans.size(); i++) {
			if (id.equals(text(scans.get(i), "id"))) {
				scans.remove(i--);
			}
		}
		ObjectNode s = scans.addObject();
		for (String f : new String[] { "id", "taskCode", "wblCode", "labelCode", "scanTime", "scanUser", "scanStatus" }) {
			s.put(f, text(c.body, f));
		}
		return TextNode.valueOf(id);
	}

	/** LOAD_19: takes a label (RevokeScanReqEntity: waybill + serial) out of an open task. */
	private JsonNode revoke(Call c) throws BizException {
		ObjectNode task = openTask(c);
		String label = label(text(c.body, "wblCode"), text(c.body, "labelCode"));
		ArrayNode scans = task.withArrayProperty("scans");
		for (int i = 0; i < scans.size(); i++) {
			JsonNode s = scans.get(i);
			if (label.equals(label(text(s, "wblCode"), text(s, "labelCode")))) {
				scans.remove(i);
				ObjectNode r = task.withArrayProperty("revoked").addObject();
				r.put("id", text(c.body, "id"));
				r.put("label", label);
				r.put("scanTime", text(c.body, "scanTime"));
				return null;
			}
		}
		throw new BizException("LOAD-1901", "标签" + label + "未装车或扫描尚未上传");
	}

	/** EXP_LOAD_SUBCHECK: the parent waybills of the task's parent/child waybills, then "Y"; else "N". */
	private JsonNode parentChild(Call c) throws BizException {
		ObjectNode task = openTask(c);
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode s : task.path("scans")) {
			JsonNode d = deliveryWaybill(waybill(text(s, "wblCode")));
			String parent = text(d, "parentWaybillNo");
			boolean listed = false;
			for (JsonNode p : out) {
				listed |= p.asText().equals(parent);
			}
			if (!parent.isEmpty() && !listed) {
				out.add(parent);
			}
		}
		out.add(out.size() > 0 ? "Y" : "N");
		return out;
	}

	/**
	 * LOAD_17: submits the task (CreateLoadTaskEntity with confirmFlag). Labels of unknown waybills
	 * come back as exceptions (ErrorLableEntity) and the task stays open; otherwise it is submitted.
	 */
	private JsonNode submit(Call c) throws BizException {
		ObjectNode task = openTask(c);
		if (task.path("scans").size() == 0) {
			throw new BizException("LOAD-1702", "装车任务" + text(task, "taskCode") + "没有扫描记录");
		}
		ArrayNode errors = BusinessServer.JSON.createArrayNode();
		for (JsonNode s : task.path("scans")) {
			String wbl = waybill(text(s, "wblCode"));
			if (!exists(wbl)) {
				errors.addObject().put("waybillCode", wbl).put("labelCode", text(s, "labelCode"))
						.put("reason", "运单" + wbl + "不存在");
			}
		}
		task.set("exceptions", errors);
		if (errors.size() == 0) {
			task.put("status", "SUBMITTED");
			task.put("confirmFlag", text(c.body, "confirmFlag"));
			task.put("submitTime", BusinessServer.now());
		}
		return errors;
	}

	// ------------------------------------------------------------------ state helpers

	private ObjectNode load() {
		return server.state().withObjectProperty("truckLoad");
	}

	private ObjectNode openTask(Call c) throws BizException {
		String code = text(c.body, "taskCode");
		JsonNode task = find(load().path("tasks"), "taskCode", code);
		if (task == null) {
			throw new BizException("LOAD-1701", "装车任务" + code + "不存在");
		}
		if (!"LOADING".equals(text(task, "status"))) {
			throw new BizException("LOAD-1701", "装车任务" + code + "已提交");
		}
		return (ObjectNode) task;
	}

	/** The waybill of a scan: its wblCode is the 10-digit waybill, or the whole 14-digit label. */
	private static String waybill(String wblCode) {
		return wblCode.length() > 10 ? wblCode.substring(0, 10) : wblCode;
	}

	private static String label(String wblCode, String serial) {
		return waybill(wblCode) + (wblCode.length() > 10 ? wblCode.substring(10) : serial);
	}

	/** A waybill of the delivery tasks, a seed bill or a bill the app submitted (ACCT_17). */
	private boolean exists(String wbl) {
		if (deliveryWaybill(wbl) != null || find(server.state().path("assist").path("bills"), "wblCode", wbl) != null) {
			return true;
		}
		for (JsonNode q : server.state().path("received").path("queued").path("ACCT_17")) {
			if (wbl.equals(text(q.path("body"), "wblCode"))) {
				return true;
			}
		}
		return false;
	}

	private JsonNode deliveryWaybill(String wbl) {
		for (JsonNode task : server.state().path("deliveryTasks")) {
			JsonNode d = find(task.path("details"), "wblCode", wbl);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

}
