package com.brilarix.express.delivery.devilerytask.service;

import com.brilarix.express.delivery.devilerytask.entity.DeloveryCountEntity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;

import java.util.List;

/**
 * 
 * 功能描述：已派件的接口
 *
 */
public interface DeliveriedManagerInterface {
	/**
	 * 
	 * @Description: 功能描述  初始化查询已派送的列表（从数据库获取数据）
	 * @return List<DeryCrgEntity>
	 */
	public List<DeryCrgEntity> getDeliveriedTaskListEntity(String deliveryCode);
	/**
	 * 
	 * @Description:功能描述 查询已交接的运单数、已交接的货签数、已交接的运费金额
	 * @return DeloveryCountEntity
	 */
	public DeloveryCountEntity queryCountMap(String deliveryCode);
}
