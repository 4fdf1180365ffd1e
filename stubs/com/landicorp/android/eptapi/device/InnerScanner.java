/* Stand-in for the Landi eptapi SDK's InnerScanner (a device SDK not served by any registry). */
package com.landicorp.android.eptapi.device;

/**
 * The terminal's built-in scan head. This stand-in has no scan head, so a started scan ends
 * only by stop(); no result is ever reported by it.
 */
public class InnerScanner {

	public interface OnScanListener {
		void onScanSuccess(String result);

		void onScanFail(int code);

		void onCrash();
	}

	private static final InnerScanner INSTANCE = new InnerScanner();

	private OnScanListener listener;
	private boolean scanning;

	public static InnerScanner getInstance() {
		return INSTANCE;
	}

	public synchronized void setOnScanListener(OnScanListener listener) {
		this.listener = listener;
	}

	/** Starts a scan that lasts at most timeout seconds. */
	public synchronized void start(int timeout) {
		scanning = listener != null && timeout > 0;
	}

	public synchronized void stop() {
		scanning = false;
	}

	/** Stops the scan and drops the listener. */
	public synchronized void stopListen() {
		scanning = false;
		listener = null;
	}
}
