/*
 * Bridges MRAID JavaScript calls for resizing, opening links, expanding, showing, hiding and video
 * pause/resume to the MraidView, its ad application context and its listener, and reports screen
 * metrics back to the page. Sizes arrive in density-independent units and are multiplied by the
 * display density cached at construction before they reach native views. Optional limits from
 * setMaxSize gate resize. A configuration-change receiver can be registered and is unregistered by
 * destroy. onOrientationChanged pushes screen-size and orientation change events into the page.
 */
package com.zalmefen.renderers.mraid.controller;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.zalmefen.renderers.mraid.AdApplicationContext;
import com.zalmefen.renderers.mraid.controller.util.MraidConfigurationBroadcastReceiver;
import com.zalmefen.view.MraidView;

import org.json.JSONException;
import org.json.JSONObject;
import org.openad.common.util.OSCompatibility;
import org.openad.common.util.OSUtils;
import org.openad.constants.IOpenAdContants;
import org.openad.events.XYDEvent;

import com.youku.lorravio.base.util.AdLog;

public class DisplayController extends MraidController {

    private WindowManager mWindowManager;
    private MraidConfigurationBroadcastReceiver configReceiver;
    /**
     * Pixels per density-independent unit, read once in the constructor; a later density change is
     * not picked up.
     */
    private float mDensity;
    private boolean maxSizeSet = false;
    /**
     * A value of zero or below means no limit on that axis; both stay -1 until setMaxSize is
     * called.
     */
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;

    public DisplayController(MraidView mraidView, Context context) {
        super(mraidView, context);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

    }

    /**
     * Resize an ad.
     */
    @JavascriptInterface
    public void resize(int w, int h) {

        // Limits are compared with the raw arguments before density scaling. Example: at density
        // 2, resize(300, 250) passes 600 x 500 pixels, but with mMaxWidth 280 it raises a resize
        // error instead.
        if ((mMaxHeight > 0 && h > mMaxHeight) || (mMaxWidth > 0 && w > mMaxWidth)) {
            mraidView.raiseError("Maximum size exceeded", "resize");
        } else {
            ((AdApplicationContext) mraidView.getAdApplicationContext()).interactRenderer.resize((int) (w * mDensity), (int) (h * mDensity));
        }

    }

    @JavascriptInterface
    public void open(String url) {

        openUrl(url, true, "open");
    }


    @JavascriptInterface
    public void openBrowser(String url) {

        openUrl(url, false, "openBrowser");
    }


    private void openUrl(String url, boolean inAppBrowser, String command) {
        if (url != null) {
            String before = "::";
            String after = "?";
            url = url.replaceFirst(before, after);
            String after2 = "&";
            url = url.replace(before, after2);

            if (!URLUtil.isValidUrl(url)) {
                mraidView.raiseError("Invalid url", command);
            } else {
                mraidView.open(url, inAppBrowser);
            }
        }

    }


    @JavascriptInterface
    public void pauseVideoAd() {
        // The state is set before the event is dispatched, so listeners handling the event already
        // see the new state.
        mraidView.getAdApplicationContext().setVideoState(IOpenAdContants.VideoState.PAUSED);
        mraidView.getAdApplicationContext().dispatchEvent(new XYDEvent("video_pause"));
    }

    @JavascriptInterface
    public void resumeVideoAd() {
        mraidView.getAdApplicationContext().setVideoState(IOpenAdContants.VideoState.PLAYING);
        mraidView.getAdApplicationContext().dispatchEvent(new XYDEvent("video_resume"));
    }

