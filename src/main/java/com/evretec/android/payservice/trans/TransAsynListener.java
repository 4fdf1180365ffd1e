/*
 * Pair of callbacks: onTask runs on a worker thread, and onResult receives its return value.
 */
package com.evretec.android.payservice.trans;

public abstract class TransAsynListener {
	public abstract boolean onTask();
	public abstract void onResult(boolean result);
}
