/*
 * Wraps the return-order DAO for the UI, creating one DAO per service instance. showOrderBack
 * returns the DAO's list, or an empty list when the DAO throws BusiException.
 */
package com.brilarix.express.accept.orderback.service;

import com.brilarix.express.accept.orderback.dao.BackOrderDao;
import com.brilarix.express.accept.orderback.entity.OrderEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.PropertieUtils;

import java.util.ArrayList;
import java.util.List;

public class BackOrderService {
	
	private BackOrderDao backOrderDao = null;
	
	public BackOrderService(){
		backOrderDao = new BackOrderDao();
	}
	/**
	 * 展示退单
	 */
	public List<OrderEntity> showOrderBack() {
		PropertieUtils
				.getProperties("loginInfo.userCode");
		List<OrderEntity> res = new ArrayList<OrderEntity>();
		try {
			res = backOrderDao.selectOrderBackList();
		} catch (BusiException e) {
			e.printStackTrace();
		}
		return res;
	
	}

}
