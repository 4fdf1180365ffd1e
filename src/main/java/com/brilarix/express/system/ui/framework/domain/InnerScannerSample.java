/*
 * Wraps the device's built-in scanner for a sample screen: the constructor registers the given
 * scan listener, and start, stop and stopListen pass through to that scanner.
 */
package com.brilarix.express.system.ui.framework.domain;

import android.content.Context;

import com.landicorp.android.eptapi.device.InnerScanner;

public abstract class InnerScannerSample extends AbstractSample{
	
	private InnerScanner.OnScanListener listener;
	
	private InnerScanner scanner;

	public InnerScannerSample(Context context, InnerScanner.OnScanListener listener) {
		super(context);		
		// With a null listener no scanner is fetched, so start, stop and stopListen all do
		// nothing.
		if (listener != null) {
			scanner = InnerScanner.getInstance();
			this.listener = listener;
			scanner.setOnScanListener(this.listener);			
		}
	}

	public void start() {
		if (scanner != null) {
			scanner.start(20);
		}
	}

	public void stop() {
		if (scanner != null) {
			scanner.stop();
		}
	}
	
	public void stopListen() {
		if (scanner != null) {
			scanner.stopListen();
		}
	}

	protected abstract void displayDeviceInfo(String msg);
}
