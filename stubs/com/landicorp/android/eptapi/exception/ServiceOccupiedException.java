/* Stand-in for the Landi eptapi SDK's ServiceOccupiedException (a device SDK not served by any registry). */
package com.landicorp.android.eptapi.exception;

/** Thrown by DeviceService.login. */
public class ServiceOccupiedException extends Exception {

	public ServiceOccupiedException() {
	}

	public ServiceOccupiedException(String message) {
		super(message);
	}
}
