/*
 * Response to a content query for one title, holding the content text and the server-side data
 * version, with no logic beyond getters and setters.
 */
package com.brilarix.express.synthesize.knowledge.entity;

import java.io.Serializable;

/**
 * 查询知识内容返回（KNOW_CONTENT）
 */
public class ReturnKnowledgeContentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 内容 */
	private String content;
	/** 服务端数据版本 */
	private String version;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
