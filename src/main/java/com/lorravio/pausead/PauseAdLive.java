/*
 * Pause ad for live content that shows only an image with tips text and a DSP label, with no
 * favorite controls. The constructor inflates the layout hidden, and start loads the image. On
 * success the view becomes visible, the image becomes clickable if CU is set, and the show is
 * reported. On failure a loss event is sent and the plugin dismisses the ad. release reports the
 * end only once, and only for a shown ad.
 */
package com.lorravio.pausead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.api.IPlayerAdControl;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.pad.R;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.DspNameBinder;

/**
 * 暂停广告-直播
 *
 */
public class PauseAdLive extends AbstractPauseAd {
    private static final String TAG = "PauseAdLive";

    private TUrlImageView adImage;
    private TextView tipsText;

    public PauseAdLive(Context context, IMediaPlayerDListener mediaPlayerDelegate,
                       IPlayerAdControl playerAdControl, ViewGroup adContainer,
                       VideoAdvInfo videoAdvInfo, AdvInfo advInfo, PluginFullScreenPauseAD pauseAd) {
        super(context, mediaPlayerDelegate, playerAdControl, videoAdvInfo, advInfo, pauseAd);
        init(adContainer);
    }

    public void start() {
        loadImage();
    }

    public void release() {
        // Reports ending only for an ad that was shown, and clears the flag so that repeat calls
        // stay silent.
        if (mIsShowing) {
            DisposeStatsUtils.disposeSue(mContext, mAdvInfo,
                    mPlayerAdControl.getVideoUrlInfo().trackInfo);
            mIsShowing = false;
        }
    }

    /**
     * 初始化操作
     *
     */
    private void init(ViewGroup adContainer) {
        // A single layout is used for every baseCode; it must contain the image, close button,
        // tips and DSP views found below.
        mAdView = LayoutInflater.from(mContext).inflate(R.layout.lorravio_yp_player_ad_pause_live, adContainer);
        adImage = (TUrlImageView) mAdView.findViewById(R.id.plugin_pause_ad_image);

        ImageView closeBtn = (ImageView) mAdView.findViewById(R.id.btn_close_pausead);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.debug(TAG, "onClick: close button.");
                // Reports the close before dismissing, while mAdvInfo and the track info are still
                // reachable.
                DisposeStatsUtils.disposeCloseImp(mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                closeAd();
            }
        });
        // Kept hidden until the image loads, so a failed load never shows an empty frame.
        mAdView.setVisibility(View.INVISIBLE);
        tipsText = (TextView) mAdView.findViewById(R.id.lorravio_pause_ad_txt_tips);
        TextView dspTextView = (TextView) mAdView.findViewById(R.id.lorravio_pause_ad_dsp);
        // Tips and the DSP label are always shown, because this variant has no favorite controls
        // to put in their place.
        tipsText.setVisibility(View.VISIBLE);
        DspNameBinder.bindDspName(dspTextView, mAdvInfo);
    }

    /**
     * 获取资源图片
     */
    private void loadImage() {
        AdLog.debug(TAG, "loadImage " + mAdvInfo.RS);
        // Both listeners are attached before setImageUrl starts the load.
        adImage.succListener(new IPhenixListener<SuccPhenixEvent>() {

            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                AdLog.debug(TAG, "loadImage succeed: " + mAdvInfo.RS);
                onImageLoaded();
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {

            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                AdLog.debug(TAG, "loadImage fail: failPhenixEvent = " + failPhenixEvent);
                // The loader's result code becomes the error code of the loss event, and the ad is
                // dismissed without ever being reported as shown.
                recordLossUt(failPhenixEvent.getResultCode(), "1101");
                // 图片加载失败，直接销毁暂停广告
                mPluginPauseAd.dismissAd();
                return true;
            }
        }).setImageUrl(mAdvInfo.RS);
    }

    private void onImageLoaded() {
        AdLog.debug(TAG, "onImageLoaded");
        // The image is clickable only when there is a click-through target CU to pass on.
        if (!TextUtils.isEmpty(mAdvInfo.CU)) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdLog.debug(TAG, "onClick: CU = " + mAdvInfo.CU);
                    onAdClicked();
                }
            });
        }

        // From here on, release will send the end report.
        mIsShowing = true;
        mAdView.setVisibility(View.VISIBLE);
        DisposeStatsUtils.disposeSus(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
    }
}
