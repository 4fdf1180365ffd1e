/* Stand-in for the Landi eptapi SDK's UnsupportMultiProcess (a device SDK not served by any registry). */
package com.landicorp.android.eptapi.exception;

/** Thrown by DeviceService.login. */
public class UnsupportMultiProcess extends Exception {

	public UnsupportMultiProcess() {
	}

	public UnsupportMultiProcess(String message) {
		super(message);
	}
}
