/*
 * Implements IOrderManager by passing lookups and field updates to an OrderListDao and sending
 * order moves and status reports to the server. transferOrder first marks the order locally, then
 * posts either a return or a forward request to ACCT_61 and reports the outcome as a string
 * instead of throwing. Status reports reuse DropOrderService.returnOrderStatus on a new thread.
 */
package com.brilarix.express.accept.neworder.service;

import android.os.Looper;

import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.neworder.dao.OrderListDao;
import com.brilarix.express.accept.neworder.dao.OrderListDaoImpl;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.entity.ReturnOrderRequestEntity;
import com.brilarix.express.accept.neworder.entity.TransferOrderRequestEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderManagerImpl implements IOrderManager {

	OrderListDao dao = new OrderListDaoImpl();
	DropOrderService service = new DropOrderService();
	/**
	 * Read once when the manager is built; returnOrderStatus uses this copy, while both send
	 * methods read the property again on each call.
	 */
	String truncode = PropertieUtils
			.getProperties("loginInfo.truckCode");

	@Override
	public OrderEntity queryOrderByNum(String orderNum) {
		return dao.queryOrderByNum(orderNum);
	}

	@Override
	public List<Map<String, Object>> getUntreatedOrderList() {
		return dao.getUntreatedOrderList();
	}

	@Override
	public String transferOrder(OrderEntity or,int optType) {
		// The local update happens before the send, so the order stays stored as moved even when
		// the post fails.
		or.setStatus(3);
		or.setReturnTime(DateUtils.convertDateToString(new Date()));
		dao.updateOrderForTransfer(or,optType);
		// optType 0 builds a return request, and any other value builds a forward request.
		return optType==0?sendReturnData(or):sendTransferData(or);
	}

	private String sendTransferData(OrderEntity or) {
		TransferOrderRequestEntity req = new TransferOrderRequestEntity();
		req.setTruckCode(PropertieUtils
				.getProperties("loginInfo.truckCode"));
		req.setOrderCode(or.getOrderCode());
		req.setBackReason(or.getReturnReason());
		// A forward always sends AGAIN_PICKUP with optState ORDER_FORWARD and the driver to
		// forward to.
		req.setOrderStatus("AGAIN_PICKUP");
		req.setScanTime(or.getReturnTime());
		req.setId(UUIDUtils.getUUID());
		req.setScanFlag("1");
		req.setOrderType(or.getOrderType());
		req.setRemark(or.getRemark());
		req.setOptState("ORDER_FORWARD");

		req.setForwardDriverCode(or.getForwardDriverCode());
		req.setForwardDriverName(or.getForwardDriverName());
		String s;
		// Only a post that does not throw yields "success"; any exception becomes a returned
		// message carrying its text.
		try {
			NetWorkUtils.postDataByaSync(req.getId(), "ACCT_61", req);
			s = "success";
		} catch (PdaException e) {
			MyLog.e("OrderManagerImpl.sendReturnData", e.getMessage());
			s = "订单退会中发生异常：" + e.getMessage();
		} catch (Exception e) {
			MyLog.e("OrderManagerImpl.sendReturnData", e.getMessage());
			s = "订单退会中发生异常：" + e.getMessage();
		}
		return s;
	}

	private String sendReturnData(OrderEntity or) {
		ReturnOrderRequestEntity req = new ReturnOrderRequestEntity();
		req.setTruckCode(PropertieUtils
				.getProperties("loginInfo.truckCode"));
		req.setOrderCode(or.getOrderCode());
		String mid = or.getReturnReason();
		req.setBackReason(mid);
		// These three reasons report PICKUP_FAILURE, so "REQUIRE_DELAY" gives PICKUP_FAILURE; any
		// other reason, null included, gives AGAIN_PICKUP.
		if ("CANCEL_REPEAT_ORDERS".equals(mid)
				|| "REFUSE_CONTRABAND".equals(mid)
				|| "REQUIRE_DELAY".equals(mid)) {
			req.setOrderStatus("PICKUP_FAILURE");
		} else {
			req.setOrderStatus("AGAIN_PICKUP");
		}
		req.setScanTime(or.getReturnTime());
		req.setId(UUIDUtils.getUUID());
		req.setScanFlag("1");
		req.setOrderType(or.getOrderType());
		req.setRemark(or.getRemark());
		req.setOptState("ORDER_RETURN");

		String s;
		try {
			NetWorkUtils.postDataByaSync(req.getId(), "ACCT_61", req);
			s = "success";
		} catch (PdaException e) {
			MyLog.e("OrderManagerImpl.sendReturnData", e.getMessage());
			s = "订单退会中发生异常：" + e.getMessage();
		} catch (Exception e) {
			MyLog.e("OrderManagerImpl.sendReturnData", e.getMessage());
			s = "订单退会中发生异常：" + e.getMessage();
		}
		return s;
	}

	@Override
	public void updateField(String field, String orderNum, String value) {
		dao.updateField(field, orderNum, value);
	}

	@Override
	public void returnOrderStatus(final OrderEntity en, final int status) {
		// Runs off the calling thread, so the network work stays away from the UI thread and the
		// method returns at once. Looper.prepare gives this thread a message queue. The looper is
		// quit before Looper.loop, so the loop returns and the thread ends.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				service.returnOrderStatus(en, status, truncode);
				// Status 2 also marks the order as read, after the report attempt.
				if(status == 2){
					// 它是已阅读和未阅读的一个标识
					dao.updateOrderhasRead(en.getOrderCode());//修改订单的阅读状态
				}
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	@Override
	public void updateToBilling(ToSubmitBillingEntity en) {
		dao.updateToBilling(en);
	}

	@Override
	public void changeServerState(String ordernumber) {
		dao.changeServerState(ordernumber);
	}

	@Override
	public String queryWayBillType(String ordernumber) {
		CModuleDA cModuleDA = new CModuleDA();
		// 转义单引号，防止SQL注入
		String safeNumber = ordernumber == null ? null : ordernumber.replace("'", "''");
		String sql = "SELECT waybillType FROM " +
					"T_PDAM_ORDER_DETAIL" + 
					" WHERE " + 
					"ordercode" + 
					"=" + 
					"'" + safeNumber + "'";
		
		String retStr = cModuleDA.executeDataSelectRtnStr(sql);
		return retStr;
	}

}
