/*
 * Stand-in for the business server's pick-up order services: the orders waiting for a courier
 * (seed key "pickupOrders": {courier, ggVerifyCode, ggPayStatus, order{...as the app reads it}}),
 * the pull (ACCT_20) and its acknowledgements (ACCT_60 received / revoked, ACCT_57 being picked
 * up), return and forward (ACCT_61), the couriers an order can go to (ACCT_59), the 裹裹 checks
 * (ACCT_63 code returned?, ACCT_54 code entry, POD_01 payment), finishing acceptance (ACCT_09),
 * and three calls of the billing screens that sit with these: coupon release (ACCT_11, seed key
 * "coupons"), the return-goods lookup (ACCT_45, seed key "returnGoods") and the billing flow count
 * (OCB_04). What the app sends is kept under received.* and in the orders themselves.
 */
package com.brilarix.stub.server;

import static com.brilarix.stub.server.BusinessServer.text;

import com.brilarix.stub.server.BusinessServer.BizException;
import com.brilarix.stub.server.BusinessServer.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

final class OrdersOps {

	/** state of an order on the server: sent to no PDA yet, received by one, being picked up. */
	private static final String WAIT = "WAIT";

	private OrdersOps() {
	}

	static void register(BusinessServer s) {
		String b = BusinessServer.BASE;
		s.register("ACCT_20", b, c -> pull(s, c));
		s.register("ACCT_60", b, c -> ack(s, c, "PDA_ACCEPT", "REVOCATIONPDA"));
		s.register("ACCT_57", b, c -> ack(s, c, "PICKUPING"));
		s.register("ACCT_61", b, c -> returnOrForward(s, c));
		s.register("ACCT_59", b, c -> couriers(s, c));
		s.register("ACCT_63", b, c -> ggCheck(s, c));
		s.register("ACCT_54", b, c -> ggCode(s, c));
		s.register("POD_01", b, c -> ggPayment(s, c));
		s.register("ACCT_09", b, c -> finishAccept(s, c));
		s.register("ACCT_11", b, c -> couponRelease(s, c));
		s.register("ACCT_45", b, c -> returnGoods(s, c));
		s.register("OCB_04", b, c -> flow(s, c));
	}

