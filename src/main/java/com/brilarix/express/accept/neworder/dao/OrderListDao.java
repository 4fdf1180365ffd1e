/*
 * Declares the local store for pickup orders, keyed by order code. It covers reading today's
 * untreated orders and their count, saving orders received from the server, and updating a stored
 * order's status, return or transfer details, billing link and service state.
 */
package com.brilarix.express.accept.neworder.dao;

import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;

import java.util.List;
import java.util.Map;

public interface OrderListDao {

	/**
	 * 功能点：揽货
	 * <p>查询出当天的需要揽货的单
	 * @return
	 */
	List<Map<String, Object>> getUntreatedOrderList();
	/**
	 * 功能点：揽货
	 * <p>保存从服务器接收过来的揽货信息
	 */
	void saveOrder(List<OrderEntity> entitys);
	/**
	 * 通过订单号查询某一单数据
	 * @param billCode
	 * @return
	 */
	OrderEntity queryOrderByNum(String billCode);
	/**
	 * 修改订单的驳回或转单信息
	 * @param en
	 * @param type
	 */
	void updateOrderForTransfer(OrderEntity en,int type); //type : 0-->驳回；其他-->转单
	/**
	 * Sets the single column named by fieldName to value on the order identified by orderNum.
	 */
	void updateField(String fieldName,String orderNum,String value);
	/**
	 * 功能点：拨打电话，补充数据
	 * <p>下单成功后或拨打电话成功后将本地数据， 通过代码把状态由未打电话 改为 已处理，并不能保证下单成功后业务数据的正确性
	 */
	void updateOrderhasRead(String orderCode);
	/**
	 * 功能点：揽货
	 * <p>将待提交开单数据转到订单列表中 标记为已处理状态
	 * @param en
	 */
	void updateToBilling(ToSubmitBillingEntity en);
	/**
	 * 功能点：待处理揽货
	 * <p>查询待处理揽货，显示在首页
	 * @return
	 */
	int getUntreatedOrderCount();
	
	/**
	 * Returns two counts, in the same order as the two date arguments.
	 */
	int[] getOntimeOrder(String curdate,String lastdate);
	/**
	 * 改变服务的状态
	 * @param ordernumber
	 */
	void changeServerState(String ordernumber);
	/**
	 * 获取服务的状态
	 * @param ordernumber
	 */
	String getServerState(String ordernumber);
	/**
	 * 获取订单对应的服务类型
	 * @param ordernumber
	 * @return
	 */
	String getServerType(String ordernumber);
}
