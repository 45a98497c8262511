package com.lorravio.imagead;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.lorravio.view.PluginOverlay;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.lorravio.base.util.AdLog;
import com.youku.pad.R;

/**
 * The image pre-roll: the answer's picture ad shown for its seconds (AL) with a count-down; a
 * click forwards it like any ad; when the seconds are over (or it is dismissed) the feature
 * starts.
 */
public class PluginImageAD extends PluginOverlay {
    private static final String TAG = "PluginImageAD";

    private final PlayerAdManager mPlayerAdControl;
    private final TUrlImageView mImageView;
    private final TextView mCountView;
    private final TextView mBackView;
    private AdvInfo mAdvInfo;
    private int mLeft;
    private boolean mStartToShow;
    private boolean mAutoPlayAfterClick = true;
    private boolean mPaused;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPaused || mAdvInfo == null) {
                return;
            }
            mLeft--;
            mCountView.setText(String.valueOf(Math.max(mLeft, 0)));
            if (mLeft <= 0) {
                finishAd();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public PluginImageAD(Context context, IMediaPlayerDListener mediaPlayer, PlayerAdManager playerAdManager) {
        super(context, mediaPlayer);
        mPlayerAdControl = playerAdManager;
        mImageView = new TUrlImageView(context);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdvInfo != null) {
                    DisposeStatsUtils.disposeCum(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                    mPlayerAdControl.onMoreInfoClicked(mAdvInfo.CU, mAdvInfo);
                }
            }
        });
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCountView = new TextView(context);
        mCountView.setTextColor(getResources().getColor(R.color.lorravio_ad_text));
        mCountView.setBackgroundResource(R.color.lorravio_ad_bar_bg);
        addView(mCountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mBackView = new TextView(context);
        mBackView.setText(R.string.lorravio_webview_back);
        mBackView.setTextColor(getResources().getColor(R.color.lorravio_ad_text));
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayerDelegate.onClickBackButton();
            }
        });
        addView(mBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setVisibility(GONE);
    }

    /** Shows the first ad of the answer for its seconds. */
    public void showAD(VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo == null || videoAdvInfo.VAL == null || videoAdvInfo.VAL.isEmpty()) {
            return;
        }
        mStartToShow = true;
        mAdvInfo = videoAdvInfo.VAL.get(0);
        mLeft = Math.max(mAdvInfo.AL, 1);
        AdLog.debug(TAG, "showAD: rs = " + mAdvInfo.RS + ", seconds = " + mLeft);
        mImageView.setImageUrl(mAdvInfo.RS);
        mCountView.setText(String.valueOf(mLeft));
        setVisible(true);
        mPlayerAdControl.setImageAdShowing(true);
        DisposeStatsUtils.disposeSus(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
        mPaused = false;
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    private void finishAd() {
        if (mAdvInfo != null) {
            DisposeStatsUtils.disposeSue(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
        }
        dismissImageAD();
        mMediaPlayerDelegate.playVideoWhenADOverTime();
    }

    public void dismissImageAD() {
        mHandler.removeCallbacks(mTick);
        mAdvInfo = null;
        mStartToShow = false;
        setVisible(false);
        mPlayerAdControl.setImageAdShowing(false);
    }

    public boolean isStartToShow() {
        return mStartToShow;
    }

    public boolean isAutoPlayAfterClick() {
        return mAutoPlayAfterClick;
    }

    public void setAutoPlayAfterClick(boolean autoPlayAfterClick) {
        mAutoPlayAfterClick = autoPlayAfterClick;
    }

    public void setBackButtonVisible(boolean visible) {
        mBackView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Back on screen: the count-down goes on. */
    public void onBaseResume() {
        if (mAdvInfo != null && mPaused) {
            mPaused = false;
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void onBaseConfigurationChanged() {
        requestLayout();
    }

    public void release() {
        dismissImageAD();
    }

    @Override
    public void setVisible(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onPause() {
        mPaused = true;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void onVideoChange() {
        dismissImageAD();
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
        return false;
    }

    @Override
    public void onLoadedListener() {
    }

    @Override
    public void onLoadingListener() {
    }
}
