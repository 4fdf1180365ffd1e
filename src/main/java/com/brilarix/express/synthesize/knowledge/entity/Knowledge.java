/*
 * One knowledge-base entry whose fields are public and read or written directly. Only isRead has a
 * getter and only tempFlag has a setter, so all other fields are reached as fields.
 */
package com.brilarix.express.synthesize.knowledge.entity;

import java.io.Serializable;

/**
 * 知识库条目（T_PDAM_KNOWLEDGE 的一行），以 "KNOWLEDGE" 传给详情页
 */
public class Knowledge implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 主键 */
	public String id;
	/** 标题 */
	public String title;
	/** 内容 */
	public String content;
	/** 阅读状态：未读/已读 */
	public String isRead;
	/** 类型：功能类/人资类/业务类 */
	public String typeName;
	/** 保存日期 */
	public String date;
	/** 所属用户 */
	public String userCode;
	/** 列表未读标记：1 未读，0 已读 */
	public String tempFlag;
	/** 是否热点 */
	public String isHot;

	public String getIsRead() {
		return isRead;
	}

	public void setTempFlag(String tempFlag) {
		this.tempFlag = tempFlag;
	}
}
