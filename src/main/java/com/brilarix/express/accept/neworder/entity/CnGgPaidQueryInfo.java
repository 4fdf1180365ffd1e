package com.brilarix.express.accept.neworder.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Paid-status record for one goods code and task. The fees are held as strings, so callers parse
 * them. setPayDate keeps the Date object it is given, not a copy, so later changes to that object
 * show here.
 */
public class CnGgPaidQueryInfo implements Serializable {

	/**
	 * Fixed serial id. Changing it stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -7057706592263911011L;

	/**
	 * 货物号
	 */
	String lpCode;

	/**
	 * 任务单号
	 **/
	String taskId;
	/**
	 * 取货工号
	 **/
	String deliveryCpUserId;

	/**
	 * 取货服务费
	 **/
	String deliveryServicePrice;

	/**
	 * 取货加价费
	 **/
	String deliveryPrice;

	/**
	 * 付款时间
	 **/
	Date payDate;

	/**
	 * 付款状态
	 */
	String payStatus;

	/**
	 * @return the lpCode
	 */
	public String getLpCode() {
		return lpCode;
	}

	/**
	 * @param lpCode
	 *            the lpCode to set
	 */
	public void setLpCode(String lpCode) {
		this.lpCode = lpCode;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the deliveryCpUserId
	 */
	public String getDeliveryCpUserId() {
		return deliveryCpUserId;
	}

	/**
	 * @param deliveryCpUserId
	 *            the deliveryCpUserId to set
	 */
	public void setDeliveryCpUserId(String deliveryCpUserId) {
		this.deliveryCpUserId = deliveryCpUserId;
	}

	/**
	 * @return the deliveryServicePrice
	 */
	public String getDeliveryServicePrice() {
		return deliveryServicePrice;
	}

	/**
	 * @param deliveryServicePrice
	 *            the deliveryServicePrice to set
	 */
	public void setDeliveryServicePrice(String deliveryServicePrice) {
		this.deliveryServicePrice = deliveryServicePrice;
	}

	/**
	 * @return the deliveryPrice
	 */
	public String getDeliveryPrice() {
		return deliveryPrice;
	}

	/**
	 * @param deliveryPrice
	 *            the deliveryPrice to set
	 */
	public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	/**
	 * @return the payDate
	 */
	public Date getPayDate() {
		return payDate;
	}

	/**
	 * @param payDate
	 *            the payDate to set
	 */
	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	/**
	 * @return the payStatus
	 */
	public String getPayStatus() {
		return payStatus;
	}

	/**
	 * @param payStatus
	 *            the payStatus to set
	 */
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

}
