/*
 * Traffic statistics screen that loads data-usage figures with an AsyncTask started in onCreate.
 * The background step asks TrafficStatisUtil for a long array, and the post-execute step formats
 * four of its entries into the text views. The click handler has no cases.
 */
package com.brilarix.express.synthesize.trafficstatistics;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.trafficstatistics.utils.TrafficStatisUtil;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.Calendar;

/**
 * 
 * 类描述：流量统计<br>
 */
public class ExpressTrafficStaticsActivity extends BasicActivity implements
		View.OnClickListener {

	@InjectView(R.id.total_flow)
	protected TextView tv_totalFlow;
	@InjectView(R.id.update_flow)
	protected TextView updateFlow;
	@InjectView(R.id.mobile_flow)
	protected TextView mobileFlow;
	@InjectView(R.id.wifi_flow)
	protected TextView wifiFlow;
	

	private Calendar mcalendar = Calendar.getInstance();
	private long uidTxBytes;
	private long uidRxBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficstatistics);
		setTitleText(getResources().getString(R.string.trafficstatistics));
		
		new ExpressTrafficStaticsTask().execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 
	 * 类描述：流量统计任务<br>
	 */
	private class ExpressTrafficStaticsTask extends
			AsyncTask<Void, Void, long[]> {

		@Override
		protected long[] doInBackground(Void... params) {

			// Runs off the main thread; the result must hold at least four entries, because
			// onPostExecute reads indices 0 to 3.
			long[] datas = TrafficStatisUtil
					.getExpressMobileAndWifiFlow(ExpressTrafficStaticsActivity.this);

			return datas;
		}

		@Override
		protected void onPostExecute(long[] datas) {
			Log.i("TAG", "InitTotalInterfaceTask:onPostExecute() 界面更新");
			// Index mapping is 3 for update flow, 2 for mobile, 1 for Wi-Fi and 0 for total; each
			// value is passed through dataSizeFormat.
			updateFlow.setText(TrafficStatisUtil.dataSizeFormat(datas[3]));
			mobileFlow.setText(TrafficStatisUtil.dataSizeFormat(datas[2]));
			wifiFlow.setText(TrafficStatisUtil.dataSizeFormat(datas[1]));
			tv_totalFlow.setText(TrafficStatisUtil.dataSizeFormat(datas[0]));

		}
	}

}
