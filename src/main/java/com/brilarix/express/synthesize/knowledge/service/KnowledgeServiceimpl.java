/*
 * Implements the service by passing every call straight to a KnowledgeDaoimpl, with no logic of
 * its own. Although it extends CModuleDA, none of the inherited helpers are called here.
 */
package com.brilarix.express.synthesize.knowledge.service;

import com.brilarix.express.synthesize.knowledge.dao.KnowledgeDao;
import com.brilarix.express.synthesize.knowledge.dao.KnowledgeDaoimpl;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.util.db.CModuleDA;

import java.util.List;

public class KnowledgeServiceimpl extends CModuleDA implements KnowledgeService{
	 /**
	  * The DAO reads the login user code when it is constructed, so creating this service fixes
	  * the user that all filtered queries use.
	  */
	 KnowledgeDao knowledgeDao = new KnowledgeDaoimpl();
	@Override
	public List<Knowledge> getKnowledgelist(String typeName) {
		return knowledgeDao.getKnowledges(typeName);
	}

	@Override
	public boolean updateKnowledgeStatus(Knowledge entity) {
		// Also sets the passed entity's isRead to 已读 as a side effect.
		return knowledgeDao.updateKnowledge(entity);
	}
	@Override
	public List<Knowledge> getKnowledgeByTitle(String title) {
		// Returns null, not an empty list, for an empty title.
		return knowledgeDao.getKnowledgeByTitle(title);
	}

	@Override
	public boolean insertKnowledge(Knowledge entity) {
		return knowledgeDao.insertKnowledge(entity);
	}

	@Override
	public boolean isExistknowledge(String title) {
		return knowledgeDao.isExistknowledge( title);
	}
	@Override
	public boolean updateKnowledgeContent(String  context,String title) {
		return knowledgeDao.updateKnowledgeContent( context,title);
	}
	@Override
	public Knowledge getKnowledgeById(String id) {
		return knowledgeDao.getKnowledge(id);
	}
	
	@Override
	public int getCountKnowledge(String typeName,String isread) {
	 
	    return knowledgeDao.getCountKnowledge(typeName,isread);
	}
	@Override
	public int getTotalCountKnowledge() {
	 
	    return knowledgeDao.getTotalCountKnowledge();
	}
	
}
