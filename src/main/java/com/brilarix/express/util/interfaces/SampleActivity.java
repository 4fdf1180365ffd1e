/*
 * Sample activity that, on creation, builds the stub device implementation with an anonymous
 * callback that logs each outcome, then calls the scale, ring and scanner methods in that order.
 */
package com.brilarix.express.util.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.brilarix.express.util.io.MyLog;

/**
 * 
 * <p>Description:[提供调用外部设备接口的例子]</p>
 */
public class SampleActivity extends Activity {

	private static final String TAG=SampleActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

 
		// The stub answers each call synchronously, so three success lines are logged before
		// onCreate returns, and the failure branch is not reached with this implementation.
		ExteralDeviceSampleImplement sampleImp= new ExteralDeviceSampleImplement(this, new CallbackInterface() {
			
			@Override
			public void onCallSuccess(String result) {
				// 成功回调方法
				MyLog.v(TAG, "成功："+result);
			}
			
			@Override
			public void onCallFail(int code) {
				// 错误回调方法----code为错误编码,0为其他错误
				MyLog.v(TAG, "失败：编码"+code);
			}
		});
		//获取电子秤的重量数据
		sampleImp.onBluetoothEScale();
		//获取电子桶的数据
		sampleImp.onBluetoothRing();
		//获取扫描的条码数据
		sampleImp.onScanner();
	}

}
