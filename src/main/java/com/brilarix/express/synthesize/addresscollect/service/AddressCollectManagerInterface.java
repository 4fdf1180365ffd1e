package com.brilarix.express.synthesize.addresscollect.service;

import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;
import com.brilarix.express.system.gaode.location.locationEntity;

import java.util.List;

public interface AddressCollectManagerInterface {
	/**
	 * 
	* @Title: getAddressCollectEntity 
	* @Description: (获取数据) 
	* @param @param type
	* @return List<AddressCollectEntity>    返回类型 
	 */
	public List<AddressCollectEntity> getAddressCollectEntity(String type);
	
	/**
	 * 
	* @Title: saveData 
	* @Description: (上传采集位置并更新采集状态) 
	* @param @param location
	* @param @param address
	* @return boolean    是否成功 
	 */
	public boolean saveData(locationEntity location,AddressCollectEntity address);
}
