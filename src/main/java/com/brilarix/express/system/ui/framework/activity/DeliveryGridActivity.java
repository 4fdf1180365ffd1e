/*
 * Fills the parent grid with the five delivery menu items, giving icons and titles in matching
 * order before the parent's onCreate builds the grid from them.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.os.Bundle;

import com.brilarix.express.R;

public class DeliveryGridActivity extends GridActivity {

	/**
	 * Both arrays must be set before super.onCreate, which reads them to build the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置一级菜单
		super.setmImageIds(new int[] {
				R.drawable.menu_truck_loading,
				R.drawable.menu_delivery_task, R.drawable.menu_undelivery_task,
				R.drawable.menu_nomal_sign, R.drawable.menu_exception_sign });
		super.setTitleTexts(new int[] {
				R.string.menu_truck_loading,
				R.string.deliveried_task,R.string.undelivery_task,
				R.string.normal_sign, R.string.abnormal_sign });

		// 初始化界面
		super.onCreate(savedInstanceState);
	}

}
