/*
 * Exposes methods to JavaScript in the MRAID view's web content through @JavascriptInterface. The
 * script can read the video id last given to setDefaultAd, and its video-change, tracking and
 * click reports are passed on to the MraidView's listener.
 */
package com.zalmefen.renderers.mraid.controller.video;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalmefen.renderers.mraid.controller.MraidController;
import com.zalmefen.view.MraidView;
import com.youku.lorravio.base.util.AdLog;

public class MraidVideoJsBridge extends MraidController {
    /**
     * Null until setDefaultAd is called; it is returned to the script unchanged.
     */
    private String mVid;

    public MraidVideoJsBridge(MraidView view, Context context) {
        super(view, context);
    }

    public void setDefaultAd(String baseVid) {
        mVid = baseVid;
    }

    @JavascriptInterface
    public String getCurrentVideoAd() {
        AdLog.d("MraidInteractiveVideoController", "getCurrentVideoAd " + mVid);
        return mVid;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void adVideoChange(String data) {
        AdLog.d("MraidInteractiveVideoController", "adVideoChange " + data);

        // A report is dropped silently when the view has no listener; the data string is forwarded
        // exactly as the script sent it.
        MraidView.MraidViewListener listener = mraidView.getListener();
        if (listener != null) {
            listener.onVideoChanged(data);
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void adTracking(String data) {
        AdLog.d("MraidInteractiveVideoController", "adTracking " + data);

        MraidView.MraidViewListener listener = mraidView.getListener();
        if (listener != null) {
            listener.onActionTracking(data);
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void adClickThru() {
        AdLog.d("MraidInteractiveVideoController", "adClickThru");

        MraidView.MraidViewListener listener = mraidView.getListener();
        if (listener != null) {
            listener.onClick();
        }
    }
}
