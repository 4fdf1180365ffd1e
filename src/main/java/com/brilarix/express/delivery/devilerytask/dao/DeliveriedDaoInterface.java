package com.brilarix.express.delivery.devilerytask.dao;

import com.brilarix.express.delivery.devilerytask.entity.DeloveryCountEntity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;

import java.util.List;

/**
 * STATUS 0 counts as not delivered, any other status as delivered; the implementation limits both
 * to rows sent today.
 */
public interface DeliveriedDaoInterface {
	/**
	 * 查询已配送的单
	 * @param userCode 用户Code
	 * @return 已配送的单实体
	 */
	public abstract List<DeryCrgEntity> getDeliveriedTaskListEntity(String userCode);
	/**
	 * 查询配送的单的数量信息（未配送与已配送）
	 * @param userCode 用户Code
	 * @return	配送的单的数量
	 */
	public abstract DeloveryCountEntity queryCountMap(String userCode);
}
