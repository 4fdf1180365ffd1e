/*
 * Lists the update events that updateHandler delivers to one implementation: check start and
 * result, download progress, and completion, failure or cancellation.
 */
package com.brilarix.express.login.update.service;

/**
 * 更新回调函數
 * 
 * 
 */
public interface UpdateCallback {
	
	public abstract void checkUpdating();
	
	public abstract void checkUpdateCompleted(Boolean hasUpdate, CharSequence errMsg);

	public abstract void downloadProgressChanged(int progress);

	public abstract void downloadCompleted(Boolean sucess, CharSequence errMsg);

	public abstract void downloadCanceled();
	
}
