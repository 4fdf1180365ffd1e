/* Stand-in for the ZLTD industry SDK's ScannerManager (a device SDK not served by any registry). */
package com.zltd.industry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ZLTD terminal's scan engine. Decoded bytes go to the registered listeners; this stand-in
 * has no engine, so nothing decodes by itself.
 */
public class ScannerManager {

	public interface IScannerStatusListener {
		void onScannerStatusChanage(int status);

		void onScannerResultChanage(byte[] result);
	}

	/** Scan modes as getScanMode reports them; 2 is continuous scanning. */
	public static final int SCAN_SINGLE_MODE = 1;
	public static final int SCAN_CONTINUOUS_MODE = 2;

	private static final ScannerManager INSTANCE = new ScannerManager();

	private final List<IScannerStatusListener> listeners = new CopyOnWriteArrayList<IScannerStatusListener>();
	/**
	 * Nothing here sets continuous mode, so getScanMode always gives SCAN_SINGLE_MODE and
	 * stopContinuousScan never changes it, unlike a real engine that can scan continuously.
	 */
	private int scanMode = SCAN_SINGLE_MODE;

	public static ScannerManager getInstance() {
		return INSTANCE;
	}

	public void scannerEnable(boolean enable) {
		for (IScannerStatusListener l : listeners) {
			l.onScannerStatusChanage(enable ? 1 : 0);
		}
	}

	public void addScannerStatusListener(IScannerStatusListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeScannerStatusListener(IScannerStatusListener listener) {
		listeners.remove(listener);
	}

	public int getScanMode() {
		return scanMode;
	}

	public void stopContinuousScan() {
		if (scanMode == SCAN_CONTINUOUS_MODE) {
			scanMode = SCAN_SINGLE_MODE;
		}
	}
}