    /**
     * Scales the dimensions by the screen density and fills negative values from this view.
     */
    private Dimensions scaleDimensions(Dimensions dim) {

        // Scaling first keeps negative placeholders negative, because density is positive, so the
        // checks below still detect them.
        dim.width *= mDensity;
        dim.height *= mDensity;
        dim.x *= mDensity;
        dim.y *= mDensity;

        if (dim.height < 0) {
            dim.height = mraidView.getHeight();
        }
        if (dim.width < 0) {
            dim.width = mraidView.getWidth();
        }
        // Missing x and y come from the view's position in its window. y is made relative to the
        // top of the content view, which requires mContext to be an Activity.
        int location[] = new int[2];
        mraidView.getLocationInWindow(location);
        if (dim.x < 0) {
            dim.x = location[0];
        }
        if (dim.y < 0) {
            int top = ((Activity) mContext).findViewById(Window.ID_ANDROID_CONTENT).getTop();
            dim.y = location[1] - top;
        }

        return dim;
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public void expand(String dimensionsJson, String url, String propertiesJson) {

        Dimensions dim;
        ExpandProperties expPr;
        try {
            JSONObject json = new JSONObject(dimensionsJson);
            dim = (Dimensions) parseJson(json, Dimensions.class);
            json = new JSONObject(propertiesJson);
            expPr = (ExpandProperties) parseJson(json, ExpandProperties.class);
            Dimensions scaledDim = scaleDimensions(dim);
            mraidView.expand(scaledDim, url, expPr);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public void close() {
        ((AdApplicationContext) mraidView.getAdApplicationContext()).interactRenderer.close();
    }

    @JavascriptInterface
    public void hide() {
        ((AdApplicationContext) mraidView.getAdApplicationContext()).interactRenderer.hide(IOpenAdContants.MessageSender.AD);
    }


    @JavascriptInterface
    public void show() {
        ((AdApplicationContext) mraidView.getAdApplicationContext()).interactRenderer.show(IOpenAdContants.MessageSender.AD);

    }

    /**
     * Maps the display rotation to degrees, then reverses nonzero values: ROTATION_90 returns 270
     * and ROTATION_270 returns 90, while 0 and 180 are unchanged. An unrecognised value returns
     * -1.
     */
    @JavascriptInterface
    public int getOrientation() {

        int rotation = -1;
        switch (OSCompatibility.getRotation(mWindowManager.getDefaultDisplay())) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }
        String msg = "getOrientation: " + rotation;
        if (rotation > 0) {
            rotation = 360 - rotation;
        }
        return rotation;

    }


    /**
     * @return Screen size in DIP.
     */
    @JavascriptInterface
    public String getScreenSize() {
        // Produces an object literal with unquoted keys. Example: 1080 x 1920 pixels at density 3
        // gives width 360, height 640 and density 3.0.
        Dimensions d = getScreenDimensions();
        return "{ width: " + d.width + ", height: " + d.height + ", density: " + d.density + "}";
    }

    public Dimensions getScreenDimensions() {
        Dimensions d = new Dimensions();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // The cast truncates, so 1080 / 2.625 = 411.4 becomes 411.
        d.width = (int) ((1.0f * metrics.widthPixels) / metrics.density);
        d.height = (int) ((1.0f * metrics.heightPixels) / metrics.density);
        d.density = metrics.density;
        return d;
    }

    @JavascriptInterface
    public String getSize() {
        return mraidView.getSize();
    }


    /**
     * @return Screen size in DIP.
     */
    @JavascriptInterface
    public String getMaxSize() {
        // Once a limit has been set, reports the display metrics of the view's Activity as
        // unrounded dip values rather than the stored limits; otherwise it falls back to
        // getScreenSize.
        DisplayMetrics metrics = OSUtils.getDefaultDisplayMetrics((Activity) mraidView.getContext());
        return maxSizeSet ? "{ width: " + (1.0f * metrics.widthPixels) / metrics.density + ", height: " + (1.0f * metrics.heightPixels) / metrics.density + ", density: " + metrics.density
                + "}" : getScreenSize();
    }

    /**
     * Enables the resize checks. Values use the same units as the resize arguments, and zero or
     * below leaves that axis unlimited.
     */
    public void setMaxSize(int width, int height) {
        maxSizeSet = true;
        mMaxWidth = width;
        mMaxHeight = height;
    }

    /**
     * Fires two separate change events: screen size first, then the orientation value passed in.
     */
    public void onOrientationChanged(int orientation) {
        String jsCmd = "window.mraidview.fireChangeEvent({ screenSize: " + getScreenSize() + "});";
        mraidView.injectJavaScript(jsCmd);
        jsCmd = "window.mraidview.fireChangeEvent({ orientation: " + orientation + "});";
        mraidView.injectJavaScript(jsCmd);
    }

    public void destroy() {
        unregisterConfigReceiver();
        configReceiver = null;
    }


    /**
     * Any exception, for example from unregistering a receiver that was never registered, is
     * swallowed.
     */
    public void unregisterConfigReceiver() {
        try {
            mContext.unregisterReceiver(configReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the receiver once and reuses it for configuration-change broadcasts; a registration
     * failure is only logged.
     */
    public void registerConfigReceiver() {
        try {
            if (configReceiver == null) {
                configReceiver = new MraidConfigurationBroadcastReceiver(this);
            }
            mContext.registerReceiver(configReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
        } catch (Exception e) {
            Log.e("MraidDisplayController", e.getMessage());
        }

    }

    @JavascriptInterface
    public void closeInteractivePageSuccess(){
        AdLog.i("MraidDisplayController", "closeInteractivePageSuccess");
        // This and the listener calls below do nothing when no listener is set.
        MraidView.MraidViewListener listener = mraidView.getListener();
        if (listener != null) {
            listener.onCloseInteractivePage();
        }
    }

    @JavascriptInterface
    public void showInteractivePage(){
        AdLog.i("MraidDisplayController", "showInteractivePage");
        MraidView.MraidViewListener listener = mraidView.getListener();
        if (listener != null) {
            listener.onShowInteractivePage();
        }
    }

    @JavascriptInterface
    public void closeAd(){
        MraidView.MraidViewListener listener = mraidView.getListener();
        if (listener != null) {
            listener.onCloseAd();
        }
    }

}
