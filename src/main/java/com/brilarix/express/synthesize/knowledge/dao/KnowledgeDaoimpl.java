/*
 * Reads and writes knowledge rows in T_PDAM_KNOWLEDGE through the inherited execute and executeT
 * helpers, building SQL by string concatenation. Every SELECT and UPDATE here filters on USERCODE
 * equal to the user code read when the object is created. Insert takes USERCODE from the entity
 * instead. Caller-supplied strings pass through escapeSql first. Cursor rows map to Knowledge by
 * column position. The two list queries then set tempFlag to "1" for 未读 rows and to "0" otherwise.
 */
package com.brilarix.express.synthesize.knowledge.dao;

import android.database.Cursor;

import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

public class KnowledgeDaoimpl extends CModuleDA implements KnowledgeDao {
	/**
	 * Read once at construction, so a later change to the stored login user is not seen by an
	 * existing instance.
	 */
	String userCode =PropertieUtils.getProperties("loginInfo.userCode");
	 /**日志名称*/
	private static final String TAG = "KnowledgeDaoimpl";
	/**
	 * 数字0
	 */
	private static final int NUMBER_0 = 0;
	/**
	 * 数字1
	 */
	private static final int NUMBER_1 = 1;
	/**
	 * 数字2
	 */
	private static final int NUMBER_2 = 2;
	/**
	 * 数字3
	 */
	private static final int NUMBER_3 = 3;
	/**
	 * 数字4
	 */
	private static final int NUMBER_4 = 4;
	/**
	 * 数字5
	 */
	private static final int NUMBER_5 = 5;

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so a value cannot close the SQL literal. For example, it's becomes
		// it''s. A null input stays null and is concatenated as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据类型获取知识
	 */
	@Override
	public List<Knowledge> getKnowledges(String  typeName) {
		String sql = "SELECT ID,TITLE,CONTENT,ISREAD,TYPE"
				+ ",DATE FROM T_PDAM_KNOWLEDGE  WHERE TYPE='"
				+ escapeSql(typeName) + "'  and USERCODE='" + userCode
				+ "' ORDER BY DATE DESC ";
		MyLog.i(TAG, sql);
		// The callback maps one cursor row, with indexes following the SELECT order: 0 ID, 1
		// TITLE, 2 CONTENT, 3 ISREAD, 4 TYPE, 5 DATE.
		List<Knowledge> list = execute(sql,
				new Callable<Cursor, Knowledge>() {
					@Override
					public Knowledge callBack(Cursor t) {
						Knowledge entity = new Knowledge();
						entity.id = t.getString(NUMBER_0);
						entity.title = t.getString(NUMBER_1);
						entity.content = t.getString(NUMBER_2);
						entity.isRead = t.getString(NUMBER_3);
						entity.typeName = t.getString(NUMBER_4);
						entity.date=t.getString(NUMBER_5);
						return entity;
					}
				}, NUMBER_2);
		if(list.size(

)>0){
			// For example, rows with ISREAD 未读, 已读, 未读 get tempFlag "1", "0", "1".
			for(int i=0;i<list.size();i++){
				if(list.get(i).getIsRead().equals("未读")){
					list.get(i).setTempFlag("1");
				}else{
					list.get(i).setTempFlag("0");
				}
			}
		}
		return list;
	}
	/**
	 * 根据知识ID更新已读状态
	 */
	@Override
	public boolean updateKnowledge(Knowledge entity) {
		// Mutates the caller's entity before the write, so it reads 已读 even if the update fails.
		entity.isRead="已读";
		String sql = "UPDATE T_PDAM_KNOWLEDGE SET "
				+ "ISREAD ='" + entity.isRead + "' WHERE " + "ID = '" + escapeSql(entity.id) + "' and USERCODE='"+userCode+"'";
		return execute(sql);
	}
	
	/**
	 * 根据知识标题模糊查询
	 */
	@Override
	public List<Knowledge> getKnowledgeByTitle(String title) {
		// An empty title returns null rather than an empty list, so callers must check for null.
		if("".equals(title)){
			return null;
		}
		// Substring match: "rate" matches any title containing it. escapeSql only handles quotes,
		// so % or _ typed by the user act as wildcards.
		String sql = "SELECT  ID,TITLE,CONTENT,ISREAD,TYPE,DATE FROM T_PDAM_KNOWLEDGE  WHERE "
				+ " TITLE like'%"
				+ escapeSql(title)
				+ "%' and USERCODE='"+userCode+"' ORDER BY ISREAD  DESC ,DATE ASC";
		MyLog.i(TAG, sql);
		List<Knowledge> list = execute(sql,
				new Callable<Cursor, Knowledge>() {
					@Override
					public Knowledge callBack(Cursor t) {
						Knowledge entity = new Knowledge();
						entity.id = t.getString(NUMBER_0);
						entity.title = t.getString(NUMBER_1);
						entity.content = t.getString(NUMBER_2);
						entity.isRead = t.getString(NUMBER_3);
						entity.typeName = t.getString(NUMBER_4);
						entity.date=t.getString(NUMBER_5);
						
						// 未读的知识标记为1
						if(entity.isRead.equals("未读")){	
							entity.setTempFlag("1");
						}else{
							entity.setTempFlag("0");
						}
						return entity;
					}
				}, NUMBER_2);
		return list;

	}

