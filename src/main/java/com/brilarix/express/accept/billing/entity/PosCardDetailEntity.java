/*
 * Holds one card payment detail line: trade serial, invoice number and amount, all write-only
 * through setters.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 刷卡明细：一笔交易流水对应的一张运单及金额。
 */
public class PosCardDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String tradeSerialNo;
	String invoiceNo;
	/**
	 * BigDecimal keeps the amount exact; it is null until set.
	 */
	BigDecimal amount;

	public void setTradeSerialNo(String tradeSerialNo) { this.tradeSerialNo = tradeSerialNo; }
	public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
}
