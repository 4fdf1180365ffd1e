/*
 * Service-level view of the knowledge store used by the screens and the sync task. The names
 * differ from the DAO (getKnowledgelist, updateKnowledgeStatus, getKnowledgeById), but the
 * arguments and results are the same.
 */
package com.brilarix.express.synthesize.knowledge.service;

import com.brilarix.express.synthesize.knowledge.entity.Knowledge;

import java.util.List;

public interface KnowledgeService {
	/**
	 * 根据类型获取知识
	 */
	List<Knowledge> getKnowledgelist(String  typeName);
	/**
	 * 根据知识ID更新已读状态
	 */
	boolean updateKnowledgeStatus(Knowledge entity);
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
	 * 更新知识内容
	 */
	boolean updateKnowledgeContent(String  context,String title);
	/**
     * 根据id查知识
    */
	Knowledge getKnowledgeById(String id);
	/**
	 * 根据类型获取知识数量
	 */
	int  getCountKnowledge(String  typeName,String isread);
	/**
	 * 获取未读知识数量
	 */
	int  getTotalCountKnowledge();

}
