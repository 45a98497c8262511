/*
 * Tracks on/off switches for ten ad kinds plus a media-type value. init() picks one of three
 * profiles. A boot scene keeps only the splash and live-pre switches on. Media type 1 turns on
 * just the three live switches, as AdConfigCenter allows. Anything else turns every switch on. The
 * public setters adjust single switches afterwards, and calling init() again resets them all.
 */
package com.youku.lorravio.config;

import com.youku.lorravio.base.util.AdLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 记录各类广告是否开启,默认全部打开,启动广告根据策略打开
 */

public class AdEnableConfig {

    /**
     * Set to 0 by the boot-scene branch of init().
     */
    @MediaTypes
    private int mMediaType = 0;

    /**
     * SOURCE retention means the compiler discards the annotation, and since it has no members it
     * only marks int parameters and return values as media types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaTypes {
    }

    /**
     * These start true, but the constructor always runs init(), and every branch of init() sets
     * each of them.
     */
    private boolean mSplashAdEnabled = true;
    private boolean mLivePreAdEnabled = true;
    private boolean mPlayerAdEnabled = true;
    private boolean mLivePauseAdEnabled = true;
    private boolean mCornerAdEnabled = true;
    private boolean mSceneAdEnabled = true;
    private boolean mPatchAdEnabled = true;
    private boolean mPauseAdEnabled = true;
    private boolean mOverlayAdEnabled = true;
    private boolean mLivePostAdEnabled = true;

    public AdEnableConfig(int bootScene, @MediaTypes int mediaType) {
        init(bootScene, mediaType);
    }

    public void init(int bootScene, @MediaTypes int mediaType) {
        AdLog.debug("AdEnableConfig", "init: mediaType = " + mediaType);
        // bootScene is checked first and wins over mediaType, so init(1, 1) gives media type 0
        // with only the splash and live-pre ads on.
        if (1 == bootScene) {
            mMediaType = 0;
            disableAllAds();
            setSplashAdEnabled(true);
            setLivePreAdEnabled(true);
        } else if (1 == mediaType) {
            mMediaType = 1;
            // Everything is switched off first, so only the three live switches can end up true,
            // each taken from the live or persisted config.
            disableAllAds();
            setLivePreAdEnabled(AdConfigCenter.getInstance().isLivePreEnabled());
            setLivePauseAdEnabled(AdConfigCenter.getInstance().isLivePauseEnabled());
            setLivePostAdEnabled(AdConfigCenter.getInstance().isLivePostEnabled());
        } else {
            // Any other mediaType, not just 0, lands here and is stored as 0, so init(0, 2)
            // enables everything and getMediaType returns 0.
            mMediaType = 0;
            enableAllAds();
        }
    }

    public @MediaTypes
    int getMediaType() {
        return mMediaType;
    }

    public boolean isVideoMediaType() {
        // True only after init() took the mediaType 1 branch with a bootScene other than 1.
        return 1 == mMediaType;
    }

    private void enableAllAds() {
        setSplashAdEnabled(true);
        setLivePreAdEnabled(true);
        setPlayerAdEnabled(true);
        setLivePauseAdEnabled(true);
        setCornerAdEnabled(true);
        setSceneAdEnabled(true);
        setPatchAdEnabled(true);
        setPauseAdEnabled(true);
        setOverlayAdEnabled(true);
        setLivePostAdEnabled(true);
    }

    /**
     * Called before switches are turned back on one by one, so those branches start from
     * everything off.
     */
    private void disableAllAds() {
        setSplashAdEnabled(false);
        setLivePreAdEnabled(false);
        setPlayerAdEnabled(false);
        setLivePauseAdEnabled(false);
        setCornerAdEnabled(false);
        setSceneAdEnabled(false);
        setPatchAdEnabled(false);
        setPauseAdEnabled(false);
        setOverlayAdEnabled(false);
        setLivePostAdEnabled(false);
    }

    public boolean isSplashAdEnabled() {
        return mSplashAdEnabled;
    }

    public void setSplashAdEnabled(boolean splashAdEnabled) {
        mSplashAdEnabled = splashAdEnabled;
    }

    public boolean isLivePreAdEnabled() {
        return mLivePreAdEnabled;
    }

    public void setLivePreAdEnabled(boolean livePreAdEnabled) {
        mLivePreAdEnabled = livePreAdEnabled;
    }

    public boolean isPlayerAdEnabled() {
        return mPlayerAdEnabled;
    }

    public void setPlayerAdEnabled(boolean playerAdEnabled) {
        mPlayerAdEnabled = playerAdEnabled;
    }

    public boolean isLivePauseAdEnabled() {
        return mLivePauseAdEnabled;
    }

    public void setLivePauseAdEnabled(boolean livePauseAdEnabled) {
        mLivePauseAdEnabled = livePauseAdEnabled;
    }

    public boolean isCornerAdEnabled() {
        return mCornerAdEnabled;
    }

    public void setCornerAdEnabled(boolean cornerAdEnabled) {
        mCornerAdEnabled = cornerAdEnabled;
    }

    public boolean isSceneAdEnabled() {
        return mSceneAdEnabled;
    }

    public void setSceneAdEnabled(boolean sceneAdEnabled) {
        mSceneAdEnabled = sceneAdEnabled;
    }

    public boolean isPatchAdEnabled() {
        return mPatchAdEnabled;
    }

    public void setPatchAdEnabled(boolean patchAdEnabled) {
        mPatchAdEnabled = patchAdEnabled;
    }

    public boolean isPauseAdEnabled() {
        return mPauseAdEnabled;
    }

    public void setPauseAdEnabled(boolean pauseAdEnabled) {
        mPauseAdEnabled = pauseAdEnabled;
    }

    public boolean isOverlayAdEnabled() {
        return mOverlayAdEnabled;
    }

    public void setOverlayAdEnabled(boolean overlayAdEnabled) {
        mOverlayAdEnabled = overlayAdEnabled;
    }

    public boolean isLivePostAdEnabled() {
        return mLivePostAdEnabled;
    }

    public void setLivePostAdEnabled(boolean livePostAdEnabled) {
        mLivePostAdEnabled = livePostAdEnabled;
    }
}
