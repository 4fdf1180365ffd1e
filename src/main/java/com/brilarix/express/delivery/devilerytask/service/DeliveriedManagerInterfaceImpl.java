/*
 * Serves delivered-item queries by passing each call straight to a DeliveriedDaoInterfaceImpl that
 * the constructor creates. Both the delivered cargo list and the count entity for a delivery code
 * come back from the DAO unchanged.
 */
package com.brilarix.express.delivery.devilerytask.service;

import com.brilarix.express.delivery.devilerytask.dao.DeliveriedDaoInterface;
import com.brilarix.express.delivery.devilerytask.dao.DeliveriedDaoInterfaceImpl;
import com.brilarix.express.delivery.devilerytask.entity.DeloveryCountEntity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;

import java.util.List;

/**
 * 
 * 功能描述：已派件的接口实现类
 *
 */
public class DeliveriedManagerInterfaceImpl implements DeliveriedManagerInterface{
	
	private DeliveriedDaoInterface deryDao;

	public DeliveriedManagerInterfaceImpl() {
		super();
		// The field has no initializer, so it is always null here and every instance builds its
		// own DAO.
		if(deryDao ==null){
			deryDao = new DeliveriedDaoInterfaceImpl();
		}
	}

	/**
	 * 
	 * @param deliveryCode
	 * @return 
	 * @see com.brilarix.express.delivery.devilerytask.service.DeliveriedManagerInterface#getDeliveriedTaskListEntity(java.lang.String)
	 */
	@Override
	public List<DeryCrgEntity> getDeliveriedTaskListEntity(String deliveryCode) {
		return deryDao.getDeliveriedTaskListEntity(deliveryCode);
	}

	/**
	 * 
	 * @param deliveryCode
	 * @return 
	 * @see com.brilarix.express.delivery.devilerytask.service.DeliveriedManagerInterface#queryCountMap(java.lang.String)
	 */
	@Override
	public DeloveryCountEntity queryCountMap(String deliveryCode) {
		
		// No caching or conversion happens here, so a null or empty result from the DAO reaches
		// the caller as is.
		return deryDao.queryCountMap(deliveryCode);
	}
}
