package com.brilarix.express.synthesize.addresscollect.service;

import android.content.Context;

import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;

import java.util.List;

public interface AddressCollectAdapterInterface {
	/**
	 * 
	 * @Title: getAddressCollectEntity 获取实体数据
	 * @param @param type：是否采集接货标识
	 * @return List<AddressCollectEntity> 界面数据
	 */
	public List<AddressCollectEntity> getAddressCollectEntity(String type);
	/**
	 * 获取上下文
	 */
	public Context getContext();
}
