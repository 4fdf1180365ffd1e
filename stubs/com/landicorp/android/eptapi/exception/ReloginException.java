/* Stand-in for the Landi eptapi SDK's ReloginException (a device SDK not served by any registry). */
package com.landicorp.android.eptapi.exception;

/** Thrown by DeviceService.login. */
public class ReloginException extends Exception {

	public ReloginException() {
	}

	public ReloginException(String message) {
		super(message);
	}
}
