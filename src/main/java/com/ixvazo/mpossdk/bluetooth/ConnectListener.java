/*
 * isSuc is true only when the socket opened and reading began.
 */
package com.ixvazo.mpossdk.bluetooth;

/**
 * Result of one BluetoothController.connect call, reported once from the connecting thread.
 */
public interface ConnectListener {
	void connectStatus(boolean isSuc);
}
