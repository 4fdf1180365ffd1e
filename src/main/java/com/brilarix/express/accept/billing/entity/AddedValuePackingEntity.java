/*
 * Holds one packing-fee line as three text fields; nothing is parsed or checked here, so callers
 * convert quantity and price themselves.
 */
package com.brilarix.express.accept.billing.entity;

/**
 * 包装费项：纸箱类型、数量、单价（数量与单价为整数文本）
 */
public class AddedValuePackingEntity {
	String paperBox; // 纸箱类型
	String num; // 数量
	String price; // 单价

	public String getPaperBox() { return paperBox; }
	public void setPaperBox(String paperBox) { this.paperBox = paperBox; }
	public String getNum() { return num; }
	public void setNum(String num) { this.num = num; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
}
