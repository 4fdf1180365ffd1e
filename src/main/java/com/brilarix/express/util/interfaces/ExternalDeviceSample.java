/*
 * Abstract base that pairs an Android Context with a CallbackInterface; subclasses implement the
 * scanner, scale and ring calls and report each result through the stored callback instead of
 * returning a value.
 */
package com.brilarix.express.util.interfaces;

import android.content.Context;

public abstract class ExternalDeviceSample {
	Context context;
	
	/**
	 * Package-private so that subclasses in this package can call it directly.
	 */
	CallbackInterface callback;
	
	public ExternalDeviceSample(Context context,CallbackInterface callback){
		this.context=context;
		this.callback=callback;
	}
	
	/**
	 * 
	 * <p>函数名称：onScanner</p>
	 * <p>功能描述：调用扫描</p>
	 */
	public abstract void onScanner();
	
	/**
	 * 
	 * <p>函数名称：onBluetoothEScale</p>
	 * <p>功能描述：调用电子秤</p>
	 */
	public abstract void onBluetoothEScale();
	
	/**
	 * 
	 * <p>函数名称：onBluetoothRing</p>
	 * <p>功能描述：调用电子桶</p>
	 */
	public abstract void onBluetoothRing();
}
