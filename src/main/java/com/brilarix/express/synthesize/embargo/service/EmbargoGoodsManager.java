/*
 * Declares the lookup that returns embargoed goods entries matching a cargo keyword.
 */
package com.brilarix.express.synthesize.embargo.service;

import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;

import java.util.List;

public interface EmbargoGoodsManager {

	/**
	 * 根据货物关键字查询禁运品列表
	 * @param styrKeyWord
	 */
	List<EmbargoGoodsEntity> getEmbargoGoodsList(String styrKeyWord);

}
