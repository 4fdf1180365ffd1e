/*
 * Builds a grid menu from this app's own declared activities, keeping only those whose class name
 * contains one of three screen names. Tapping a cell launches that activity. onCreate first runs a
 * database update, then starts the async init service from a background thread. It then reads the
 * activity list from the package manager and fills dataList through setActivityInfo. The adapter
 * is created only after that, so every matched entry is present when the grid is first drawn.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brilarix.express.R;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.transit.load.activity.LoadTaskListActivity;
import com.brilarix.transit.unload.activity.UnloadTaskListActivity;
import com.brilarix.transit.unload.variancereports.UnloadVarianceReportActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * 多页面主页面
 * 获取当前app下的所有Activity，只取符合条件的
 */
public class TransitMainActivity extends BasicActivity {

	private GridView gridView;
	private List<Map<String, Object>> dataList;
	/**
	 * Matching uses case-sensitive String.contains on the full class name.
	 * "UnloadTaskListActivity" does not contain "LoadTaskListActivity" because of the capital L,
	 * so each of these three screens matches only its own name.
	 */
	private String[] classNames =new String[]{LoadTaskListActivity.class.getSimpleName(),UnloadTaskListActivity.class.getSimpleName(),UnloadVarianceReportActivity.class.getSimpleName()} ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);  
		dataList = new ArrayList<Map<String, Object>>();
		DBHelper.updateDB();
		new Thread(new startInitServiceThread()).start();
		ActivityInfo[] mActivityInfo = null;

		try {
			//通过包名获取当前apk的包信息PackageInfo
			PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			// 通过包信息PackageInfo就可以获得ActivityInfo的数组
			mActivityInfo = mPackageInfo.activities;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, the array stays null and the grid is shown empty.
		if (mActivityInfo != null) {
			for (ActivityInfo activityInfo : mActivityInfo) {
				for(String className :classNames){
					//判断当前的activity是否为需要展示的activity
					if(activityInfo.name.contains(className)){
						setActivityInfo(activityInfo);
					}
				}
			}	
		}
		gridView = (GridView)findViewById(R.id.GridViewId);

		String [] listFlag = new String [] {"ImageItemId", "TextItemId"};
		// Each map's ImageItemId and TextItemId values go to the matching views in the item
		// layout; the extra activityInfo entry is not displayed.
		SimpleAdapter gridViewAdapter = new SimpleAdapter(this, dataList, R.layout.item_grid_menu_item, listFlag, new int [] {R.id.ImageItemId, R.id.TextItemId});

		gridView.setAdapter(gridViewAdapter);
		//响应GridView中的ITEM点击事件，用于跳转相对于的页面
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取相对于的ActivityInfo对象
				ActivityInfo activityInfo =  (ActivityInfo)dataList.get(position).get("activityInfo");
				Intent intent = new Intent();
				//设置需要跳转页面的类名
				intent.setClassName(getPackageName(), activityInfo.name);
				//开始跳转页面
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	private void setActivityInfo(ActivityInfo activityInfo){
		// One row holds the icon resource, the label as loaded from the package manager, and the
		// ActivityInfo itself, which the click handler uses to get the class name to launch.
		Map<String, Object> map = new HashedMap();
		//ITEM的图标ID
		map.put("ImageItemId", activityInfo.getIconResource());
		//ITEM的字段名
		map.put("TextItemId", activityInfo.loadLabel(getPackageManager()));
		map.put("activityInfo", activityInfo);

		dataList.add(map);
	}
	/**
	 * 初始化异步Service
	 * 
	 */
	private class startInitServiceThread implements Runnable {

		@Override
		public void run() {
			
			// The service is started from this worker thread rather than from onCreate directly.
			startService(new Intent(TransitMainActivity.this,
					AsyncInitService.class));
		}
	}

}
