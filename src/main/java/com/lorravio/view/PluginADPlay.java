/*
 * Drives the on-player overlay for video ads. For each ad, the player calls onAdStart, then
 * onADCountUpdate on every tick, then onAdEnd. Each of these treats the head of
 * mPlayerAdControl.mVideoAdvInfo.VAL as the current ad. Start picks a handler by ad type
 * (WindVane, interactive, VR or plain), sets up skipping, reports stats and switches player mode.
 * Ticks post view updates to mHandler and report progress, and end drops the head ad and closes
 * handlers. After an interactive video change, mInteractiveAd (a VIRVAL entry) is the ad reported
 * to stats instead of the list head.
 */
package com.lorravio.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorravio.PlayerAdManager;
import com.lorravio.api.IAdPlayerCallback;
import com.lorravio.api.ILifeCycle;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.pad.R;
import com.youku.lorravio.base.state.SessionState;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.base.util.DspNameBinder;

import java.util.List;

/**
 * Implements both the ad player callbacks and the lifecycle hooks, so player events and host pause
 * and resume act on the same inherited state, such as mInteractiveAd and mSkipableAd.
 */
public class PluginADPlay extends PluginVideoAd implements IAdPlayerCallback, ILifeCycle {

    protected String TAG = "PluginADPlay";
    /**
     * Search key for replaceEType; it includes the '=' so the matched group starts at the
     * parameter's value.
     */
    private static final String ETYPE_TARGET = "etype=";

    /**
     * Non-null only while a VR ad is active. onAdStart creates it, and onAdEnd, onDestroy and
     * reset close it and set it back to null. switchPlayerMode reads it.
     */
    private VrAdController mVRAd;

    public PluginADPlay(Context context, IMediaPlayerDListener mediaPlayerDListener, int playMode,
                        PlayerAdManager playerAdManager) {
        super(context, mediaPlayerDListener, playerAdManager, playMode);
    }

