package com.brilarix.express.accept.returndeal.entity;

import java.io.Serializable;

/**
 * 〈退货处理实体〉
 */
public class ReturnDealEntity implements Serializable {

	/**
	 * Keep this value fixed so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 6054325764722849525L;

	/**
	 * The DAO uses this as the uniqueness key, and a row with an existing work order code is not
	 * inserted again.
	 */
	private String workOrderCode; //工单号
	
	private String wblCode; //运单号

	private String returnReason;  //退货原因

	private String returnType; //退货类型

	private String surveyReason; //查询原因

	/**
	 * saveReturnDeal stores "N" here, and updateReturnDealIsRead changes it to "Y".
	 */
	private String isRead; //是否已读

	private String handleStatus; //处理状态

	private String returnWay; //退货方式
	

	/**
	 * 获取工单号
	 * @return
	 * 
	 */
	
	public String getWorkOrderCode() {
		return workOrderCode;
	}

	/**
	 * 设置工单号
	 * @param workOrderCode
	 * 
	 */
	public void setWorkOrderCode(String workOrderCode) {
		this.workOrderCode = workOrderCode;
	}

	/**
	 * 获取运单号
	 * @return
	 * 
	 */
	public String getWblCode() {
		return wblCode;
	}

	/**
	 * 设置运单号
	 * @param wblCode
	 * 
	 */
	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	/**
	 * 获取退货原因
	 * @return
	 * 
	 */
	public String getReturnReason() {
		return returnReason;
	}

	/**
	 * 设置退货原因
	 * @param returnReason
	 * 
	 */
	public void setReturnReason(String returnReason) {
		this.returnReason = returnReason;
	}

	/**
	 * 获取退货类型
	 * @return
	 * 
	 */
	public String getReturnType() {
		return returnType;
	}

	/**
	 * 设置退货类型
	 * @param returnType
	 * 
	 */
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	/**
	 * 获取查询原因
	 * @return
	 * 
	 */
	public String getSurveyReason() {
		return surveyReason;
	}

	/**
	 * 设置查询原因
	 * @param surveyReason
	 * 
	 */
	public void setSurveyReason(String surveyReason) {
		this.surveyReason = surveyReason;
	}

	/**
	 * 获取是否已读
	 * @return
	 * 
	 */
	public String getIsRead() {
		return isRead;
	}

	/**
	 * 设置是否已读
	 * @param isRead
	 * 
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * 获取处理状态
	 * @return
	 * 
	 */
	public String getHandleStatus() {
		return handleStatus;
	}

	/**
	 * 设置处理状态
	 * @param handleStatus
	 * 
	 */
	public void setHandleStatus(String handleStatus) {
		this.handleStatus = handleStatus;
	}

	/**
	 * 获取退货方式
	 * @return String类型
	 */
	public String getReturnWay() {
		return returnWay;
	}

	/**
	 * 设置退货方式
	 * @param returnWay String类型
	 */
	public void setReturnWay(String returnWay) {
		this.returnWay = returnWay;
	}

}
