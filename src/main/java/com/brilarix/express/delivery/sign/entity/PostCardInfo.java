/*
 * Adds an id to the inherited billing card-payment fields; the parent is named in full because it
 * shares the simple name PostCardInfo.
 */
package com.brilarix.express.delivery.sign.entity;

/**
 * DERY_14 请求：派送收款的刷卡信息。与开单收款的刷卡信息相同，另带上传用的主键。
 */
public class PostCardInfo extends com.brilarix.express.accept.billing.entity.PostCardInfo {

	private static final long serialVersionUID = -1567914519465641100L;

	private String id;	// 主键

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
