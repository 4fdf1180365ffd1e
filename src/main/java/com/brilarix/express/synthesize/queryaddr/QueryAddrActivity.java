/*
 * Latitude/longitude lookup screen: the button shows a progress dialog and requests a gcj02
 * location from GDGpsLocationService. Its callback closes the dialog and stores a
 * GpsUtils-converted location in the shared field. The coordinates are displayed only when
 * threadMessage receives a BAIDU_LOCTION_ID message, which replaces that field with the entity
 * from the message bundle and calls updateUI to check and show it.
 */
package com.brilarix.express.synthesize.queryaddr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.GpsUtils;
import com.brilarix.express.util.common.ui.UIUtils;

/**
 * 经纬度查询
 */
public class QueryAddrActivity extends BasicActivity implements View.OnClickListener {
	@InjectView(R.id.btn_addr_colletion)
	private Button queryBtn;
	@InjectView(R.id.tv_addr_coords)
	private TextView addrCoords;
	locationEntity location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_querylocationxyz);
		this.setTitle("经纬度查询");
		queryBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 采集
		case R.id.btn_addr_colletion:
			getAddress();
			break;
		}
	}
	
	protected void getAddress() {
		showDialog("地址采集", "获取地址中，请稍后");
		// 获取定位
		GDGpsLocationService gpsService = new GDGpsLocationService();
		gpsService.getLocation(new GDGpsLocationService.GDGpsLocationInterface() {
			@SuppressLint("ShowToast")
			@Override
			public void responseGpsLocation(locationEntity location) {
				cancelDialog();
				// Only stores the converted location; the text view is not refreshed here.
				QueryAddrActivity.this.location = GpsUtils.transGDAddr(location);
			}
		}, "gcj02");
	}
	
	@Override
	protected void threadMessage(Message msg) {
		int what = Constants.MessageHandlerEnum.BAIDU_LOCTION_ID.ordinal();
		if (what == msg.what) {
			locationEntity loca = (locationEntity) msg.getData().getSerializable(
					"BAIDU_LOCTION");
			location = loca;
			updateUI();
		}
		// The base handler runs after this activity's own handling, for every message.
		super.threadMessage(msg);
	}
	
	/**
	 * 更新ui内容。
	 */
	public void updateUI() {
		String x = "";
		String y = "";
		if (location != null) {
			x = String.valueOf(location.getLatitude());
			y = String.valueOf(location.getLongitude());
		}
		// A null location or a coordinate equal to Double.MIN_VALUE counts as a network failure.
		// For example, latitude 0.0, or latitude 30.5 with longitude 30.5, passes this test but
		// fails the checks below with a plain failure toast.
		if ((location != null)
				&& (!(String.valueOf(Double.MIN_VALUE)).equals(x))
				&& (!(String.valueOf(Double.MIN_VALUE)).equals(y))) {
			if ("0.0".equals(x) || "0.0".equals(y)) {
				UIUtils.showToast(this, "采集失败");
			} else {
				if (x.equals(y)) {
					UIUtils.showToast(this, "采集失败");
				} else {
					addrCoords.setText("纬度：" + location.getLatitude() + "\n"
							+ "经度：" + location.getLongitude());
				}
			}
		} else {
			UIUtils.showToast(this, "采集失败,网络连接异常!");
		}
	}
	
}
