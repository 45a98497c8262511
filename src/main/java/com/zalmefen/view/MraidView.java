package com.zalmefen.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youku.lorravio.base.util.AdLog;
import com.zalmefen.context.IAdApplicationContext;
import com.zalmefen.renderers.mraid.controller.AssetController;
import com.zalmefen.renderers.mraid.controller.CameraController;
import com.zalmefen.renderers.mraid.controller.Dimensions;
import com.zalmefen.renderers.mraid.controller.DisplayController;
import com.zalmefen.renderers.mraid.controller.ExpandProperties;
import com.zalmefen.renderers.mraid.controller.LocationController;
import com.zalmefen.renderers.mraid.controller.video.MraidVideoJsBridge;
import com.zalmefen.renderers.mraid.controller.video.MraidVideoView;

import org.openad.constants.IOpenAdContants;

/**
 * The web view of an interactive (MRAID) ad: the page reaches the player through the bridge
 * objects (display, assets, location, camera, video) and hears back through
 * window.mraidview events; the renderer hears the page through the listener.
 */
public class MraidView extends WebView {
    private static final String TAG = "MraidView";

    /** What the page tells the renderer. */
    public interface MraidViewListener {
        void onReady();

        void onError(int e);

        void onShow();

        void onHide();

        void onCloseInteractivePage();

        void onShowInteractivePage();

        void onCloseAd();

        void onVideoChanged(String url);

        void onActionTracking(String url);

        void onClick();
    }

    private final IAdApplicationContext mAdApplicationContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DisplayController mDisplayController;
    private final CameraController mCameraController;
    private final LocationController mLocationController;
    private final MraidVideoJsBridge mVideoBridge;
    private MraidViewListener mListener;
    private boolean mPageReady;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MraidView(Context context, IAdApplicationContext adApplicationContext) {
        super(context);
        mAdApplicationContext = adApplicationContext;
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(0);
        mDisplayController = new DisplayController(this, context);
        mCameraController = new CameraController(this, context);
        mLocationController = new LocationController(this, context);
        mVideoBridge = new MraidVideoJsBridge(this, context);
        addJavascriptInterface(mDisplayController, "MRAIDDisplayControllerBridge");
        addJavascriptInterface(new AssetController(this, context), "MRAIDAssetControllerBridge");
        addJavascriptInterface(mLocationController, "MRAIDLocationControllerBridge");
        addJavascriptInterface(mCameraController, "MRAIDCameraControllerBridge");
        addJavascriptInterface(mVideoBridge, "MRAIDVideoControllerBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mPageReady = true;
                injectJavaScript("window.mraidview && window.mraidview.fireReadyEvent && window.mraidview.fireReadyEvent()");
                if (mListener != null) {
                    mListener.onReady();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onError(errorCode);
                }
            }
        });
    }

    public IAdApplicationContext getAdApplicationContext() {
        return mAdApplicationContext;
    }

    public void setListener(MraidViewListener listener) {
        mListener = listener;
    }

    public MraidViewListener getListener() {
        return mListener;
    }

    /** Runs a script in the page, on the main thread. */
    public void injectJavaScript(final String js) {
        if (js == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + js);
            }
        });
    }

    public void raiseError(String message, String action) {
        injectJavaScript("window.mraidview.fireErrorEvent(\"" + message + "\",\"" + action + "\")");
    }

    /** Opens a page the ad asks for: in the ad's landing screen, or in the system browser. */
    public void open(String url, boolean inAppBrowser) {
        Intent intent = inAppBrowser ? new Intent(getContext(), DisplayWebView.class).putExtra("url", url)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            raiseError("Cannot open url", "open");
        }
    }

    /** Grows the view to the box and shows the page at url there (or the current page). */
    public void expand(Dimensions dimensions, String url, ExpandProperties properties) {
        resize(dimensions.width, dimensions.height);
        if (url != null && !url.isEmpty()) {
            loadUrl(url);
        }
        if (mListener != null) {
            mListener.onShowInteractivePage();
        }
    }

    public void setMaxSize(int width, int height) {
        mDisplayController.setMaxSize(width, height);
    }

    public void resize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** The view's size in dip, as the page reads it. */
    public String getSize() {
        float density = getResources().getDisplayMetrics().density;
        return "{ width: " + (int) (getWidth() / density) + ", height: " + (int) (getHeight() / density) + "}";
    }

    public void setDefaultAd(String defaultAd) {
        mVideoBridge.setDefaultAd(defaultAd);
    }

    public void setVideoAdDuration(double duration) {
        if (mPageReady) {
            injectJavaScript("window.mraidview.fireChangeEvent({ duration: " + duration + "})");
        }
    }

    public void setVideoAdPlayheadTime(double playheadTime) {
        if (mPageReady) {
            injectJavaScript("window.mraidview.fireChangeEvent({ playheadTime: " + playheadTime + "})");
        }
    }

    /** The ad's seconds are over: the page may offer its close control. */
    public void canCloseInteractAd() {
        injectJavaScript("window.mraidview.fireChangeEvent({ canClose: true })");
    }

    public void show(IOpenAdContants.MessageSender sender) {
        setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void hide(IOpenAdContants.MessageSender sender) {
        setVisibility(View.INVISIBLE);
        if (mListener != null) {
            mListener.onHide();
        }
    }

    public void close() {
        closeMraidVideo();
        injectJavaScript("window.mraidview.fireChangeEvent({ state: 'hidden' })");
        setVisibility(View.GONE);
    }

    /** Back pressed: the page goes back, or its interactive page closes. */
    public void onBackClick() {
        if (canGoBack()) {
            goBack();
        } else if (mListener != null) {
            mListener.onCloseInteractivePage();
        }
    }

    /** Takes away the page's video players. */
    public void closeMraidVideo() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof MraidVideoView) {
                removeViewAt(i);
            }
        }
    }

    public boolean isCameraOpened() {
        return mCameraController.isCameraOpened();
    }

    /** Opens the camera again for the page that had it open. */
    public void camera(IOpenAdContants.MessageSender sender) {
        mCameraController.openCamera();
    }

    public void stopAudioRecord() {
        AdLog.debug(TAG, "stopAudioRecord");
    }

    public void dispose() {
        mLocationController.destroy();
        mDisplayController.destroy();
        mHandler.removeCallbacksAndMessages(null);
        destroy();
    }
}
