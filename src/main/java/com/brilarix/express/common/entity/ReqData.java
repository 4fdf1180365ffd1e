/*
 * Outer request envelope. It holds a text mobile flag and a list of ReqJsonData items, and each
 * item carries its own device info and body. A single request can therefore send several records
 * at once.
 */
package com.brilarix.express.common.entity;

import java.util.List;

/**
 * 请求报文：jsonStr表单字段的内容
 */
public class ReqData {
	// 是否移动端 "Y"
	private String isMobile;
	// 请求数据，一个请求可带多条
	private List<ReqJsonData> reqData;

	public String getIsMobile() {
		return isMobile;
	}

	public void setIsMobile(String isMobile) {
		this.isMobile = isMobile;
	}

	public List<ReqJsonData> getReqData() {
		return reqData;
	}

	public void setReqData(List<ReqJsonData> reqData) {
		this.reqData = reqData;
	}

}