	/** ACCT_20: the orders of the courier (pdaInfo.userCode) no PDA has acknowledged yet. */
	private static JsonNode pull(BusinessServer s, Call c) {
		String user = text(c.pdaInfo, "userCode");
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode o : s.state().path("pickupOrders")) {
			if (!user.isEmpty() && user.equals(text(o, "courier"))) {
				boolean revoked = "REVOCATION".equals(text(o.path("order"), "orderStatus"));
				String st = state(o);
				if (revoked ? !"REVOCATIONPDA".equals(st) : WAIT.equals(st)) {
					out.add(o.path("order").deepCopy());
				}
			}
		}
		return out;
	}

	/** ACCT_60 / ACCT_57: the courier's PDA reports the order's state (SendAcceptRequestEntity). */
	private static JsonNode ack(BusinessServer s, Call c, String... allowed) throws BizException {
		String status = text(c.body, "orderStatus");
		if (!java.util.Arrays.asList(allowed).contains(status)) {
			throw new BizException("ACCT-0001", c.operType + "不接受订单状态:" + status);
		}
		ObjectNode o = own(s, c, text(c.body, "orderCode"));
		o.put("state", status);
		o.put("stateTime", text(c.body, "scanTime").trim());
		log(s, c, "orderStates");
		return TextNode.valueOf(status);
	}

	/**
	 * ACCT_61: ORDER_RETURN takes the order off the courier (it goes back to dispatch, or fails);
	 * ORDER_FORWARD hands it to another courier, whose next pull brings it with fromDriver set.
	 * A replayed request (same id) is answered again without a second change.
	 */
	private static JsonNode returnOrForward(BusinessServer s, Call c) throws BizException {
		String id = text(c.body, "id");
		ArrayNode done = s.state().withObjectProperty("received").withArrayProperty("orderReturns");
		for (JsonNode d : done) {
			if (!id.isEmpty() && id.equals(text(d.path("body"), "id"))) {
				return TextNode.valueOf(id);
			}
		}
		String user = text(c.pdaInfo, "userCode");
		ObjectNode o = own(s, c, text(c.body, "orderCode"));
		ObjectNode order = (ObjectNode) o.path("order");
		String opt = text(c.body, "optState");
		if ("ORDER_RETURN".equals(opt)) {
			String reason = text(c.body, "backReason");
			if (reason.isEmpty()) {
				throw new BizException("ACCT-0002", "退回原因不能为空");
			}
			if ("ELSE_REASON".equals(reason) && text(c.body, "remark").trim().isEmpty()) {
				throw new BizException("ACCT-0002", "其他原因需填写备注");
			}
			o.put("courier", "");
			o.put("returnedBy", user);
			o.put("returnReason", reason);
		} else if ("ORDER_FORWARD".equals(opt)) {
			String to = text(c.body, "forwardDriverCode");
			JsonNode acc = account(s, to);
			if (acc == null || !"COURIER".equalsIgnoreCase(text(acc, "userType")) || to.equals(user)) {
				throw new BizException("ACCT-0003", "转发的快递员不存在:" + to);
			}
			o.put("courier", to);
			order.put("fromDriverCode", user);
			order.put("fromDriverName", text(account(s, user), "userName"));
		} else {
			throw new BizException("ACCT-0004", "未知的订单操作:" + opt);
		}
		o.put("state", "ORDER_FORWARD".equals(opt) ? WAIT : text(c.body, "orderStatus"));
		o.put("stateTime", text(c.body, "scanTime"));
		log(s, c, "orderReturns");
		return TextNode.valueOf(id);
	}

	/** ACCT_59: the other couriers of the requester's transfer centre. */
	private static JsonNode couriers(BusinessServer s, Call c) {
		String user = text(c.pdaInfo, "userCode");
		String centre = text(account(s, user), "bigDeptCode");
		ArrayNode out = BusinessServer.JSON.createArrayNode();
		for (JsonNode acc : s.state().path("accounts")) {
			String code = text(acc, "userCode");
			if ("COURIER".equalsIgnoreCase(text(acc, "userType")) && !code.equals(user)
					&& centre.equals(text(acc, "bigDeptCode"))) {
				out.addObject().put("driverCode", code).put("driverName", text(acc, "userName"));
			}
		}
		return out;
	}

	/** ACCT_63: has the customer's 裹裹 code for this channel number come back yet? */
	private static JsonNode ggCheck(BusinessServer s, Call c) throws BizException {
		String channel = text(c.body, "channelNumber");
		ObjectNode o = byChannel(s, channel);
		ObjectNode r = BusinessServer.JSON.createObjectNode();
		r.put("isReturn", o.path("ggVerified").asBoolean() ? "Y" : "N");
		r.put("channelNumber", channel);
		return r;
	}

	/** ACCT_54: the code the courier got from the customer (GGCodeEntity). */
	private static JsonNode ggCode(BusinessServer s, Call c) throws BizException {
		ObjectNode o = byChannel(s, text(c.body, "logisticNo"));
		if (!text(o, "ggVerifyCode").equals(text(c.body, "verifyCode"))) {
			throw new BizException("ACCT-0005", "验证码错误");
		}
		o.put("ggVerified", true);
		log(s, c, "ggCodes");
		return TextNode.valueOf("true");
	}

	/** POD_01: how the 裹裹 customer paid (VerifyPaymentResponse). */
	private static JsonNode ggPayment(BusinessServer s, Call c) {
		String lp = text(c.body, "lpCode");
		ObjectNode r = BusinessServer.JSON.createObjectNode();
		ObjectNode o;
		try {
			o = byChannel(s, lp);
		} catch (BizException e) {
			return r.put("success", "false").put("message", e.getMessage());
		}
		r.put("success", "true").put("message", "");
		ObjectNode d = r.putArray("data").addObject();
		d.put("lpCode", lp);
		d.put("taskId", text(o.path("order"), "orderCode"));
		d.put("deliveryCpUserId", text(o, "courier"));
		d.put("payStatus", text(o, "ggPayStatus"));
		return r;
	}

	/** ACCT_09: the courier ends today's pick-up (ReqFinshedAccEntity). */
	private static JsonNode finishAccept(BusinessServer s, Call c) throws BizException {
		if (text(c.body, "acctFinishTime").isEmpty()) {
			throw new BizException("ACCT-0006", "完成接货时间为空");
		}
		String user = text(c.pdaInfo, "userCode");
		int open = 0;
		for (JsonNode o : s.state().path("pickupOrders")) {
			if (user.equals(text(o, "courier")) && !"REVOCATION".equals(text(o.path("order"), "orderStatus"))) {
				open++;
			}
		}
		log(s, c, "acctFinish").put("openOrders", open);
		return null;
	}

	/** ACCT_11: gives back a coupon a bill took (CouponCancellResponseEntity). */
	private static JsonNode couponRelease(BusinessServer s, Call c) {
		String code = text(c.body, "couponCode");
		ObjectNode r = BusinessServer.JSON.createObjectNode();
		for (JsonNode cp : s.state().path("coupons")) {
			if (!code.isEmpty() && code.equals(text(cp, "couponCode"))) {
				if (text(cp, "usedBy").isEmpty()) {
					return r.put("isCanAntiUse", "0").put("reason", "优惠券未被使用:" + code);
				}
				((ObjectNode) cp).put("usedBy", "");
				log(s, c, "couponReleases");
				return r.put("isCanAntiUse", "1").put("reason", "");
			}
		}
		return r.put("isCanAntiUse", "0").put("reason", "优惠券不存在:" + code);
	}

	/** ACCT_45: the return-goods request registered for an original waybill (BackOrder). */
	private static JsonNode returnGoods(BusinessServer s, Call c) throws BizException {
		String wbl = text(c.body, "wayBillCode");
		for (JsonNode r : s.state().path("returnGoods")) {
			if (!wbl.isEmpty() && wbl.equals(text(r, "wayBillCode"))) {
				ObjectNode out = r.deepCopy();
				out.remove("wayBillCode");
				return out;
			}
		}
		throw new BizException("ACCT-0007", "运单" + wbl + "没有退货申请");
	}

	/** OCB_04: a billing flow record (ExcpEntity: mobilephone = waybill, truckCode = order). */
	private static JsonNode flow(BusinessServer s, Call c) throws BizException {
		String uuid = text(c.body, "uuid");
		if (uuid.isEmpty()) {
			throw new BizException("OCB-0001", "流水号为空");
		}
		log(s, c, "flows");
		return TextNode.valueOf(uuid);
	}

	// ------------------------------------------------------------------ helpers

	private static String state(JsonNode o) {
		String st = text(o, "state");
		return st.isEmpty() ? WAIT : st;
	}

	/** The order, which must be the requester's. */
	private static ObjectNode own(BusinessServer s, Call c, String orderCode) throws BizException {
		for (JsonNode o : s.state().path("pickupOrders")) {
			if (!orderCode.isEmpty() && orderCode.equals(text(o.path("order"), "orderCode"))) {
				if (!text(c.pdaInfo, "userCode").equals(text(o, "courier"))) {
					throw new BizException("ACCT-0008", "订单" + orderCode + "不属于当前快递员");
				}
				return (ObjectNode) o;
			}
		}
		throw new BizException("ACCT-0009", "订单不存在:" + orderCode);
	}

	private static ObjectNode byChannel(BusinessServer s, String channel) throws BizException {
		for (JsonNode o : s.state().path("pickupOrders")) {
			if (!channel.isEmpty() && channel.equals(text(o.path("order"), "channelNumber"))) {
				return (ObjectNode) o;
			}
		}
		throw new BizException("ACCT-0010", "未查询到裹裹订单:" + channel);
	}

	private static JsonNode account(BusinessServer s, String userCode) {
		for (JsonNode acc : s.state().path("accounts")) {
			if (userCode.equals(text(acc, "userCode"))) {
				return acc;
			}
		}
		return null;
	}

	private static ObjectNode log(BusinessServer s, Call c, String name) {
		ObjectNode r = s.state().withObjectProperty("received").withArrayProperty(name).addObject();
		r.put("operType", c.operType);
		r.put("userCode", text(c.pdaInfo, "userCode"));
		r.put("time", BusinessServer.now());
		r.set("body", c.body);
		return r;
	}
}
