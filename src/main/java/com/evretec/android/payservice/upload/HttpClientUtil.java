/*
 * Holds only the listener type that FileUpload.post reports through; it has no state of its own.
 */
package com.evretec.android.payservice.upload;

/**
 * Upload helpers' shared types.
 */
public class HttpClientUtil {

	/**
	 * Progress of an upload: bytes sent so far, and the same as a percentage of the total.
	 */
	public interface ProgressListener {
		void cumulative(long cumulative);

		void progress(int progress);
	}
}