    @Override
    protected void startPlay() {
        // Picks one of three cases: with no URL, playVideo is called; with ads not yet finished,
        // play goes through the ad-button path; otherwise the player simply starts.
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isUrlEmpty()) {
                mMediaPlayerDelegate.playVideo();
            } else {
                if (!mMediaPlayerDelegate.isAdvShowFinished()) {
                    mMediaPlayerDelegate.startPlayByAdButton();
                } else {
                    mMediaPlayerDelegate.start();
                }
            }
        }
    }

    @Override
    protected AdvInfo getAdvInfo() {
        VideoAdvInfo videoAdvInfo = getVideoAdvInfo();
        // 先只取VAL中的第一条广告
        if (videoAdvInfo != null && videoAdvInfo.VAL != null && videoAdvInfo.VAL.size() > 0) {
            // Reads the head without removing it, so repeated calls during one ad return the same
            // entry until removeCurrentAdv drops it.
            return videoAdvInfo.VAL.get(0);
        }
        return null;
    }

    @Override
    protected VideoAdvInfo getVideoAdvInfo() {
        // Null when no controller is attached; callers check the result before touching VAL.
        return mPlayerAdControl != null ? mPlayerAdControl.mVideoAdvInfo : null;
    }

    @Override
    protected void removeCurrentAdv() {
        if (mPlayerAdControl.mVideoAdvInfo != null && mPlayerAdControl.mVideoAdvInfo.VAL != null &&
            mPlayerAdControl.mVideoAdvInfo.VAL.size() > 0) {
            // Dropping index 0 makes the next entry the one getAdvInfo returns; an empty or absent
            // list is left alone.
            mPlayerAdControl.mVideoAdvInfo.VAL.remove(0);
        }
    }

    @Override
    protected List<AdvInfo> getRemainAdv() {
        // Returns the live list held in mVideoAdvInfo, so changes made through it are seen by
        // getAdvInfo.
        return mPlayerAdControl.mVideoAdvInfo != null ? mPlayerAdControl.mVideoAdvInfo.VAL : null;
    }

    @Override
    protected void clearAdv() {
        if (mPlayerAdControl.mVideoAdvInfo != null
                && mPlayerAdControl.mVideoAdvInfo.VAL != null) {
            // After this, getAdvInfo returns null until new ad info is set; the skip button relies
            // on this.
            mPlayerAdControl.mVideoAdvInfo.VAL.clear();
        }
    }

    @Override
    public void onBaseResume() {
        AdLog.debug(TAG, "onBaseResume()");

        // Acts only when a context and delegate exist and mPlayerAdControl reports the ads as
        // unfinished.
        if (mContext != null && mMediaPlayerDelegate != null
                && !mPlayerAdControl.isAdvShowFinished()) {

            if (TextUtils.equals(mPlayerAdControl.currentAdKind, "video")) {// 视频广告

                // Returning here also skips the restart below, so playback stays paused while the
                // 3G tip is shown.
                if (mMediaPlayerDelegate.is3GTipShowing()) {
                    return;
                }
                mSwitchParent.setVisibility(mMediaPlayerDelegate.isFullScreen() ? View.GONE : View.VISIBLE);
            } else if (TextUtils.equals(mPlayerAdControl.currentAdKind, "img")) {// 图片广告
                // updatePlugin(7) is called only when the image ad is not already showing, so a
                // resume does not repeat it.
                if (!mPlayerAdControl.isImageAdShowing()) {
                    mPlayerAdControl.updatePlugin(7);
                }
            }


            // Playback is restarted through startPlay only if the player was left paused.
            if (mMediaPlayerDelegate.isPause()) {
                startPlay();
            }
        }
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        AdLog.debug(TAG, "onErrorListener what = " + what + " extra = " + extra);
        return super.onErrorListener(what, extra);
    }

    @Override
    public void onBaseConfigurationChanged() {
    }

    @Override
    public void onPluginAdded() {
        super.onPluginAdded();

        AdLog.debug(TAG, "onPluginAdded()");
        // Views and listeners are wired only when video ad info exists; without it the ad view is
        // hidden.
        if (getVideoAdvInfo() != null) {
            showAdView(true);

            mCountUpdateWrap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping needs a helper that allows it. Clearing the helper and the
                    // remaining list afterwards leaves getAdvInfo returning null.
                    if (mSkipableAd != null && mSkipableAd.canSkip()) {
                        // 执行跳过操作
                        mSkipableAd.skip();

                        // 追踪跳过
                        if (!mHasInteractive) {
                            // The skip event "5" is sent only when mHasInteractive is false.
                            mPlayerAdControl.sendUtEvent(mAdType, "5", null);
                        }

                        clearSkipableAd();
                        clearAdv();
                    }
                }
            });
            mAdVipTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the AdSettings fallback text to the delegate's skip handler, then
                    // records the VIP click.
                    mMediaPlayerDelegate.onClickSkipButton(AdSettings.getFallbackText());
                    recordClickVipUt();
                }
            });
            mAdMoreTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdMoreClicked();
                }
            });
            // Taps on the page holder and on the more text both reach onAdMoreClicked.
            mAdPageHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdMoreClicked();
                }
            });

            updateVipErrorText();
        } else {
            showAdView(false);
        }
    }

    @Override
    public void onPreparedListener() {
    }

    @Override
    public boolean onAdStart(int what) {
        AdLog.debug(TAG, "onAdStart:index = " + what);
        // Reports the begin event with index what before any handler state changes.
        AdUtUtils.reportAdInfoWithSkip(getVideoAdvInfo(), getAdvInfo(), "xad_video_begin", mAdType, what);

        // Mute follows the sound flag of the video URL info: sound off means muted.
        isMute = !mPlayerAdControl.getVideoUrlInfo().isSoundOn();
        updateMuteState();//设置静音状态

        if (mMediaPlayerDelegate != null && mPlayerAdControl.getVideoUrlInfo() != null
                && mPlayerAdControl.mVideoAdvInfo != null) {
            AdvInfo advInfo = getAdvInfo();
            if (advInfo != null) {
                // Checks run in order and the first match wins: EF161/EF162, then the interactive
                // types, then VR, then plain.
                if (AdUtils.isEf162(advInfo) || AdUtils.isEf161(advInfo)) { // EF161, EF162
                    // A handler is created on the first start. If onAdStart fires again before
                    // onAdEnd clears the handler, the existing one is resumed instead.
                    if (mWindVaneAd == null) {
                        if (AdUtils.isEf161(advInfo)) {
                            mWindVaneAd = new WindVaneVideoAd(advInfo);
                        } else {
                            mWindVaneAd = new WindVaneImageAd(advInfo);
                        }
                        mWindVaneAd.start();
                    } else {
                        mWindVaneAd.resume();
                    }

                    updateAdText(true);
                    // WindVane ads hide the more text, interactive ones hide it only for EF148,
                    // and VR and plain ads show it.
                    mHideAdMoreText = true;
                } else if (AdUtils.isHvideo(advInfo) || AdUtils.isEf56(advInfo) || AdUtils.isEf148(advInfo)) {// 互动视频
                    if (mInteractiveAd == null) {
                        startInteractiveAd(advInfo.BRS, advInfo.AL);
                        // Setting mInteractiveAd also makes the stats calls below and in later
                        // ticks report this ad instead of the list head.
                        mInteractiveAd = advInfo;
                    } else {
                        showInteractAd();
                    }
                    updateAdText(true);
                    mHideAdMoreText = AdUtils.isEf148(advInfo);
                } else if (AdUtils.isVrVideo(advInfo)) {
                    if (mVRAd == null) {
                        mVRAd = new VrAdController(advInfo);
                        mVRAd.start();
                    } else {
                        mVRAd.resume();
                    }

                    updateAdText(false);
                    mHideAdMoreText = false;
                } else {
                    updateAdText(false);
                    mHideAdMoreText = false;
                }

                // Skip setup and DSP name binding run for every non-null ad, whatever its type.
                initSkipableAd();
                DspNameBinder.bindDspName(mDspTextView, advInfo);
            }
        }

        // Ad type 7 maps to updatePlugin(1); every other type maps to 2.
        if (mAdType == 7) {
            mPlayerAdControl.updatePlugin(1);
        } else {
            mPlayerAdControl.updatePlugin(2);
        }

        if (mMediaPlayerDelegate != null) {
            // setVisible is posted to mHandler rather than called directly, so it runs later on
            // that handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVisible(true);
                }
            });
        }

        // disposeSus
        AdvInfo adv = mInteractiveAd != null ? mInteractiveAd : getAdvInfo();
        // The interactive ad takes priority, since after a video change the playing ad is a VIRVAL
        // entry rather than the head.
        if (adv != null) {
            AdLog.debug(TAG, "on Ad start dispose SUS");
            DisposeStatsUtils.disposeSus(getContext(), adv, mPlayerAdControl.getVideoUrlInfo().trackInfo);
            // The session count is overwritten with this ad's INDEX on every start.
            SessionState.sessionCount = adv.INDEX;
        }

        // Called after the VR branch so the mode reflects a just-created mVRAd: 101 with VR, 1
        // otherwise.
        switchPlayerMode();
        return false;
    }

    @Override
    public boolean onAdEnd(int what) {
        AdLog.debug(TAG, "onAdEnd:index = " + what);
        // The end is reported before removeAd advances the list, so the ad that ended is the one
        // reported.
        AdUtUtils.reportAdInfoWithSkip(getVideoAdvInfo(), getAdvInfo(), "xad_video_end", mAdType, what);

        // disposeSue
        AdvInfo adv = mInteractiveAd != null ? mInteractiveAd : getAdvInfo();
        DisposeStatsUtils.disposeSue(getContext(), adv,
                mPlayerAdControl.getVideoUrlInfo().trackInfo);

        // An EF148 ad the user interacted with stays in the list and gets a new SkipableAd with
        // the close-ad text, refreshed at 0. Every other ad is removed and the interactive view
        // closed.
        if (AdUtils.isEf148(adv) && mHasInteractive) {
            mSkipableAd = new SkipableAd(getResources().getText(R.string.lorravio_close_ad).toString(), false);
            mSkipableAd.refresh(0);
        } else {
            removeAd();
            closeInteractiveAd();
        }

        // WindVane and VR handlers are closed and nulled on every end, so the next onAdStart
        // builds fresh ones.
        if (mWindVaneAd != null) {
            mWindVaneAd.close();
            mWindVaneAd = null;
        }

        if (mVRAd != null) {
            mVRAd.close();
            mVRAd = null;
        }
        return false;
    }

    @Override
    public void onADCountUpdate(final int mp4CountDown) {
        // The position is read in whole seconds before posting, so the posted task and the stats
        // call below use the same second.
        final int currentPosition = mMediaPlayerDelegate.getVideoCurrentPosition() / 1000;
        AdLog.debug(TAG, "onADCountUpdate " + mp4CountDown);

        // View updates run on mHandler, while the progress stats below run on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyUpdate(mp4CountDown);
                refreshSkipAd(mp4CountDown);
                calcInteractCount(mp4CountDown, currentPosition);
            }
        });

        AdvInfo advInfo = mInteractiveAd != null ? mInteractiveAd : getAdvInfo();
        DisposeStatsUtils.disposeSu(getContext(), advInfo, currentPosition, mPlayerAdControl.getVideoUrlInfo().trackInfo);

        // Only Hvideo and EF148 ads receive the playhead time, together with the ad's AL.
        if (AdUtils.isHvideo(advInfo) || AdUtils.isEf148(advInfo)) {
            setInteractiveAdPlayheadTime(currentPosition, advInfo.AL);
        }
    }

    public void onDestroy() {
        // Releases the same handlers as onAdEnd but leaves the ad list and mInteractiveAd
        // untouched.
        if (mWindVaneAd != null) {
            mWindVaneAd.close();
            mWindVaneAd = null;
        }

        if (mVRAd != null) {
            mVRAd.close();
            mVRAd = null;
        }
    }

    @Override
    protected void onInteractiveVideoChange(String videoId) {
        AdvInfo adv = getAdvInfo();
        // Empty ids and a missing head ad are ignored. The search always starts from the list
        // head, not from mInteractiveAd.
        if (!TextUtils.isEmpty(videoId) && adv != null) {
            AdLog.debug(TAG, "onInteractiveVideoChange " + videoId);
            AdvInfo targetAdv = findInteractiveVideo(adv, videoId);
            if (targetAdv != null) {
                changeInteractiveVideo(targetAdv, adv.AL);
            }
        }
    }

    @Override
    protected void onInteractiveActionTracking(String aid) {
        AdLog.debug(TAG, "onInteractiveActionTracking " + aid);
        if (mInteractiveAd != null && !TextUtils.isEmpty(aid)) {
            int currentTime = mMediaPlayerDelegate.getVideoCurrentPosition() / 1000;

            // 交互追踪
            DisposeStatsUtils.disposeEventImp(mInteractiveAd, currentTime, replaceEType(aid), mPlayerAdControl.getVideoUrlInfo().trackInfo);
        }
    }

    /**
     * Builds a formatter that replaces the etype group with eType. Example: for "a=1&etype=3&b=2"
     * and eType "7", the group "etype=3" runs from "etype=" to the next '&'. Replacing it gives
     * "a=1&etype=7&b=2". URLs without "etype=" are returned unchanged.
     */
    private DisposeStatsUtils.IUrlFormatter replaceEType(final String eType) {
        return new DisposeStatsUtils.IUrlFormatter() {

            @Override
            public String format(String oriUrl) {
                String formattedUrl = oriUrl;
                int etypeStart = oriUrl.indexOf(ETYPE_TARGET);
                if (-1 != etypeStart) {
                    int etypeEnd = oriUrl.indexOf("&", etypeStart);
                    // With no '&' after the key, the group runs to the end of the URL.
                    String oriEtypeGroup = oriUrl.substring(etypeStart, -1 == etypeEnd ? oriUrl.length() : etypeEnd);
                    String curEtypeGroup = ETYPE_TARGET + eType;
                    AdLog.debug(TAG, String.format("replaceEType %s, %s", oriEtypeGroup, curEtypeGroup));
                    // String.replace swaps every occurrence of the matched group text, not just
                    // the first.
                    formattedUrl = oriUrl.replace(oriEtypeGroup, curEtypeGroup);
                }

                return formattedUrl;
            }
        };
    }

    @Override
    protected void onInteractiveClick() {
        // For EF148, a click notifies the delegate, reports the red-dot event at the current
        // second and sets mHasInteractive. That flag later suppresses the skip event and keeps the
        // ad at onAdEnd. Other ads treat the click as opening details.
        if (AdUtils.isEf148(getAdvInfo())) {
            // 交互红点点击
            AdLog.debug(TAG, "onAdInteract");
            mMediaPlayerDelegate.onAdInteract();
            int currentTime = mMediaPlayerDelegate.getVideoCurrentPosition() / 1000;

            DisposeStatsUtils.disposeEventImpRed(getAdvInfo(), currentTime, mPlayerAdControl.getVideoUrlInfo().trackInfo);
            mHasInteractive = true;
        } else {
            // 交互详情点击
            onAdMoreClicked();
        }
    }

    private AdvInfo findInteractiveVideo(AdvInfo advInfo, String videoId) {
        AdvInfo targetAdv = null;

        // Returns advInfo itself when its VID matches. Otherwise it returns the first non-null
        // VIRVAL entry with that VID, or null when nothing matches or VIRVAL is absent.
        if (TextUtils.isEmpty(advInfo.VID) || !advInfo.VID.equals(videoId)) {
            if (advInfo.VIRVAL != null) {
                for (AdvInfo adv : advInfo.VIRVAL) {
                    if (adv != null && !TextUtils.isEmpty(adv.VID) && adv.VID.equals(videoId)) {
                        targetAdv = adv;
                        break;
                    }
                }
            }
        } else {
            targetAdv = advInfo;
        }

        return targetAdv;
    }

    private void changeInteractiveVideo(AdvInfo advInfo, int adLevel) {
        // A reference check makes re-selecting the ad already playing a no-op, so playBackupAD and
        // the event are not repeated.
        if (advInfo == mInteractiveAd) {
            AdLog.debug(TAG, "onInteractiveVideoChange same vid");
            return;
        }

        mInteractiveAd = advInfo;
        int currentTime = mMediaPlayerDelegate.getVideoCurrentPosition() / 1000;

        // The backup ad plays from the target's RS with the head ad's AL, passed in by
        // onInteractiveVideoChange.
        mMediaPlayerDelegate.playBackupAD(mInteractiveAd.RS, adLevel);
        DisposeStatsUtils.disposeEventImp(mInteractiveAd, currentTime, null, mPlayerAdControl.getVideoUrlInfo().trackInfo);
        // This flag arms calcInteractCount for the following ticks.
        mHasChangedVideo = true;
    }

    /**
     * 计算交互后推荐视频的播放次数
     */
    private void calcInteractCount(int mp4CountDown, int currentTime) {
        // Counts only after a video change, and only on ticks where the countdown is 0. The first
        // such tick records the position, and a later one at a different position sets the count
        // to 1. Example: positions 12, 12, 13 record 12, change nothing, then set 1. A first
        // position of 0 is recorded again on the next tick.
        if (mHasChangedVideo && mp4CountDown == 0) {
            if (mBeginPosition == 0) {
                mBeginPosition = currentTime;
            } else if (currentTime != mBeginPosition) {
                mInteractCount = 1;
            }
        }
    }

    private void removeAd() {
        // The skip helper is cleared only when no ad remains. mInteractiveAd is always reset, so
        // stats fall back to the list head.
        removeCurrentAdv();
        if (getAdvInfo() == null) {
            clearSkipableAd();
        }
        mInteractiveAd = null;
    }

    private void switchPlayerMode() {
        mMediaPlayerDelegate.switchPlayerMode(mVRAd != null ? 101 : 1);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing a VR ad only unregisters the gyroscope; the controller is kept so a later start
        // can resume it.
        if (mVRAd != null) {
            mVRAd.pause();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // After the base reset, the VR controller is closed and dropped, matching onAdEnd and
        // onDestroy.
        if (mVRAd != null) {
            mVRAd.close();
            mVRAd = null;
        }
    }

    /**
     * Controls one VR ad. start installs touch handling on the ad page and registers the
     * gyroscope, pause and resume toggle only the gyroscope, and close undoes start.
     */
    class VrAdController {
        private GestureDetector mGestureDetector;
        private AdvInfo mAdvInfo;

        public VrAdController(AdvInfo advInfo) {
            mAdvInfo = advInfo;
        }

        public void start() {
            mGestureDetector = new GestureDetector(mContext, new GestureListener());
            mAdPageHolder.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch on the ad page goes through the detector, and its result becomes
                    // the listener's result.
                    return mGestureDetector.onTouchEvent(event);
                }
            });

            mMediaPlayerDelegate.initPluginGestureVR(mContext);
            mMediaPlayerDelegate.registerGyroscopeSensor();
        }

        public void close() {
            mMediaPlayerDelegate.unRegisterGyroscopeSensor();
            // The sensor is unregistered before the reader thread is told to quit with true.
            mMediaPlayerDelegate.quitGyroscopeReaderThread(true);
            mAdPageHolder.setOnTouchListener(null);
        }

        public void resume() {
            mMediaPlayerDelegate.registerGyroscopeSensor();
        }

        public void pause() {
            mMediaPlayerDelegate.unRegisterGyroscopeSensor();
        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets GestureDetector go on to report taps, scrolls
                // and flings for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                AdLog.debug(TAG, "onSingleTapConfirmed");

                // A confirmed single tap acts like the more button.
                onAdMoreClicked();

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                AdLog.debug(TAG, String.format("onScroll x = %f, y = %f", distanceX, distanceY));
                // Scroll distances go to panGuesture with mode 2 and fling velocities with mode 3.
                // Each scroll event also reports a VR stat, so one drag can report many times.
                mMediaPlayerDelegate.panGuesture(2, distanceX, distanceY);
                DisposeStatsUtils.disposeVr(mContext, mAdvInfo);
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                AdLog.debug(TAG, String.format("onFling x = %f, y = %f", velocityX, velocityY));
                mMediaPlayerDelegate.panGuesture(3, velocityX, velocityY);
                return false;
            }
        }

    }

}
