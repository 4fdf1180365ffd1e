/*
 * Adds one field, the paid waybill numbers joined by "|", to everything MposResultBean carries.
 */
package com.brilarix.express.util.card;

import com.evretec.android.payservice.data.MposResultBean;

/**
 * Result of a card payment from any terminal (LANDI app, mPOS reader), sent to the screens in a
 * UI message. It carries the same fields as the mPOS result plus the paid waybill numbers.
 */
public class ConsumeResultBean extends MposResultBean {

	private static final long serialVersionUID = 1L;

	private String waybillNos;// 运单号列表, "|" 分隔

	/**
	 * Split with "\\|", because "|" is a regex metacharacter; "A|B" then gives two numbers.
	 */
	public String getWaybillNos() {
		return waybillNos;
	}

	public void setWaybillNos(String waybillNos) {
		this.waybillNos = waybillNos;
	}
}
