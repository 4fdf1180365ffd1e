/*
 * Pairs two strings that already contain JSON, device info and business body. The envelope embeds
 * them as text, not as nested objects.
 */
package com.brilarix.express.common.entity;

/**
 * 单条请求数据：pdaInfo和body都是JSON文本
 */
public class ReqJsonData {
	// 设备信息JSON
	private String pdaInfo;
	// 业务实体JSON
	private String body;

	public String getPdaInfo() {
		return pdaInfo;
	}

	public void setPdaInfo(String pdaInfo) {
		this.pdaInfo = pdaInfo;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
