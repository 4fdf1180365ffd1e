/*
 * Request body for fetching one knowledge entry's content, carrying the entry's title together
 * with the locally held data version, as a serializable bean with plain accessors.
 */
package com.brilarix.express.synthesize.knowledge.entity;

import java.io.Serializable;

/**
 * 查询知识内容请求（KNOW_CONTENT）
 */
public class GetKnowledgeContentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String title;
	/** 本地数据版本 */
	private String version;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
