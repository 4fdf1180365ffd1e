/*
 * One row of a title-list response, holding a title and its hot flag as strings with no checks on
 * their values.
 */
package com.brilarix.express.synthesize.knowledge.entity;

import java.io.Serializable;

/**
 * 知识标题返回明细
 */
public class KnowledgeRetunDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String title;
	/** 是否热点 */
	private String isHot;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
}
