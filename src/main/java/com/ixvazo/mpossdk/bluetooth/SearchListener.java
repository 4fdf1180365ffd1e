/*
 * Callbacks come on the caller's thread or the main thread.
 */
package com.ixvazo.mpossdk.bluetooth;

/**
 * Search callbacks: each device found (paired ones first), then one stop when the search ends.
 */
public interface SearchListener {
	void onSearchDevice(MposDevice device);

	void onStopSearch();
}
