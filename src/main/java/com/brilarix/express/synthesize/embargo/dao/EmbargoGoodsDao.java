package com.brilarix.express.synthesize.embargo.dao;

import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;

import java.util.List;

/**
 * 禁运信息界面-持久层
 * @ClassName: EmbargoGoodsDao 
 */
public interface EmbargoGoodsDao {

	/**
	 * @Description: 查询并获取数据
	 *
	 * @param strKeyWord
	 *            关键字
	 * @return List<EmbargoGoodsEntity>
	 * @throws BusiException
	 */
	List<EmbargoGoodsEntity> selectEmbargoGoodsList(String strKeyWord)
			throws BusiException;
}
