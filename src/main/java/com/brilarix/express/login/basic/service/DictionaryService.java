/*
 * Sits between the callers and DictionaryDao, checking code arguments before they reach the DAO.
 * When the code type, province, city or county code is blank, the method logs the fact and returns
 * null without running a query. The other methods pass straight through, so their results depend
 * on the DAO: a possibly partial list on an SQL error, or null when a self-opened connection
 * fails.
 */
package com.brilarix.express.login.basic.service;

import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.login.basic.dao.DictionaryDao;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

/**
 * 数据字典服务层
 * 
 */
public class DictionaryService {
	private static final String TAG = "DictionaryService";

	// 数据字典的数据操作类
	private DictionaryDao dao = new DictionaryDao();

	/**
	 * 通过字典类型查询数据字典
	 * 
	 * @param codeType
	 *            字典类型
	 * @return 对应类型的数据字典集合对象
	 */
	public List<Dictionary> queryDictInfosByCodeType(SQLiteDatabase db, String codeType) {
		// Null stands for a rejected argument here, which is distinct from an empty list for a
		// type that has no rows.
		List<Dictionary> list = null;

		// 参数校验
		if (StringUtils.isBlank(codeType)) {
			MyLog.i(TAG, "queryDictInfosByCodeType-->>传入的编码类型为空！");
			list = null;
		} else {
			// 调用DAO获取查询结果
			list = dao.queryDictInfosByCodeTypeS(db, codeType);
		}

		return list;
	}
	
	/**
	 * No checks here; the caller must supply an open connection and close it afterwards.
	 */
	public List<Dictionary> queryExceptionValue(SQLiteDatabase db) {

		return dao.queryExceptionValue(db);
	}
	
	public List<Dictionary> queryExcpBackValue(SQLiteDatabase db) {

		return dao.queryExcpBackValue(db);
	}
	
	/**
	 * 查询所有的省信息
	 * 
	 */
	public List<Dictionary> queryAllProvinces() {

		// Null when the DAO cannot open its connection.
		return dao.queryAllProvinces();
	}

	/**
	 * 根据省编号查询所有市信息
	 * 
	 * @return 对应类型的数据字典集合对象
	 */
	public List<Dictionary> queryCitiesByParentCode(String parentCode) {
		List<Dictionary> list = null;
		if (StringUtils.isBlank(parentCode)) {
			MyLog.i(TAG, "queryCitiesByParentCode: 传入参数为空！");
			list = null;
		} else {
			// The result can also be null when the DAO fails to open the database, not only when
			// the argument is blank.
			list = dao.queryCitiesByParentCode(parentCode);
		}
		return list;
	}
	
	/**
	 * 根据市编号查询市信息
	 * 
	 * @return 对应类型的数据字典集合对象
	 */
	public List<Dictionary> queryCityByCode(String cityCode) {
		List<Dictionary> list = null;
		if (StringUtils.isBlank(cityCode)) {
			MyLog.i(TAG, "queryCityByCode: 传入参数为空！");
			list = null;
		} else {
			list = dao.queryCityByCode(cityCode);
		}
		return list;
	}

	/**
	 * 根据市编号查询所有区（县）级市信息
	 * 
	 * @return 对应类型的数据字典集合对象
	 */
	public List<Dictionary> queryCountriesByParentCode(String parentCode) {
		List<Dictionary> list = null;
		if (StringUtils.isBlank(parentCode)) {
			MyLog.i(TAG, "queryCitiesByParentCode: 传入参数为空！");
			list = null;
		} else {
			// On success the first element is the blank placeholder that the DAO adds, so the real
			// counties start at index 1.
			list = dao.queryCountriesByParentCode(parentCode);
		}
		return list;
	}
	
	/**
	 * 根据区（县）级市编号查询区（县）级市信息
	 * 
	 * @return 对应类型的数据字典集合对象
	 */
	public List<Dictionary> queryCountyByCode(String countyCode) {
		List<Dictionary> list = null;
		if (StringUtils.isBlank(countyCode)) {
			MyLog.i(TAG, "queryCountyByCode: 传入参数为空！");
			list = null;
		} else {
			list = dao.queryCountyByCode(countyCode);
		}
		return list;
	}
	
	/**
	 * 查询签收类型
	 */
	public List<Dictionary> querySignType(SQLiteDatabase db) {

		// Passes the caller's connection through unchanged and leaves it open.
		return dao.querySignType(db);
	} 

}
