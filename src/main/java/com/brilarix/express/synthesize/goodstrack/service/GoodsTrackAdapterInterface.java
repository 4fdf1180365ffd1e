/*
 * Lets goods-track code ask its implementer for the current screen's Context.
 */
package com.brilarix.express.synthesize.goodstrack.service;

import android.content.Context;

public interface GoodsTrackAdapterInterface {

	/**
	 * 获取当前界面的Context
	 * 
	 * @return
	 */
	public Context getContext();
}
