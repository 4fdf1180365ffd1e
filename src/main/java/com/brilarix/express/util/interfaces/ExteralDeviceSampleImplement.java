/*
 * Stub device implementation: each of the three device calls reports success at once through the
 * inherited callback with a fixed message, and none of them calls onCallFail.
 */
package com.brilarix.express.util.interfaces;

import android.content.Context;

public class ExteralDeviceSampleImplement extends ExternalDeviceSample {
	public ExteralDeviceSampleImplement(Context context,
			CallbackInterface callback) {
		// The base class keeps the callback in a field that the overrides below read directly.
		super(context, callback);
	}

	@Override
	public void onScanner() {
		//返回
		callback.onCallSuccess("success");
	}

	@Override
	public void onBluetoothEScale() {
		//返回
		callback.onCallSuccess("It's ok");
	}

	@Override
	public void onBluetoothRing() {
		//返回
		callback.onCallSuccess("Ring is running normally");
	}
}
