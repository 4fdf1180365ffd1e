/*
 * Contract for work on a locally stored order: lookups, forwarding or returning, field updates,
 * status reports, billing updates and the waybill type. OrderManagerImpl implements it over
 * OrderListDao and DropOrderService.
 */
package com.brilarix.express.accept.neworder.service;

import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;

import java.util.List;
import java.util.Map;

public interface IOrderManager {

	// 查询订单信息
	public OrderEntity queryOrderByNum(String orderNum);

	// 获取未处理订单的列表
	public List<Map<String, Object>> getUntreatedOrderList();

	// 订单转发或者订单退回，参数optType为退货时传0转发 传1
	public String transferOrder(OrderEntity or,int optType);

	// 更新订单字段
	public void updateField(String field,String orderNum,String value);

	// 发送状态
	public void returnOrderStatus(OrderEntity en, int status);

	// 更新开单信息
	public void updateToBilling(ToSubmitBillingEntity en);
	
	//切换服务类型
	public void changeServerState(String ordernumber);
	
	//查询运单类型
	public String queryWayBillType(String ordernumber);
	
}