	/**
	 * 插入知识
	 */
	@Override
	public boolean insertKnowledge(Knowledge entity) {
		// USERCODE comes from the entity, not from the userCode field, so the caller must set it.
		CTableInsert t = new CTableInsert("T_PDAM_KNOWLEDGE");
		t.pushStr("ID", entity.id);
		t.pushStr("TITLE", entity.title);
		t.pushStr("CONTENT", entity.content);
		t.pushStr("DATE", entity.date);
		t.pushStr("TYPE", entity.typeName);
		t.pushStr("ISREAD", entity.isRead);
		t.pushStr("USERCODE",entity.userCode);
		MyLog.i(TAG, t);
		return execute(t);
	}

	/**
	 * 判断知识是否存在
	 */
	@Override
	public boolean isExistknowledge(String title){		
		//查询本地是否有该条数据
		String sql="SELECT ID,TITLE,CONTENT,ISREAD,TYPE"
				+ ",DATE FROM T_PDAM_KNOWLEDGE  WHERE TITLE='" + escapeSql(title) + "' and USERCODE='"+userCode+"'";
		MyLog.i(TAG, sql);
		// Title is the identity key here. The record exists when executeT maps a row for an exact
		// title match within this user.
		Knowledge entity2 = executeT(
				sql, new Callable<Cursor, Knowledge>() {
					@Override
					public Knowledge callBack(Cursor t) {
						Knowledge entity2 = new Knowledge();
						entity2.id = t.getString(NUMBER_0);
						entity2.title = t.getString(NUMBER_1);
						entity2.content = t.getString(NUMBER_2);
						entity2.isRead = t.getString(NUMBER_3);
						entity2.typeName = t.getString(NUMBER_4);
						entity2.date=t.getString(NUMBER_5);
						return entity2;
					}
				}, NUMBER_2);
		if(entity2!=null){
			return true;
		}
		return false;
		
	}
	
	/**
	 * 更新知识内容
	 */
	@Override
	public boolean updateKnowledgeContent(String  context,String title){
		// Matches by title, so every row of this user with that title gets the new content.
		String sql = "UPDATE T_PDAM_KNOWLEDGE SET "
				+ "CONTENT ='" + escapeSql(context) + "' WHERE " + "TITLE = '" + escapeSql(title) + "'  and USERCODE='"+userCode+"'";
		return execute(sql);
	}
	
	/**
     * 根据id查知识
     */
	@Override
	public Knowledge getKnowledge(String id) {
		String sql="SELECT ID,TITLE,CONTENT TYPE,DATE FROM T_PDAM_KNOWLEDGE  WHERE ID='" + escapeSql(id) + "' and USERCODE='"+userCode+"'";
		// Only id, title and content are filled in. The other fields of the returned entity are
		// left at their defaults.
		Knowledge entity2=this.executeT(sql, new Callable<Cursor,Knowledge>() {
			@Override
			public Knowledge callBack(Cursor t) {
				Knowledge entity2 = new Knowledge();
				entity2.id = t.getString(NUMBER_0);
				entity2.title = t.getString(NUMBER_1);
				entity2.content = t.getString(NUMBER_2);
				return entity2;
			}
		}, NUMBER_2);
		return entity2;
	}
	/**
	 * 根据类型获取知识数量
	 */
	@Override
	public int getCountKnowledge(String  typeName,String isread) {
		String sql = "SELECT ID,TITLE,CONTENT,ISREAD,TYPE"
				+ ",DATE FROM T_PDAM_KNOWLEDGE  WHERE TYPE='"
				+ escapeSql(typeName) + "'  and USERCODE='" + userCode
				+ "' and ISREAD='" + escapeSql(isread) + "' ORDER BY ISREAD  DESC ,DATE ASC ";
		MyLog.i(TAG, sql);
		// Whole rows are fetched and mapped, then counted. For example, three matching rows give
		// 3. The ORDER BY does not affect the result.
		List<Knowledge> list = execute(sql,
				new Callable<Cursor, Knowledge>() {
					@Override
					public Knowledge callBack(Cursor t) {
						Knowledge entity = new Knowledge();
						entity.id = t.getString(NUMBER_0);
						entity.title = t.getString(NUMBER_1);
						entity.content = t.getString(NUMBER_2);
						entity.isRead = t.getString(NUMBER_3);
						entity.typeName = t.getString(NUMBER_4);
						entity.date=t.getString(NUMBER_5);
						return entity;
					}
				}, NUMBER_2);
		return list.size();
	}

	/**
	 * 获取未读知识数量
	 */
	@Override
	public int getTotalCountKnowledge() {
		// Counts unread rows across all types for this user.
		String sql = "SELECT ID,TITLE,CONTENT,ISREAD,TYPE,DATE FROM T_PDAM_KNOWLEDGE WHERE USERCODE='"
				+ userCode + "' and ISREAD='未读' ORDER BY ISREAD  DESC ,DATE ASC ";
		MyLog.i(TAG, sql);
		List<Knowledge> list = execute(sql,
				new Callable<Cursor, Knowledge>() {
					@Override
					public Knowledge callBack(Cursor t) {
						Knowledge entity = new Knowledge();
						entity.id = t.getString(NUMBER_0);
						entity.title = t.getString(NUMBER_1);
						entity.content = t.getString(NUMBER_2);
						entity.isRead = t.getString(NUMBER_3);
						entity.typeName = t.getString(NUMBER_4);
						entity.date=t.getString(NUMBER_5);
						return entity;
					}
				}, NUMBER_2);
		return list.size();
	}	

}
