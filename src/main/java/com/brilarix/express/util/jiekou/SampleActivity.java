/*
 * Demonstrates the device interface on creation: builds the sample implementation with a logging
 * callback, then runs the scale, ring and scanner operations in order.
 */
package com.brilarix.express.util.jiekou;

import android.app.Activity;
import android.os.Bundle;

import com.brilarix.express.util.io.MyLog;

/**
 * 
 * Description: 外设接口示例
 **/
public class SampleActivity extends Activity {

	private final static String TAG = SampleActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExteralDeviceSampleImplement sampleImp = new ExteralDeviceSampleImplement(
				this, new CallbackInterface() {

					@Override
					public void onCallSuccess(final String result) {
						MyLog.v(TAG, "成功：" + result);
					}

					@Override
					public void onCallFail(int failCode) {
						MyLog.v(TAG, "失败：" + "编码" + failCode);
					}
				});
		// Each call invokes the callback synchronously, so all three success messages are logged
		// before onCreate returns.
		sampleImp.onBluetoothEScale();
		sampleImp.onBluetoothRing();
		sampleImp.onScanner();
	}

}
