/*
 * Abstract base for the scanner and the Bluetooth scale and ring operations; each reports its
 * outcome through the callback kept from construction.
 */
package com.brilarix.express.util.jiekou;

import android.content.Context;

/**
 * 
 * Description: 外设接口
 */
public abstract class ExternalDeviceSample {

	Context context;
	/**
	 * Stored without a null check.
	 */
	CallbackInterface callback;

	public ExternalDeviceSample(Context context, CallbackInterface callback) {
		this.context = context;
		this.callback = callback;
	}

	/** @function 扫描 */
	public abstract void onScanner();

	/** @function 蓝牙测试-电子称 */
	public abstract void onBluetoothEScale();
	
	/** @function 蓝牙测试-响铃器 */
	public abstract void onBluetoothRing();
}
