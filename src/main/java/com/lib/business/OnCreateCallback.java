package com.lib.business;

/**
 * Told the id of the download task created for a url; 0 when none could be created.
 */
public interface OnCreateCallback {
    void onCreated(long downloadId, String url);
}
