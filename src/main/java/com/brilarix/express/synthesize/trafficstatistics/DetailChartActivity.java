/*
 * Shows a line chart of one app's traffic for each day of the current month so far. onCreate reads
 * the app name and uid from the intent extras. An AsyncTask then queries DbManager on a background
 * thread for days 1 through today and passes the array to onPostExecute on the UI thread.
 * onPostExecute replaces the chart container's children with a LineChartView that draws those
 * values. The array is the only thing the task and the view share.
 */
package com.brilarix.express.synthesize.trafficstatistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.trafficstatistics.db.DbManager;
import com.brilarix.express.synthesize.trafficstatistics.db.DbManager.TrafficDate;
import com.brilarix.express.synthesize.trafficstatistics.utils.TrafficStatisUtil;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

/**
 * 单个应用本月每日流量折线图（参数 title 应用名称，"uid " 应用uid）
 */
public class DetailChartActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailchart);
		Bundle b = getIntent().getExtras();
		final String title = b == null ? "" : b.getString("title");
		// The uid is read under the key "uid " exactly as written, including the trailing space,
		// so the launching intent must use that key. Without extras the uid falls back to 0.
		final int uid = b == null ? 0 : b.getInt("uid ");
		setTitleText(title);
		new AsyncTask<Void, Void, long[]>() {
			@Override
			protected long[] doInBackground(Void... params) {
				DbManager dbManager = DbManager.getInstance(DetailChartActivity.this);
				// Index 2 of getDateDepart's result sets the array length, giving one slot per day
				// from the 1st to today. On the 5th, days 1..5 fill slots 0..4.
				int today = DbManager.getDateDepart(TrafficStatisUtil.currentTime())[2];
				long[] days = new long[today];
				for (int day = 1; day <= today; day++) {
					days[day - 1] = dbManager.getTraffic(uid, TrafficDate.DAY, day);
				}
				return days;
			}

			@Override
			protected void onPostExecute(long[] days) {
				ViewGroup chart = (ViewGroup) findViewById(R.id.flow_lineChart);
				// Clearing the container first leaves exactly one chart in it.
				chart.removeAllViews();
				chart.addView(new LineChartView(DetailChartActivity.this, days),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}.execute();
	}

	/**
	 * 折线图：横轴为日期（1日起），纵轴为当日流量
	 */
	static class LineChartView extends View {
		private final long[] values;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LineChartView(Context context, long[] values) {
			super(context);
			this.values = values;
			paint.setTextSize(20);
			paint.setStrokeWidth(3);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float left = 20, top = 40, right = getWidth() - 20, bottom = getHeight() - 40;
			// max starts at 1 so the scaling below never divides by zero. With all-zero data,
			// every point lies on the bottom axis.
			long max = 1;
			for (long v : values) {
				max = Math.max(max, v);
			}
			paint.setColor(Color.GRAY);
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawText(TrafficStatisUtil.dataSizeFormat(max), left + 5, top - 10, paint);
			// n values split the axis into n-1 gaps. For example, a width of 440 gives right-left
			// = 400, and 5 values then give step 100, with points at x = 20, 120, …, 420. A single
			// value gets step 0 and sits at the left edge.
			float step = values.length > 1 ? (right - left) / (values.length - 1) : 0;
			paint.setColor(Color.rgb(255, 153, 0));
			for (int i = 0; i < values.length; i++) {
				float x = left + step * i;
				// The value is scaled so that max reaches top and 0 reaches bottom. With top 40,
				// bottom 360 and half of max, y = 360 - 320*0.5 = 200. The product is computed in
				// float before the division.
				float y = bottom - (bottom - top) * values[i] / max;
				canvas.drawCircle(x, y, 4, paint);
				// Each segment is redrawn from the previous point using the same formula, so the
				// first point gets only its circle.
				if (i > 0) {
					canvas.drawLine(left + step * (i - 1),
							bottom - (bottom - top) * values[i - 1] / max, x, y, paint);
				}
				// Labels use i+1 because slot 0 holds day 1.
				canvas.drawText(String.valueOf(i + 1), x - 5, bottom + 25, paint);
			}
		}
	}
}
