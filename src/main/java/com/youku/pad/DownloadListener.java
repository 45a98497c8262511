/*
 * Callbacks for download lifecycle events; every method takes no arguments.
 */
package com.youku.pad;

public interface DownloadListener {
	public void onStart();
	public void onProgressChange();
	public void onPause();
	public void onCancel();
	public void onFinish();
	public void onException();
	public void onWaiting();
}
