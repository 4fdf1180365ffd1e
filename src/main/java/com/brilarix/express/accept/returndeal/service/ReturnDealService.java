/*
 * Thin service over ReturnDealDao that also pulls fresh return-handling records from the server.
 * queyReturnDealFromFOSS posts the ACCT_49 request, stores any non-empty result through
 * saveReturnDeal and returns it. The other methods forward straight to the DAO. The inherited
 * execute is empty, so work happens only when these methods are called directly.
 */
package com.brilarix.express.accept.returndeal.service;

import com.brilarix.express.accept.returndeal.dao.ReturnDealDao;
import com.brilarix.express.accept.returndeal.entity.ReturnDealEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 退货处理Service
 */
public class ReturnDealService extends BaseTask {
	
	private static final String TAG = ReturnDealService.class.getSimpleName();
	
	private ReturnDealDao returnDealDao;
	
	public ReturnDealService() {
		super();
		this.returnDealDao = new ReturnDealDao();
	}
	
	/**
	 * 从FOSS获取最新数据
	 * 
	 * @return list
	 */
	public synchronized List<ReturnDealEntity> queyReturnDealFromFOSS() {
		// If the request throws PdaException, this empty list is returned; otherwise the call's
		// result is returned as is, saved only when non-empty.
		List<ReturnDealEntity> returnDealList = new ArrayList<ReturnDealEntity>();
		try {
			// Synchronized on the instance, so two fetches through one service cannot interleave
			// their saves.
			returnDealList = NetWorkUtils.postDataBySyncForList("ACCT_49", null, ReturnDealEntity.class);
			if (CollectionUtils.isNotEmpty(returnDealList)) {
				returnDealDao.saveReturnDeal(returnDealList);
			}
		} catch (PdaException e) {
			MyLog.i(TAG, e.getMessage());
		}
		return returnDealList;
	}
	
	/**
	 * 从数据库查询退货处理数据
	 * @return
	 * 
	 */
	public List<ReturnDealEntity> queryReturnDealFromDB(){
		return returnDealDao.queryReturnDealData();
	}

	/**
	 * 更新为已读状态
	 * @param gdCode
	 * @return
	 * 
	 */
	public boolean updateReturnDealIsRead(final String gdCode) {
		return returnDealDao.updateReturnDealIsRead(gdCode);
	}
	
	/**
	 * 按原运单号查询是否返货
	 * @param wblCode
	 * @return
	 * 
	 */
	public String qureyIsReturnGoods(final String wblCode) {
		return returnDealDao.qureyIsReturnGoods(wblCode);
	}

	@Override
	public void execute() {
	}

}
