package com.brilarix.express.synthesize.addresscollect.dao;

import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;

import java.util.List;

/**
 * 
* @ClassName: AddressCollectDao 
* @Description: (接货地址采集Dao层) 
 */
public interface AddressCollectDao{
	/**
	 * 
	* @Title: getAddressCollectByOrder 
	* @Description: (接货调度) 
	* @param @param isCollect
	* @return List<AddressCollectEntity>    返回类型 
	 */
	public List<AddressCollectEntity> getAddressCollectByOrder(String isCollect);
	/**
	 * 
	* @Title: getAddressCollectByDery 
	* @Description: (送货) 
	* @param @param isCollect
	* @return List<AddressCollectEntity>    返回类型 
	 */
	public List<AddressCollectEntity> getAddressCollectByDery(String isCollect);
	/**
	 * 
	* @Title: updateOrderStatus 
	* @Description: (更新采集状态) 
	* @param @param address
	* @return void    返回类型 
	 */
	public void updateOrderStatus(AddressCollectEntity address);
}
