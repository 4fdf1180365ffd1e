/*
 * Plain code-and-name pair for one province; ProAdapter displays proName. Unlike the request
 * entities, it is not Serializable.
 */
package com.brilarix.express.accept.ewaybill.entity;

/**
 * A province row of T_PDA_PROVINCE (ID, PROVINCE).
 */
public class ProEntity {

	private String proCode;// 省份编码
	private String proName;// 省份名称

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

}
