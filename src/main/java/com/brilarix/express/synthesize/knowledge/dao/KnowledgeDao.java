/*
 * Declares the operations on stored knowledge records: list by type, fuzzy search by title, lookup
 * by id, existence check by title, insert, marking as read, content update by title, and counts by
 * type and read state or of all unread records.
 */
package com.brilarix.express.synthesize.knowledge.dao;

import com.brilarix.express.synthesize.knowledge.entity.Knowledge;

import java.util.List;

public interface KnowledgeDao {

	/**
	 * 根据类型获取知识
	 */
	List<Knowledge> getKnowledges(String  typeName);
	/**
	 * 根据知识ID更新已读状态
	 */
	boolean updateKnowledge(Knowledge entity);/**
	 * 更新知识内容
	 */
	boolean updateKnowledgeContent(String  context,String title);
	/**
	 * 根据知识标题模糊查询
	 */
	List<Knowledge>  getKnowledgeByTitle(String title);
	/**
	 * 插入知识
	 */
	boolean insertKnowledge(Knowledge entity);

	/**
	 * 判断知识是否存在
	 */
    boolean isExistknowledge(String title);
    /**
     * 根据id查知识
     */
    Knowledge getKnowledge(String id);
    /**
	 * 根据类型获取知识数量
	 */
	int  getCountKnowledge(String  typeName,String isread);
	/**
	 * 获取未读知识数量
	 */
	int  getTotalCountKnowledge();
	
	
	
	
}
