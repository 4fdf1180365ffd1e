/*
 * Lists per-app traffic totals and opens a detail chart for the tapped app. onCreate starts a
 * FetchAllAppDataTask, which loads the entries off the main thread and hands them to onPostExecute
 * on the main thread. onPostExecute stores them in appDataList, which the adapter and the click
 * listener both read. A receiver registered in onCreate and unregistered in onDestroy reruns the
 * same task on each "action_update_traffic" broadcast, so the list refreshes whenever traffic is
 * updated elsewhere.
 */
package com.brilarix.express.synthesize.trafficstatistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.trafficstatistics.model.AppTrafficEntity;
import com.brilarix.express.synthesize.trafficstatistics.utils.TrafficStatisUtil;
import com.brilarix.express.synthesize.trafficstatistics.utils.ViewHolder;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.List;

/**
 * app列表 对应的界面
 */
public class ShowAllAppDataActivity extends BasicActivity  {
	@InjectView(R.id.apps_data_listview)
	protected ListView showListview;
	/**
	 * Stays null until the first fetch completes; the adapter is only attached after that, so
	 * getCount never sees null.
	 */
	private List<AppTrafficEntity> appDataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showallappdata);
		setTitleText("\u5e94\u7528\u6d41\u91cf\u660e\u7ec6");
		// Only installs the click listener; the list gets its data later from the asynchronous
		// fetch.
		initView();
		
		//查询流量 并更新界面
		new FetchAllAppDataTask().execute();
		
		//BroadcastReceiver监听流量更新广播
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction("action_update_traffic");
		registerReceiver(mReceiver, mFilter);
		
		
	}

	private void initView() {
		// 设置item click事件监听 传入相应参数到 折线图详细页面
		showListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle b=new Bundle();
				// Position indexes appDataList directly, so it must match the adapter's order,
				// which it does because getItem reads the same list.
				b.putString("title", appDataList.get(position).getAppName());
				b.putInt("uid ",appDataList.get(position).getUid());
				TrafficStatisUtil.startActivity(ShowAllAppDataActivity.this, DetailChartActivity.class,b);
			}
		});

	
	}

	/**
	 * Holds no data of its own: every call reads the activity's current appDataList, so swapping
	 * that field and calling notifyDataSetChanged is enough to refresh.
	 */
	private class ShowAllAppDataAdapter extends BaseAdapter {

		

		@Override
		public int getCount() {
			return appDataList.size();
		}

		@Override
		public AppTrafficEntity getItem(int position) {
			return appDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled row is reused as is, and only a new row is inflated; the rows' fields are
			// overwritten below in either case.
			if (convertView == null) {
				ShowAllAppDataActivity.this.getLayoutInflater();
				convertView = LayoutInflater.from(ShowAllAppDataActivity.this)
						.inflate(R.layout.showitems, null);
			}
			//简单数据缓存
			TextView app_name = (TextView) ViewHolder.get(convertView, R.id.app_name);
			TextView app_traffic = (TextView) ViewHolder.get(convertView, R.id.app_traffic);
			ImageView app_icon = (ImageView) ViewHolder.get(convertView, R.id.app_icon);
			AppTrafficEntity item = getItem(position);
			app_name.setText(item.getAppName());
			// The raw traffic value is turned into readable text by
			// TrafficStatisUtil.dataSizeFormat.
			app_traffic.setText(TrafficStatisUtil.dataSizeFormat(item.getTraffic()));
			// The icon is looked up by package name; if the package is not found, the exception is
			// only logged and the ImageView keeps its current drawable.
			try {
				PackageManager pManager = getPackageManager();
				Drawable icon = pManager.getApplicationIcon(item.getPkgName());
				app_icon.setImageDrawable(icon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}


			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册广播接收者
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Broadcast更新界面
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 *异步操作
			 *1,异步操作获取应用流量数据
			 *2，查询完毕之后更新界面
			 * 
			 */
			new FetchAllAppDataTask().execute();
		}
	};
	
	
	
	/**
	 * 异步类  查询所有应用流量信息
	 *
	 */
	private class FetchAllAppDataTask extends AsyncTask<Void, Void, List<AppTrafficEntity>>
	{

		@Override
		protected List<AppTrafficEntity> doInBackground(Void... params) {
			// Runs on a worker thread, so the query does not block the UI.
			return TrafficStatisUtil.getAllAppTraffic(ShowAllAppDataActivity.this);
		}
		/**
		 * 回调该方法：通知调用者线程执行结束，并执行该方法
		 * 这里的参数是doInBackground的返回值
		 * 
		 */
		@Override
		protected void onPostExecute(List<AppTrafficEntity> datas) {
			appDataList=datas;
			ListAdapter adapter= showListview.getAdapter();
			// The first result attaches a new adapter; later results from broadcast-triggered
			// refreshes only notify the existing adapter.
			if (adapter == null
				|| !(showListview.getAdapter() instanceof ShowAllAppDataAdapter)) {
				showListview.setAdapter(new ShowAllAppDataAdapter());
			} else {
				((ShowAllAppDataAdapter) adapter).notifyDataSetChanged();
			}
			Log.i("TAG", "FetchAllAppDataTask():onPostExecute() \u754c\u9762\u66f4\u65b0");
		}
		
	}
}
