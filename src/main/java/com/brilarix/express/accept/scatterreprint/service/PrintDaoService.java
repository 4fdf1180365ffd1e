/*
 * Passes department queries to SendBackPrintDao and catches BusiException. A failure is logged and
 * reported through MessageUtils, and the caller gets null or false instead of an exception.
 */
package com.brilarix.express.accept.scatterreprint.service;

import com.brilarix.express.accept.scatterreprint.dao.SendBackPrintDao;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;

/**
 * 打印服务类
 */
public class PrintDaoService {
	
	private static final String TAG = "PrintDaoService.class";
	
	/**
	 * Each service instance creates its own DAO when it is constructed.
	 */
	private SendBackPrintDao sendBackPrintDao = new SendBackPrintDao();
	
	/**
	 * 根据查询部门外发网点简称类
	 * @param deptName
	 * @return 简称，查询失败时为null
	 */
	public String selectEasyName(String deptName) {
		
		try {
			return sendBackPrintDao.selectEasyName(deptName);
		} catch (BusiException e) {
			MyLog.e(TAG, e.getMessage());
			MessageUtils.sendErrMessage(e.getMessage());
			return null;
		}
		
	}
	
	/**
	 * 根据查询部门是否有效类
	 * @param deptName
	 * @return 是否有效，查询失败时为false
	 */
	public boolean isDept(String deptName) {
		
		try {
			return sendBackPrintDao.isDept(deptName);
		} catch (BusiException e) {
			MyLog.e(TAG, e.getMessage());
			MessageUtils.sendErrMessage(e.getMessage());
			return false;
		}
		
	}
	
}
