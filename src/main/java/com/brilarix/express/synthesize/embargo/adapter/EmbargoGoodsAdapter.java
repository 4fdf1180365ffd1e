package com.brilarix.express.synthesize.embargo.adapter;

import android.content.Context;

import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;

import java.util.List;

/**
 * 禁运信息界面-适配器 
 * @ClassName: EmbargoGoodsAdapter 
 */
public interface EmbargoGoodsAdapter {
	/**
	 * @Description: 获取禁运信息
	 *
	 * @return List<EmbargoGoodsEntity> 
	 */
	List<EmbargoGoodsEntity> getEmbargoGoodsEntity();
	
	/**
	 * @Description: 获取当前context
	 */
	Context getcontext();
}
