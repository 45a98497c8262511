package com.lorravio.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.AdSettings;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.pluginad.vip.VipErrorInfo;
import com.youku.lorravio.pluginad.windvane.AdWVWebView;
import com.youku.pad.R;
import com.zalmefen.context.IAdApplicationContext;
import com.zalmefen.renderers.mraid.AdApplicationContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.openad.events.IXYDEvent;
import org.openad.events.IXYDEventListener;

import java.util.List;

/**
 * The overlay over a playing video ad (pre-roll, mid-roll, post-roll): seconds left with the
 * skip control, the VIP and "more" texts, the DSP name, the mute and full-screen switches, and
 * the H5 layers that some ads carry (WindVane pages, interactive ads). A subclass says which ads
 * it plays.
 */
public abstract class PluginVideoAd extends PluginOverlay {
    private static final String TAG = "PluginVideoAd";

    protected PlayerAdManager mPlayerAdControl;
    protected int mAdType;

    protected View mAdPageHolder;
    protected View mCountUpdateWrap;
    protected TextView mCountTextView;
    protected TextView mSkipTextView;
    protected TextView mAdVipTextView;
    protected TextView mAdMoreTextView;
    protected TextView mDspTextView;
    protected TextView mMuteView;
    protected View mSwitchParent;
    protected View mBackButton;
    protected View mFullScreenButton;
    protected RelativeLayout mInteractiveContainer;

    protected SkipableAd mSkipableAd;
    protected WindVaneAd mWindVaneAd;
    protected AdvInfo mInteractiveAd;
    protected AdApplicationContext mInteractiveContext;
    protected boolean mHideAdMoreText;
    protected boolean mHasInteractive;
    protected boolean mHasChangedVideo;
    protected boolean isMute;
    protected int mBeginPosition;
    protected int mInteractCount;

