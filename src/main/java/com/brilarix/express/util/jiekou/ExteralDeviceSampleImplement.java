/*
 * Concrete device sample whose three operations each report success at once through the inherited
 * callback with a fixed message; none of them calls onCallFail.
 */
package com.brilarix.express.util.jiekou;

import android.content.Context;

/**
 * 
 * Description: 外设接口实例
 **/
public class ExteralDeviceSampleImplement extends ExternalDeviceSample {

	public ExteralDeviceSampleImplement(Context context,
			CallbackInterface callback) {
		super(context, callback);
	}

	@Override
	public void onScanner() {
		callback.onCallSuccess("success");
	}

	@Override
	public void onBluetoothEScale() {
		callback.onCallSuccess("It's ok");
	}
	
	@Override
	public void onBluetoothRing() {
		callback.onCallSuccess("Ring is running normally");
	}
}
