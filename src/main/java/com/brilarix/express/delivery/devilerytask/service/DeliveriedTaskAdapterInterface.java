package com.brilarix.express.delivery.devilerytask.service;

import android.content.Context;

import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;

import java.util.List;

/**
 * 已派件的Adapter
 */
public interface DeliveriedTaskAdapterInterface {

	/**
	 * 
	 * @Description: 功能描述 获取显示listView的数据源
	 * @return List<DeryCrgEntity>
	 */
	public List<DeryCrgEntity> getDeliveriedTaskListEntity();
	/**
	 * 
	 * @Description: 功能描述  获取上下文
	 * @return Context
	 */
	public Context getContext();
	/**
	 * 
	 * @Description: 功能描述   跳转到运单详情
	 * @param item
	 * @return void
	 */
	void onClick(DeryCrgEntity item);
	
}
