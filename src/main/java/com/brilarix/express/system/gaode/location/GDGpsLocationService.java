/*
 * Requests one location fix through the Baidu LocationClient and reports it to a callback supplied
 * by the caller. getLocation stores the callback, and init then configures the client, registers
 * myListenter and starts it. On a fix, the listener copies latitude and longitude into loc, posts
 * it to the UI-thread handler, stops the client and unregisters itself, then calls the callback.
 * The client and the callback are static, so all instances share them. A later getLocation call
 * replaces a callback that an earlier call is still waiting on.
 */
package com.brilarix.express.system.gaode.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.io.MyLog;

/**
 * @ClassName：GDGpsLocationService
 * @Description: 手机GPS定位
 */

public class GDGpsLocationService {
	private static GDGpsLocationInterface face = null;
	/**
	 * One entity per service object, refilled on each fix and passed on as is, so the message and
	 * the callback receive the same object.
	 */
	locationEntity loc = new locationEntity();

	public static LocationClient mLocationClient = null;
	/**
	 * @Description: the listener of the GPS location
	 */
	public BDLocationListener myListenter = new BDLocationListener() {

		/**
		 * @Title: onReceiveLocation
		 * @Description: 接收百度地图反馈的的经纬度，还有位置信息
		 * @param @param location
		 * @return void
		 * @throws
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 如果没有定位到，则再定位
			if (location == null) {
				// A null result restarts the client instead of reporting, and the listener stays
				// registered, so it keeps trying until a fix arrives.
				mLocationClient.start();
			} else {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				loc.setLatitude(latitude);
				loc.setLongitude(longitude);
				// 将位置信息传到handler中
				try {
					// A failure while posting the message is only printed, so the client is still
					// stopped and the callback still runs.
					MessageUtils.sendUIThreadMessage(loc,
							"BAIDU_LOCTION",
							Constants.MessageHandlerEnum.BAIDU_LOCTION_ID.ordinal());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(this);
				face.responseGpsLocation(loc);
			}
		}

	};

	public interface GDGpsLocationInterface {
		public void responseGpsLocation(locationEntity loc);
	}

	/**
	 * @Title: getLocation
	 * @Description: initialization of the GPS
	 * @param @param face
	 * @return void
	 * @throws
	 */
	public void getLocation(GDGpsLocationInterface face, String coorType) {
		GDGpsLocationService.face = face;
		MyLog.i("gaode", "百度定位开始");
		// initialization of the mLocationClient
		init(coorType);
	}

	private void init(String coorType) {
		// The client is created once and reused by every later call.
		if (null == mLocationClient)
			mLocationClient = new LocationClient(ExpressApplication
					.getInstance());
		// Options are applied before start so that the first request already uses them.
		inintDate(coorType);
		// Unregistering first keeps repeated calls from registering the same listener twice.
		mLocationClient.unRegisterLocationListener(myListenter);
		mLocationClient.registerLocationListener(myListenter);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public void inintDate(String coorType) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType(coorType);
		option.setProdName("brilarix_express");
		// 设置扫描的频次
		option.setScanSpan(0);//设置时间为0的话就只定位一次。这样的话，如果没定位到，就马上开始定位。
		// 设置定位地址
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
}
