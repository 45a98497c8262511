/*
 * Base for pause-screen ads: it holds the context, player controls, ad data and hosting plugin
 * passed to the constructor, and gives subclasses shared helpers. Subclasses implement start to
 * begin showing the ad and release to end it, and they set mIsShowing, which isShowing reports.
 * recordLossUt sends an analytics event with the ad's resource URL and an error code. onAdClicked
 * forwards a click-through and reports it, and closeAd asks the plugin to dismiss the ad.
 */
package com.lorravio.pausead;

import android.content.Context;
import android.view.View;

import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.api.IPlayerAdControl;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdUtils;

import java.util.HashMap;

public abstract class AbstractPauseAd {

    protected Context mContext;
    protected View mAdView;
    protected IMediaPlayerDListener mMediaPlayerDelegate;
    protected IPlayerAdControl mPlayerAdControl;
    /**
     * Stays false until a subclass has actually displayed the ad; subclasses clear it again in
     * release.
     */
    protected boolean mIsShowing = false;
    protected PluginFullScreenPauseAD mPluginPauseAd;
    protected VideoAdvInfo mVideoAdvInfo;
    protected AdvInfo mAdvInfo;

    public AbstractPauseAd(Context context, IMediaPlayerDListener mediaPlayerDelegate,
                           IPlayerAdControl playerAdControl, VideoAdvInfo videoAdvInfo,
                           AdvInfo adInfo, PluginFullScreenPauseAD pluginPauseAd) {
        mContext = context;
        mMediaPlayerDelegate = mediaPlayerDelegate;
        mPlayerAdControl = playerAdControl;
        mVideoAdvInfo = videoAdvInfo;
        mAdvInfo = adInfo;
        mPluginPauseAd = pluginPauseAd;
    }
    
    public boolean isShowing() {
        return mIsShowing;
    }
    
    /**
     * Only the resource URL RS and the error code go into the event's properties.
     */
    protected void recordLossUt(int errorCode, String ackTime) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("url", mAdvInfo.RS);
        properties.put("error_code", String.valueOf(errorCode));
        AdUtAnalytics.getInstance().sendUtNoPage("xad_loss",
                String.valueOf(10), "1107",
                properties);
    }

    public abstract void start();

    public abstract void release();

    protected void onAdClicked() {
        // When isFastClick returns true the tap is ignored entirely, so there is no navigation to
        // CU and no click report.
        if (!AdUtils.isFastClick(10, mAdvInfo)) {
            mPlayerAdControl.onMoreInfoClicked(mAdvInfo.CU, mAdvInfo);
            DisposeStatsUtils.disposeCum(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
        }
    }

    /**
     * Closing goes through the plugin so that the owner of the ad, not this object, tears down the
     * view.
     */
    protected void closeAd() {
        mPluginPauseAd.dismissAd();
    }
    
}
