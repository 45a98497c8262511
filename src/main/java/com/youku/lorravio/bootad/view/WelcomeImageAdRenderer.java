/*
 * Shows a cached still-image splash ad. doStart finds the cached file by the ad's MD key, decodes
 * it, and either shows the image with the shared overlays and countdown or reports a missing-cache
 * or decode error. Showing records the exposure, reports the start to the callback and, on cold
 * start, reports the boot time. dispose() recycles the decoded bitmap.
 */
package com.youku.lorravio.bootad.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.pad.R;
import com.youku.lorravio.base.expose.ExposeManager;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.lorravio.bootad.BootAdController;
import com.youku.lorravio.bootad.SplashAdUtils;
import com.youku.lorravio.bootad.control.AbsorbentColorManager;
import com.youku.lorravio.config.AdConfigCenter;

/**
 * 描述：开机广告静态图片的展示逻辑封装
 */

public class WelcomeImageAdRenderer extends BaseAdRenderer {
    private static final String TAG = "WelcomeImageAdRenderer";
    private ImageView mImageView;
    private Bitmap mBitmap;

    public WelcomeImageAdRenderer(@NonNull IRenderCallback callback, @NonNull Activity activity, @NonNull View adUnitContainer,
                                  @NonNull AdvInfo advInfo, boolean isColdStart) {
        super(callback, activity, adUnitContainer, advInfo, isColdStart);
        mImageView = (ImageView) mAdUnitContainer.findViewById(R.id.splash_ad_image_view);
        // Hidden until a bitmap has decoded, so a failed load shows no empty image.
        mImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doStart() {
        // Taken before the file lookup, so click, close and finish times include the decode time.
        mAdStartTime = SystemClock.elapsedRealtime();
        String imagePath = FileUtils2.getAdpCachedFile(mAdvInfo.MD);
        if (TextUtils.isEmpty(imagePath)) {
            mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_NO_IMAGE_CACHE);
        } else {
            mBitmap = BitmapFactory.decodeFile(imagePath);
            AdLog.debug(TAG, "doStart: mBitmap = " + mBitmap);
            // A null result from decodeFile means the file could not be decoded, and that is
            // reported as ERROR_DECODE_BITMAP.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                showAdView();
            } else {
                mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_DECODE_BITMAP);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Recycles only a live bitmap, then clears the ImageView so it no longer points at the
        // recycled pixels.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            if (mImageView != null) {
                mImageView.setImageBitmap(null);
            }
        }
    }

    @Override
    protected void setDescriptionBackground() {
        // Color taken from the ad's image by its MD key.
        int color = AbsorbentColorManager.getInstance().getAbsorbentColor(mAdvInfo.MD);
        // Black, or the setting switched off, falls back to the plain black gradient.
        if (AdConfigCenter.getInstance().isUseAbsorbentColor() && color != Color.BLACK) {
            // Keeps the RGB and sets opposite alphas. For 0x80336699, start is 0x00336699 and end
            // is 0xff336699, fading from clear at the top to solid at the bottom.
            int startColor = 0x00ffffff & color;
            int endColor = 0xff000000 | color;
            AdLog.debug(TAG, "setDescriptionBackground: color = " + Integer.toHexString(color)
                    + ", startColor = " + Integer.toHexString(startColor) + ", endColor = " + Integer.toHexString(endColor));
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{
                            startColor, endColor
                    });
            mClickContainerWrapper.setBackground(gradientDrawable);
            mClickContainer.setBackgroundResource(R.drawable.lorravio_bg_gradient_black);
        } else {
            AdLog.debug(TAG, "setDescriptionBackground: use default.");
            mClickContainer.setBackgroundResource(R.drawable.lorravio_bg_gradient_black);
        }
    }

    private void showAdView() {
        AdLog.debug(TAG, "showAdView: mBitmap = " + mBitmap);
        // The show exposure is recorded before the image appears.
        ExposeManager.getInstance().exposeSus(mAdvInfo);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setVisibility(View.VISIBLE);

        showDescription();
        showDspName();
        startCountDown();

        mRenderCallback.onAdStarted(mIsColdStart, mAdvInfo);
        // Boot time is the elapsed time from the controller's cold-start timestamp to this moment.
        if (mIsColdStart) {
            // 只有冷启动时才上报开机时长
            long bootTime = SystemClock.elapsedRealtime() - BootAdController.getInstance().getColdStartTime();
            AdLog.debug(TAG, "showAdView: bootTime = " + bootTime);
            SplashAdUtils.reportSplash(bootTime, mAdvInfo);
        }
    }
}
