/*
 * Request body for fetching knowledge titles of one type, sending the local data version alongside
 * the type name, as a serializable bean with plain getters and setters.
 */
package com.brilarix.express.synthesize.knowledge.entity;

import java.io.Serializable;

/**
 * 查询知识标题请求（KNOW_TITLE）
 */
public class GetKnowledgeTitleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 本地数据版本 */
	private String version;
	/** 知识类型 */
	private String typeName;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