    public PluginVideoAd(Context context, IMediaPlayerDListener mediaPlayerDListener,
                         PlayerAdManager playerAdManager, int adType) {
        super(context, mediaPlayerDListener);
        mPlayerAdControl = playerAdManager;
        mAdType = adType;
        View root = LayoutInflater.from(context).inflate(R.layout.lorravio_yp_plugin_ad_play, this, true);
        mAdPageHolder = root.findViewById(R.id.lorravio_ad_page_holder);
        mCountUpdateWrap = root.findViewById(R.id.lorravio_ad_count_wrap);
        mCountTextView = (TextView) root.findViewById(R.id.lorravio_ad_count);
        mSkipTextView = (TextView) root.findViewById(R.id.lorravio_ad_skip);
        mAdVipTextView = (TextView) root.findViewById(R.id.lorravio_ad_vip);
        mAdMoreTextView = (TextView) root.findViewById(R.id.lorravio_ad_more);
        mDspTextView = (TextView) root.findViewById(R.id.lorravio_ad_dsp);
        mMuteView = (TextView) root.findViewById(R.id.lorravio_ad_mute);
        mSwitchParent = root.findViewById(R.id.lorravio_ad_switch_parent);
        mBackButton = root.findViewById(R.id.lorravio_ad_back);
        mFullScreenButton = root.findViewById(R.id.lorravio_ad_fullscreen);
        mInteractiveContainer = (RelativeLayout) root.findViewById(R.id.lorravio_ad_interactive);
        mMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isMute = !isMute;
                updateMuteState();
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerDelegate.onClickBackButton();
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerDelegate.goFullScreen();
            }
        });
        setVisibility(GONE);
    }

    /** Starts or resumes the feature or the ad after the screen comes back. */
    protected abstract void startPlay();

    /** The ad playing now. */
    protected abstract AdvInfo getAdvInfo();

    /** The answer whose ads this plugin plays. */
    protected abstract VideoAdvInfo getVideoAdvInfo();

    /** Drops the ad that just ended. */
    protected abstract void removeCurrentAdv();

    /** The ads left to play. */
    protected abstract List<AdvInfo> getRemainAdv();

    /** Drops all ads left. */
    protected abstract void clearAdv();

    /** An interactive ad switched to another of its videos. */
    protected void onInteractiveVideoChange(String videoId) {
    }

    /** An interactive ad reported an action. */
    protected void onInteractiveActionTracking(String aid) {
    }

    /** The viewer clicked in an interactive ad. */
    protected void onInteractiveClick() {
    }

    @Override
    public void setVisible(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    /** Shows the ad's controls, or hides the whole overlay. */
    protected void showAdView(boolean show) {
        mAdPageHolder.setVisibility(show ? VISIBLE : GONE);
        mCountUpdateWrap.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            setVisible(false);
        }
    }

    /** The seconds left of all ads of the answer. */
    public void notifyUpdate(int count) {
        mCountTextView.setText(String.valueOf(Math.max(count, 0)));
    }

    /** Builds the skip control of the ad now playing: skippable ads count down to the skip. */
    protected void initSkipableAd() {
        AdvInfo advInfo = getAdvInfo();
        if (advInfo != null && (AdUtils.hasSkip(advInfo) || AdUtils.hasEventType1(advInfo))) {
            mSkipableAd = new SkipableAd(AdSettings.getSkipText(mContext), true);
        } else {
            mSkipableAd = null;
        }
        resetSkipText();
    }

    /** Counts the skip control down with the ad's seconds left. */
    protected void refreshSkipAd(int count) {
        if (mSkipableAd != null) {
            mSkipableAd.refresh(count);
        }
    }

    public void clearSkipableAd() {
        mSkipableAd = null;
        resetSkipText();
    }

    /** Shows the skip control's text, or the VIP offer when there is no skip. */
    public void resetSkipText() {
        if (mSkipableAd != null) {
            mSkipTextView.setText(mSkipableAd.getText());
            mSkipTextView.setVisibility(VISIBLE);
        } else {
            mSkipTextView.setVisibility(GONE);
        }
        mAdVipTextView.setText(AdSettings.getSkipText(mContext));
        updateVipErrorText();
    }

    /** The "more" text: hidden for ads without a click, worded for interactive ads. */
    protected void updateAdText(boolean isInteractive) {
        AdvInfo advInfo = getAdvInfo();
        boolean clickable = advInfo != null && (!TextUtils.isEmpty(advInfo.CU) || isInteractive);
        mAdMoreTextView.setText(isInteractive ? R.string.lorravio_ad_interact : R.string.lorravio_ad_more);
        mAdMoreTextView.setVisibility(clickable ? VISIBLE : GONE);
    }

    /** Shows the player's VIP error tips instead of the VIP offer, when there are any. */
    protected void updateVipErrorText() {
        VipErrorInfo info = mPlayerAdControl.getVipErrorInfo();
        if (info != null && !TextUtils.isEmpty(info.getTips())) {
            mAdVipTextView.setText(info.getTips());
        }
    }

    protected void updateMuteState() {
        mMediaPlayerDelegate.enableVoice(isMute ? 0 : 1);
        mMuteView.setText(isMute ? R.string.lorravio_ad_sound_off : R.string.lorravio_ad_sound_on);
    }

    protected void recordClickVipUt() {
        AdUtAnalytics.getInstance().sendUtSimple("xad_vip_click", String.valueOf(mAdType),
                mPlayerAdControl.mVideoAdvInfo != null ? mPlayerAdControl.mVideoAdvInfo.REQID : "");
    }

    /** A click on the ad: its click URLs are sent and the click is forwarded as the ad says. */
    protected void onAdMoreClicked() {
        AdvInfo advInfo = mInteractiveAd != null ? mInteractiveAd : getAdvInfo();
        if (advInfo == null || AdUtils.isFastClick(mAdType, advInfo)) {
            return;
        }
        AdLog.debug(TAG, "onAdMoreClicked: CU = " + advInfo.CU);
        DisposeStatsUtils.disposeCum(mContext, advInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
        mPlayerAdControl.onMoreInfoClicked(advInfo.CU, advInfo);
    }

    public void setBackButtonVisible(boolean visible) {
        mBackButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFullScreenButtonVisible(boolean visible) {
        mFullScreenButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onChangeOrientation(boolean isFullScreen) {
        mSwitchParent.setVisibility(isFullScreen ? GONE : VISIBLE);
    }

    /** Starts an interactive ad (its page BRS) over the video; it lasts the ad's seconds. */
    protected void startInteractiveAd(String brs, int al) {
        closeInteractiveAd();
        if (TextUtils.isEmpty(brs)) {
            return;
        }
        mInteractiveContext = new AdApplicationContext(new IInteractiveAdCallback() {
            @Override
            public void onCount(int count) {
            }

            @Override
            public void onVideoChange(String videoId) {
                onInteractiveVideoChange(videoId);
            }

            @Override
            public void onActionTracking(String aid) {
                onInteractiveActionTracking(aid);
            }

            @Override
            public void onClick() {
                onInteractiveClick();
            }
        });
        mInteractiveContext.setContext(mContext);
        mInteractiveContext.setWMHtml5AdViewContainer(mInteractiveContainer);
        try {
            mInteractiveContext.setAdData(new JSONObject().put("BRS", brs).put("AL", al));
        } catch (JSONException e) {
            AdLog.error(TAG, "startInteractiveAd: " + e);
        }
        mInteractiveContext.addEventListener(IAdApplicationContext.VIDEO_PAUSE, new IXYDEventListener() {
            @Override
            public void run(IXYDEvent event) {
                mPlayerAdControl.pause(false, true);
            }
        });
        mInteractiveContext.addEventListener(IAdApplicationContext.VIDEO_RESUME, new IXYDEventListener() {
            @Override
            public void run(IXYDEvent event) {
                startPlay();
            }
        });
        mInteractiveContext.setVideoAdDuration(al);
        mInteractiveContext.load(brs);
        mInteractiveContainer.setVisibility(VISIBLE);
    }

    protected void showInteractAd() {
        if (mInteractiveContext != null) {
            mInteractiveContext.show();
            mInteractiveContainer.setVisibility(VISIBLE);
        }
    }

    protected void setInteractiveAdPlayheadTime(int position, int al) {
        if (mInteractiveContext != null) {
            mInteractiveContext.setVideoAdDuration(al);
            mInteractiveContext.setVideoAdPlayheadTime(position);
        }
    }

    protected void closeInteractiveAd() {
        if (mInteractiveContext != null) {
            mInteractiveContext.dispose();
            mInteractiveContext = null;
        }
        mInteractiveContainer.removeAllViews();
        mInteractiveContainer.setVisibility(GONE);
        mHasInteractive = false;
        mHasChangedVideo = false;
        mBeginPosition = 0;
        mInteractCount = 0;
    }

    @Override
    public void onPause() {
        if (mInteractiveContext != null) {
            mInteractiveContext.onPause();
        }
    }

    /** Drops the ad state of the video that is gone. */
    public void reset() {
        clearSkipableAd();
        closeInteractiveAd();
        if (mWindVaneAd != null) {
            mWindVaneAd.close();
            mWindVaneAd = null;
        }
        mInteractiveAd = null;
        setVisible(false);
    }

    @Override
    public void onVideoChange() {
        reset();
    }

    @Override
    public void onVideoInfoGetting() {
    }

    @Override
    public void OnCurrentPositionChangeListener(int currentPosition) {
    }

    @Override
    public void onCompletionListener() {
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        closeInteractiveAd();
        return false;
    }

    @Override
    public void onLoadedListener() {
    }

    @Override
    public void onLoadingListener() {
    }

    /** What an interactive ad reports back to the plugin. */
    public interface IInteractiveAdCallback {
        void onCount(int count);

        void onVideoChange(String videoId);

        void onActionTracking(String aid);

        void onClick();
    }

    /** The skip control: with a count-down it can skip once the seconds are over. */
    public class SkipableAd {
        private final String mText;
        private final boolean mCountDown;
        private int mLeft;

        public SkipableAd(String text, boolean countDown) {
            mText = text;
            mCountDown = countDown;
            mLeft = countDown ? Integer.MAX_VALUE : 0;
        }

        public void refresh(int left) {
            mLeft = left;
            resetSkipText();
        }

        public boolean canSkip() {
            return !mCountDown || mLeft <= 0 || mMediaPlayerDelegate.isVip();
        }

        public String getText() {
            return mText;
        }

        /** Skips the ad now playing. */
        public void skip() {
            AdvInfo advInfo = getAdvInfo();
            if (advInfo != null) {
                DisposeStatsUtils.disposeSkipImp(advInfo, mMediaPlayerDelegate.getVideoCurrentPosition() / 1000,
                        mPlayerAdControl.getVideoUrlInfo().trackInfo);
            }
            mMediaPlayerDelegate.skipCurPreAd();
        }
    }

    /** An ad whose page (RS) is a WindVane H5 page shown over the ad. */
    public class WindVaneAd {
        protected final AdvInfo mAdvInfo;
        private AdWVWebView mWebView;

        WindVaneAd(AdvInfo advInfo) {
            mAdvInfo = advInfo;
        }

        public void start() {
            mWebView = new AdWVWebView(mContext);
            mWebView.setBackgroundColor(0);
            mInteractiveContainer.addView(mWebView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mInteractiveContainer.setVisibility(VISIBLE);
            mWebView.loadUrl(mAdvInfo.RS);
        }

        public void resume() {
            if (mWebView != null) {
                mWebView.onResume();
                mInteractiveContainer.setVisibility(VISIBLE);
            }
        }

        public void close() {
            if (mWebView != null) {
                mInteractiveContainer.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        }
    }

    /** A WindVane page over a video ad that keeps playing. */
    public class WindVaneVideoAd extends WindVaneAd {
        public WindVaneVideoAd(AdvInfo advInfo) {
            super(advInfo);
        }
    }

    /** A WindVane page that stands for the ad picture. */
    public class WindVaneImageAd extends WindVaneAd {
        public WindVaneImageAd(AdvInfo advInfo) {
            super(advInfo);
        }

        @Override
        public void start() {
            super.start();
            mMediaPlayerDelegate.enableVoice(0);
            isMute = true;
            mMuteView.setText(R.string.lorravio_ad_sound_off);
        }
    }
}
