/*
 * Callback contract for a download: failure, success, and a directory string.
 */
package com.quamevo.push.client;

public interface BeginDownloadListener {
	void DownloadFailure();

	void Downloadsucceed();

	String openDownloadDir();

}
