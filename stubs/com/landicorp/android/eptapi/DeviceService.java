/* Stand-in for the Landi eptapi SDK's DeviceService (a device SDK not served by any registry). */
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

/**
 * The session with the terminal's device service. A process logs in before it uses a device
 * (scanner, card reader) and logs out when it leaves the screen.
 */
public class DeviceService {

	private static boolean loggedIn;

	public static synchronized void login(Context context)
			throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
		// Only a null context fails; the SDK's occupied, relogin and multi-process exceptions
		// never come here.
		if (context == null) {
			throw new RequestException("no context");
		}
		loggedIn = true;
	}

	public static synchronized void logout() {
		loggedIn = false;
	}
}
