/*
 * Groups one card payment record (trade serial, total amount, time, department, creator and
 * module) with its list of per-waybill detail lines. Every field is write-only through setters.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 刷卡信息：交易流水、金额、时间、所属部门及明细。
 */
public class PostCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String wblCode;
	String tradeSerialNo;
	/**
	 * The total is a BigDecimal, exact and null until set; nothing here checks that it equals the
	 * sum of the detail amounts.
	 */
	BigDecimal serialAmount;
	/**
	 * Held as a Date object, not as formatted text.
	 */
	Date operateTime;
	String cardDeptName;
	String cardDeptCode;
	String belongModule;
	String createUserName;
	String createUserCode;
	/**
	 * The detail list is kept by reference, so later changes to the caller's list show through.
	 */
	List<PosCardDetailEntity> posCardDetailEntitys;

	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public void setTradeSerialNo(String tradeSerialNo) { this.tradeSerialNo = tradeSerialNo; }
	public void setSerialAmount(BigDecimal serialAmount) { this.serialAmount = serialAmount; }
	public void setOperateTime(Date operateTime) { this.operateTime = operateTime; }
	public void setCardDeptName(String cardDeptName) { this.cardDeptName = cardDeptName; }
	public void setCardDeptCode(String cardDeptCode) { this.cardDeptCode = cardDeptCode; }
	public void setBelongModule(String belongModule) { this.belongModule = belongModule; }
	public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
	public void setCreateUserCode(String createUserCode) { this.createUserCode = createUserCode; }
	public void setPosCardDetailEntitys(List<PosCardDetailEntity> posCardDetailEntitys) { this.posCardDetailEntitys = posCardDetailEntitys; }
}
