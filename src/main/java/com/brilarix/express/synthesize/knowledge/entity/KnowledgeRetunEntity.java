/*
 * Response to a title query, holding the list of title rows together with the server-side data
 * version that came with it, as a serializable bean.
 */
package com.brilarix.express.synthesize.knowledge.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查询知识标题返回（KNOW_TITLE）
 */
public class KnowledgeRetunEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题列表 */
	private List<KnowledgeRetunDetail> knowledgeTitleEntityList;
	/** 服务端数据版本 */
	private String version;

	/**
	 * Returns the stored list itself, so it stays null when the response carried no list, and
	 * changes to the returned list change this entity.
	 */
	public List<KnowledgeRetunDetail> getKnowledgeTitleEntityList() {
		return knowledgeTitleEntityList;
	}

	public void setKnowledgeTitleEntityList(List<KnowledgeRetunDetail> knowledgeTitleEntityList) {
		this.knowledgeTitleEntityList = knowledgeTitleEntityList;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
