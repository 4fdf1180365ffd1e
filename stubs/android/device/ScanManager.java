/* Stand-in for the Urovo terminal's android.device.ScanManager (a device framework class that no registry serves). */
package android.device;

/**
 * The Urovo scan engine. On the device, a decode is broadcast as "urovo.rcv.message" (extras
 * "barocode" and "length"); here no engine exists, so a test or the start sends that broadcast.
 */
public class ScanManager {

	private boolean open;
	private int outputMode;

	public boolean openScanner() {
		open = true;
		return true;
	}

	/** 0 = results as an intent broadcast, 1 = results typed into the focused view. */
	public boolean switchOutputMode(int mode) {
		outputMode = mode;
		return open;
	}

	public boolean stopDecode() {
		return open;
	}
}
