package com.youku.player2.plugin.seekthumbnail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.upsplayer.module.Preview;

/**
 * The picture above the progress bar while seeking: the video's preview pictures, one every
 * "timdiff" seconds (10 when not given); while an ad plays, the ad's own pictures by how many ads
 * have passed.
 */
public class PluginThumbnailView extends TUrlImageView {

    private static final int DEFAULT_INTERVAL = 10;

    private Preview mPreview;
    private Preview mAdPreview;
    private String mShownUrl;

    public PluginThumbnailView(Context context) {
        super(context);
    }

    public PluginThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(Preview preview, Preview adPreview) {
        mPreview = preview;
        mAdPreview = adPreview;
        mShownUrl = null;
    }

    /**
     * time: the seek position in seconds; realTime: the same position without the ads;
     * adCount: the ads before it.
     */
    public void showThumbnail(int time, int realTime, int adCount, boolean isPlayingAd) {
        String url;
        if (isPlayingAd) {
            url = pick(mAdPreview, adCount);
        } else {
            url = pick(mPreview, Math.max(0, realTime) / interval(mPreview));
        }
        if (!TextUtils.isEmpty(url) && !url.equals(mShownUrl)) {
            mShownUrl = url;
            setImageUrl(url);
        }
    }

    private static int interval(Preview preview) {
        try {
            int diff = Integer.parseInt(preview.timdiff);
            return diff > 0 ? diff : DEFAULT_INTERVAL;
        } catch (RuntimeException e) {
            return DEFAULT_INTERVAL;
        }
    }

    private static String pick(Preview preview, int index) {
        if (preview == null || preview.thumb == null || preview.thumb.length == 0) {
            return null;
        }
        return preview.thumb[Math.min(index, preview.thumb.length - 1)];
    }

    public void recycle() {
        mShownUrl = null;
        setImageDrawable(null);
    }
}
