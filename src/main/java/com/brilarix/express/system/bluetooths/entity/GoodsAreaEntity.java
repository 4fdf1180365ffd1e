/*
 * Plain holder pairing a transfer-centre code with a storage-area code. LabelPrintEntity keeps a
 * list of these as the route areas for a label.
 */
package com.brilarix.express.system.bluetooths.entity;

/**
 * 路由货区:中转外场编码与库位
 */
public class GoodsAreaEntity {

	// 中转外场编码
	private String transferCode;
	// 库位
	private String goodsAreaCode;

	public String getTransferCode() {
		return transferCode;
	}

	public void setTransferCode(String transferCode) {
		this.transferCode = transferCode;
	}

	public String getGoodsAreaCode() {
		return goodsAreaCode;
	}

	public void setGoodsAreaCode(String goodsAreaCode) {
		this.goodsAreaCode = goodsAreaCode;
	}
}
