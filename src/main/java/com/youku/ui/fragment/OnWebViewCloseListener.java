/*
 * Declares one no-argument, no-result callback method, onCloseWebView, for implementers to handle.
 */
package com.youku.ui.fragment;

public interface OnWebViewCloseListener {
	public void onCloseWebView();
}
