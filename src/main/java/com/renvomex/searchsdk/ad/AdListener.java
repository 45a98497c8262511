package com.renvomex.searchsdk.ad;

/**
 * What an AdView reports: its ad loaded, failed to load, or was clicked.
 */
public interface AdListener {
    void onSuccess(AdView adView);

    void onFail(AdView adView, String msg);

    void onClick(AdView adView);
}
