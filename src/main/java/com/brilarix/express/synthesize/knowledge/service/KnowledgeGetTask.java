/*
 * Fetches knowledge from the server with NetWorkUtils.postDataBySync and syncs it into the local
 * store, then reports to the UI through messages. getKnowledgeTitle inserts each returned title
 * not already stored as a new unread record, sends a type-specific success message, and saves the
 * server version under a type-specific property. getKnowledgeContent sends the returned content to
 * the UI, writes it to the rows with that title, and saves the version. An exception in either
 * path is caught and turned into a failure message.
 */
package com.brilarix.express.synthesize.knowledge.service;

import com.brilarix.express.synthesize.knowledge.entity.GetKnowledgeContentEntity;
import com.brilarix.express.synthesize.knowledge.entity.GetKnowledgeTitleEntity;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.synthesize.knowledge.entity.KnowledgeRetunDetail;
import com.brilarix.express.synthesize.knowledge.entity.KnowledgeRetunEntity;
import com.brilarix.express.synthesize.knowledge.entity.ReturnKnowledgeContentEntity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Date;
import java.util.List;

public class KnowledgeGetTask{
	/**
	 * Each task owns its own service, which in turn creates its own DAO.
	 */
	public KnowledgeService knowledgeService = new KnowledgeServiceimpl();
	//查询一列标题
	public void getKnowledgeTitle(GetKnowledgeTitleEntity entity){
		try {
			//发送请求
			KnowledgeRetunEntity en = NetWorkUtils.postDataBySync(
					"KNOW_TITLE", entity,
					KnowledgeRetunEntity.class);
			List<KnowledgeRetunDetail> detail = en.getKnowledgeTitleEntityList();
			for (int i = 0; i < detail.size(); i++) {
				KnowledgeRetunDetail knowledgeRetunDetail = detail.get(i);
				// Deduplication is by title only. If the server returns the same title twice, the
				// first is inserted and the second is then seen as existing and skipped.
				boolean isExiste = knowledgeService.isExistknowledge(knowledgeRetunDetail.getTitle());
				if (!isExiste) {	
					Knowledge knowledge = new Knowledge();
					knowledge.id = UUIDUtils.getUUID();
					knowledge.title =knowledgeRetunDetail.getTitle();
					knowledge.typeName=entity.getTypeName();
					// The stored date is the local insertion time, not a server value.
					knowledge.date = DateUtils.convertDateToString(new Date());
					knowledge.isHot=knowledgeRetunDetail.getIsHot();
					// New records start unread, so they are counted by getTotalCountKnowledge and
					// marked by the adapter.
					knowledge.isRead="未读";
					knowledge.userCode=PropertieUtils.getProperties("loginInfo.userCode");
					knowledgeService.insertKnowledge( knowledge);
					}  
			   }	
			//发送UI消息
			if(entity.getTypeName().equals("功能类")||entity.getTypeName().equals("")){
				MessageUtils.sendUIThreadMessage(en, "other",
				Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEFUNCTION_OK.ordinal());
				PropertieUtils.setProperties("functionVersion",en.getVersion());
			}else if(entity.getTypeName().equals("人资类")){
				MessageUtils.sendUIThreadMessage(en, "other",
				Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEHUMAN_OK.ordinal());
				PropertieUtils.setProperties("humanVersion",en.getVersion());						
			}else if(entity.getTypeName().equals("业务类")){
				MessageUtils.sendUIThreadMessage(en, "other",
				Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEBUSINESS_OK.ordinal());	
				PropertieUtils.setProperties("businessVersion",en.getVersion());
			}
		} catch (Exception e) {
    	  // The failure message is the function-type code whatever type was requested.
    	  try {
				MessageUtils
				.sendUIThreadMessage(Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEFUNCTION_FAILE
						.ordinal());
			} catch (Exception e1) {
			e1.printStackTrace();
			}
		e.printStackTrace();
		}  	
	  }
	//查询标题对应内容
	public void getKnowledgeContent(String title,String version){
		GetKnowledgeContentEntity entity=new GetKnowledgeContentEntity();
		entity.setTitle(title);
		entity.setVersion(version);
		//发送请求
		 try {
			 ReturnKnowledgeContentEntity en = NetWorkUtils.postDataBySync(
						"KNOW_CONTENT",
						entity, ReturnKnowledgeContentEntity.class);
			en.getContent();
			//发送UI消息
			MessageUtils.sendUIThreadMessage(en, "KNOWLEDGE",
					Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGECONTENT_OK
							.ordinal());	
			knowledgeService.updateKnowledgeContent(en.getContent(),title);
			// One shared titleVersion property holds the version of whichever title was fetched
			// last.
			PropertieUtils.setProperties("titleVersion",en.getVersion());
        } catch (Exception e) {
          try {
        	  MessageUtils
        	  .sendUIThreadMessage(Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGECONTENT_FAILE
						.ordinal());
				} catch (Exception e1) {
				e1.printStackTrace();
				}
			e.printStackTrace();
		}	 
	  }
}
