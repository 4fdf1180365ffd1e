/*
 * Runs on the reader or writer thread, outside the controller's lock.
 */
package com.ixvazo.mpossdk.bluetooth;

/**
 * Told when an established link drops without stop() having been called.
 */
public interface ConnectLostListener {
	void onConnectLost();
}
