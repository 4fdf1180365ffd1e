/* Stand-in for the Landi eptapi SDK's RequestException (a device SDK not served by any registry). */
package com.landicorp.android.eptapi.exception;

/** Thrown by DeviceService.login. */
public class RequestException extends Exception {

	public RequestException() {
	}

	public RequestException(String message) {
		super(message);
	}
}
