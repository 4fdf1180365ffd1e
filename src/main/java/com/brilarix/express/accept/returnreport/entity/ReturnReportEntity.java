/*
 * Serializable data holder for one return report, carrying the waybill code, application and
 * return reasons, return type, phone, return way and user name through plain getters and setters
 * with no checks.
 */
package com.brilarix.express.accept.returnreport.entity;

import java.io.Serializable;

/**
 * 上报信息实体
 *
 */
public class ReturnReportEntity implements Serializable{
    
    /**
     * Fixed version id for Java serialization, since the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 运单号
     */
    private String wblCode;
    /**
     * 申请原因
     */
    private String ApplicationReason;
    /**
     * 退单原因
     */
    private String returnReason;
    /**
     * 退货类型
     */
    private String returnType;
    /**
     * 电话
     */
    private String telephone;
    /**
     * 返回方式
     */
    private String returnWay;
	public String getWblCode() {
        return wblCode;
    }
    public void setWblCode(String wblCode) {
        this.wblCode = wblCode;
    }
    public String getReturnReason() {
        return returnReason;
    }
    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }
    public String getReturnType() {
        return returnType;
    }
    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }
    public String getTelephone() {
        return telephone;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
	public String getApplicationReason() {
		return ApplicationReason;
	}
	/**
	 * The field is spelled with a capital A, but this setter and its getter still expose the
	 * property as applicationReason.
	 */
	public void setApplicationReason(String applicationReason) {
		ApplicationReason = applicationReason;
	}
	/**
	 * Declared among the accessors but otherwise an ordinary field with its own getter and setter.
	 */
	private String userName;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getReturnWay() {
		return returnWay;
	}
	/**
	 * The parameter is named returnMode but the value is stored in returnWay.
	 */
	public void setReturnWay(String returnMode) {
		this.returnWay = returnMode;
	}

}
