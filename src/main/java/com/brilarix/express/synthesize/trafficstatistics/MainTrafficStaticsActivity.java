/*
 * Main traffic statistics screen. It shows the current network type, whether per-app counting is
 * supported, the current per-second rate, and this month's and today's mobile and wifi totals. It
 * also links to this app's own traffic screen and to the all-app list. Every onResume refreshes
 * the network labels and starts a new MainTrafficTask. That task first takes a fresh sample
 * through TrafficStatisUtil.recordTraffic, then reads five totals from DbManager, and writes them
 * into the text views on the UI thread. It ends by broadcasting an update to the app list.
 */
package com.brilarix.express.synthesize.trafficstatistics;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.trafficstatistics.db.DbManager;
import com.brilarix.express.synthesize.trafficstatistics.db.DbManager.TrafficDate;
import com.brilarix.express.synthesize.trafficstatistics.utils.TrafficStatisUtil;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

/**
 * 流量统计首页：当前网络、速率、本月及今日移动网络/wifi流量，进入本应用流量和应用流量明细
 */
public class MainTrafficStaticsActivity extends BasicActivity implements
		View.OnClickListener {

	@InjectView(R.id.cur_type)
	protected TextView curType;
	@InjectView(R.id.cur_interval)
	protected TextView curInterval;
	@InjectView(R.id.has_permission)
	protected TextView hasPermission;
	@InjectView(R.id.total_mobile)
	protected TextView totalMobile;
	@InjectView(R.id.day_mobile)
	protected TextView dayMobile;
	@InjectView(R.id.total_wifi)
	protected TextView totalWifi;
	@InjectView(R.id.day_wifi)
	protected TextView dayWifi;
	@InjectView(R.id.express_flow)
	protected View expressFlow;
	@InjectView(R.id.allapp_detail)
	protected View allappDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_trafficstatics);
		setTitleText(getResources().getString(R.string.maintrafficstatistics));
		expressFlow.setOnClickListener(this);
		allappDetail.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume rather than onCreate means that returning from either detail
		// screen shows current figures, with one new task per resume.
		curType.setText(netTypeName());
		// Shows 是 when the system reports byte counts for this app's uid, and 否 otherwise.
		hasPermission.setText(TrafficStatisUtil.isUidTrafficSupported(this) ? "是" : "否");
		new MainTrafficTask().execute();
	}

	@Override
	public void onClick(View v) {
		// Both targets open through TrafficStatisUtil.startActivity without extras, and any other
		// view id is ignored.
		switch (v.getId()) {
		case R.id.express_flow:
			TrafficStatisUtil.startActivity(this, ExpressTrafficStaticsActivity.class, null);
			break;
		case R.id.allapp_detail:
			TrafficStatisUtil.startActivity(this, ShowAllAppDataActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 当前网络类型的显示名称
	 */
	private String netTypeName() {
		// Wifi is answered first. Every type other than mobile, including the empty string
		// returned with no connection, is answered before NetworkInfo is read.
		String type = TrafficStatisUtil.netWorkTypeToString(this);
		if (TrafficStatisUtil.NET_WIFI.equals(type)) {
			return getString(R.string.wifi);
		} else if (!TrafficStatisUtil.NET_MOBILE.equals(type)) {
			return getString(R.string.invalid_network);
		}
		// This point is reached only for a mobile connection. An extra-info string containing
		// "wap" in any letter case takes precedence over the radio subtype.
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return getString(R.string.wap);
		}
		// The listed subtypes count as 2G. Every other subtype, including unknown ones, is shown
		// as 3G and above.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return getString(R.string._2g);
		default:
			return getString(R.string._3g_above);
		}
	}

	/**
	 * 采样并查询流量：0 本月移动，1 今日移动，2 本月wifi，3 今日wifi，4 近一分钟每秒速率
	 */
	private class MainTrafficTask extends AsyncTask<Void, Void, long[]> {

		@Override
		protected long[] doInBackground(Void... params) {
			Context ctx = MainTrafficStaticsActivity.this;
			// Sampling first stores the change since the previous sample, so the queries below
			// include traffic up to this moment.
			TrafficStatisUtil.recordTraffic(ctx);
			DbManager dbManager = DbManager.getInstance(ctx);
			// The array order is what onPostExecute reads by index. The rate query passes uid 0
			// together with TrafficDate.SEC.
			return new long[] {
					dbManager.getTraffic(DbManager.UID_TOTAL_MOBILE, TrafficDate.MONTH, 0),
					dbManager.getTraffic(DbManager.UID_TOTAL_MOBILE, TrafficDate.DAY, 0),
					dbManager.getTraffic(DbManager.UID_TOTAL_WIFI, TrafficDate.MONTH, 0),
					dbManager.getTraffic(DbManager.UID_TOTAL_WIFI, TrafficDate.DAY, 0),
					dbManager.getTraffic(0, TrafficDate.SEC, 0) };
		}

		@Override
		protected void onPostExecute(long[] datas) {
			totalMobile.setText(TrafficStatisUtil.dataSizeFormat(datas[0]));
			dayMobile.setText(TrafficStatisUtil.dataSizeFormat(datas[1]));
			totalWifi.setText(TrafficStatisUtil.dataSizeFormat(datas[2]));
			dayWifi.setText(TrafficStatisUtil.dataSizeFormat(datas[3]));
			// The rate is formatted like a size with "/s" added, so 1536 shows as 1.50KB/s.
			curInterval.setText(TrafficStatisUtil.dataSizeFormat(datas[4]) + "/s");
			// 通知应用流量明细界面刷新
			sendBroadcast(new Intent("action_update_traffic"));
		}
	}
}
