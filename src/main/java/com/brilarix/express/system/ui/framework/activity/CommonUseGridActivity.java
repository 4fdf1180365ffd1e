/*
 * Shows a grid of common functions whose image ids and titles come from CommenConfigHelper.
 * initData sets them before the superclass's onCreate runs. A receiver listening for the
 * commenConfig broadcast rebuilds the grid adapter from the current configuration, and it stays
 * registered from onCreate until onDestroy.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brilarix.express.system.configure.CommenConfigHelper;

/**
 * 常用功能
 * 
 */

public class CommonUseGridActivity extends GridActivity{
	
	private BroadcastReceiver receiver;
	public void onCreate(Bundle savedInstanceState) {
		initData();
		super.onCreate(savedInstanceState);
		receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				// Index 0 holds the image ids and index 1 the titles, the same split initData
				// uses.
				int obj[][] = CommenConfigHelper.getCommonConfigItems(CommonUseGridActivity.this);
				 GridViewAdapter adapter = new GridViewAdapter(obj[0],obj[1]);
				 gridView.setAdapter(adapter);
				 gridView.setOnItemClickListener(adapter);
			}
		};
		IntentFilter filter = new IntentFilter("com.brilarix.express.commenConfig");
		this.registerReceiver(receiver, filter);
	}
	
	/**
	 * 初始化Grid
	 */
	public void initData(){
		int obj[][] = CommenConfigHelper.getCommonConfigItems(this);
		super.setmImageIds(obj[0]);
		super.setTitleTexts(obj[1]);
	}
	/**
	 * 当Activity销毁的时候调用
	 */

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
	

}
