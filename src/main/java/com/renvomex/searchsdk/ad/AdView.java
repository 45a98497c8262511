/*
 * Shows a single ad image and reports its life cycle to an AdListener. registerRequest hooks a
 * callback into the shared search request cache. A successful response is parsed into an AdEntity,
 * and for SDKID_RS the entity's RS goes through the handler. The handler loads the image, sets the
 * sign text, installs a click listener and sends the exposure tracks. onMeasure fixes the height
 * at half the width, and draw overlays a corner label once the sign is set and MK is not 1.
 * Detaching drops the listener and handler, so later results reach no one.
 */
package com.renvomex.searchsdk.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.util.ImageLoader;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

import java.lang.ref.SoftReference;

/*
广告separate view
 */
public class AdView extends TUrlImageView {
    /**
     * Obtained at field initialization; AdView.init then calls its init with this view's context,
     * and only the first call has any effect.
     */
    private AdManager mAdManager = AdManager.getInstance();
    private AdListener mAdListener;
    private AdEntity mAdEntity;
    /**
     * Reference size 640 x 320. Its 2:1 ratio sets every height, and 640 is also the point that
     * separates narrow from wide screens in calculateRealSize.
     */
    private static int AD_WIDTH = 640;
    private static int AD_HEIGHT = 320;
    private int mRealWidth = AD_WIDTH;
    private int mRealHeight = AD_HEIGHT;

    private RequestManager httpRequestManager;

    private Paint paint;
    private String adSign;
    private int conerPadding;
    private int conerHeight;

    private AdViewHandler mHandler;

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public AdView(Context context) {
        super(context, null);
        init(context);
    }

    public AdView(Context context, AttributeSet atts) {
        super(context, atts);
        init(context);
    }

    /**
     * View.post delivers the failure on the UI thread even if the request callback runs elsewhere.
     * The listener is read when the Runnable runs, so one cleared in between hears nothing.
     */
    private void notifyAdFail(final String msg) {
        post(new Runnable() {

            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onFail(AdView.this, msg);
                }
            }
        });
    }

    /**
     * Exposure tracks are queued before the listener hears of success; mAdEntity must already be
     * set.
     */
    private void notifyAdSuccess() {
        // 2.监控广告数据
        for (TrackEntity track : mAdEntity.SUS) {
            mAdManager.sendTrack(track);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // 3.通知成功
                if (mAdListener != null) {
                    mAdListener.onSuccess(AdView.this);
                }
            }
        });
    }

    /**
     * mAdEntity is read at click time, so a newer response that replaced it would send that
     * entity's click tracks.
     */
    private void notifyAdClick() {
        // 2.发点击监控
        for (TrackEntity track : mAdEntity.CUM) {
            mAdManager.sendTrack(track);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // 3.通知点击
                if (mAdListener != null) {
                    mAdListener.onClick(AdView.this);
                }
            }
        });
    }

    /**
     * The handler must exist before any response arrives, and calculateRealSize sets the fallback
     * width that onMeasure uses when the width is not exact.
     */
    private void init(Context context) {
        setFadeIn(true);
        mHandler = new AdViewHandler(context, this);

        mAdManager.init(context);
        // 计算广告真实大小
        calculateRealSize();

        /**
         *绘制右上角蒙板
         */
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        conerPadding = getResources().getDimensionPixelOffset(R.dimen.corner_mask_padding);//边框
        conerHeight = getResources().getDimensionPixelOffset(R.dimen.corner_mask_height);//高度

        setScaleType(ScaleType.FIT_XY);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width from the parent is used as is; otherwise the width from calculateRealSize
        // applies. Height becomes width * 320 / 640, so 1080 gives 540 and 375 gives 187 after
        // integer division.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : mRealWidth;
        mRealHeight = width * AD_HEIGHT / AD_WIDTH;
        // Passing an EXACTLY height spec overrides whatever height the layout asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mRealHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        // The label is drawn after the image so that it sits on top.
        super.draw(canvas);
        drawTopRightCorner(canvas);
    }

    /**
     * 绘制右上角蒙板
     */
    private void drawTopRightCorner(Canvas canvas) {
        //判断如果markeType不为1,则才绘制右上角蒙板,并且drawable不为空
        if (!TextUtils.isEmpty(adSign) && mAdEntity.MK != 1 && getDrawable() != null) {

            //计算文字宽度
            paint.setColor(Color.parseColor("#ffffff"));//字体颜色
            // adSign is only set in the handler after mAdEntity is parsed, so testing it first
            // keeps MK from being read on a null entity. The text size must be set before
            // measureText.
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.corner_mask_text_size));//大小(以px为单位)
            // Text width plus padding on both sides, since the shift doubles it; for example, text
            // 60 px wide with padding 8 gives 76.
            int conerWidth = (int) (paint.measureText(adSign) + (conerPadding << 1));//宽度

            drawTopRightBg(canvas, conerWidth);

            drawTopRightInfo(canvas, conerWidth);
        }
    }

    /**
     * 绘制背景
     */
    private void drawTopRightBg(Canvas canvas, int conerWidth) {
        //绘制背景
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#80000000"));//背景色
        shape.setShape(GradientDrawable.RECTANGLE);//形状矩形
        // The bounds run leftward from the right edge by conerWidth and down from the top by
        // conerHeight; alpha 0x80 makes the black half transparent.
        shape.setBounds(getWidth() - conerWidth, 0, getWidth(), conerHeight);
        shape.draw(canvas);
    }

    /**
     * 绘制文字
     */
    private void drawTopRightInfo(Canvas canvas, int conerWidth) {
        Rect bounds = new Rect(0, 0, conerWidth, conerHeight);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically, since top is negative: height 40, top -30 and bottom 8 give
        // (40 - 8 + 30) / 2 = 31.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // Starting one padding inside the background also leaves one padding on the right, because
        // the width includes the padding twice.
        canvas.drawText(adSign, getWidth() - conerWidth + conerPadding, baseline, paint);
    }

    /**
     * 计算真实大小
     */
    private void calculateRealSize() {
        // A screen exactly 640 px wide keeps these defaults.
        mRealWidth = AD_WIDTH;
        mRealHeight = AD_HEIGHT;

        WindowManager wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Narrow screens use their full width, so 480 gives 480 x 240. Wider screens are capped at
        // 1280: 1080 gives 1080 x 540, and 1440 gives 1280 x 640.
        if (dm.widthPixels < AD_WIDTH) {
            mRealWidth = dm.widthPixels;
            mRealHeight = mRealWidth * AD_HEIGHT / AD_WIDTH;
        } else if (dm.widthPixels > AD_WIDTH) {
            mRealWidth = dm.widthPixels > 1280 ? 1280 : dm.widthPixels;
            mRealHeight = mRealWidth * AD_HEIGHT / AD_WIDTH;
        }
    }

    /**
     * Soft references let the context and view be reclaimed, after which handleMessage does
     * nothing. As an inner class it also writes the enclosing view's adSign directly.
     */
    private class AdViewHandler extends Handler {

        private SoftReference<Context> mSoftReference;
        private SoftReference<AdView> mSoftReference2;

        public AdViewHandler(Context context, AdView view) {
            this.mSoftReference = new SoftReference<Context>(context);
            this.mSoftReference2 = new SoftReference<AdView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final Context context = mSoftReference.get();
            final AdView adView = mSoftReference2.get();
            if (context == null || adView == null)
                return;
            switch (msg.what) {
                // 4040 is the only what value sent, by the request callback, with obj holding the
                // entity's RS.
                case 4040:
                    adSign = "广告";
                    ImageLoader.load2(msg.obj.toString(), adView);
                    // Setting the listener here makes the view clickable only after a successful
                    // response.
                    adView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adView.mAdManager.onAdClick(context,
                                    adView.mAdEntity);
                            adView.notifyAdClick();
                        }
                    });
                    adView.notifyAdSuccess();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

    /**
     * With no listener set, the response is reported as a failure and not parsed. Only the first
     * element of the HTML array is used, and a missing or empty array throws inside the try and
     * ends as ad data error.
     */
    RequestManager.RequestCallBack callback = new RequestManager.RequestCallBack() {

        @Override
        public void onSuccess(String result) {
            if (mAdListener == null) {
                AdView.this.notifyAdFail("response error");
                return;
            }
            // 1.解析数据
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsobj = JSONObject.parseObject(result);
                    JSONArray jsarr = jsobj.getJSONArray("HTML");
                    JSONObject jon = jsarr.getJSONObject(0);
                    mAdEntity = AdEntity.parse(jon);
                } catch (Exception e) {
                    mAdEntity = null;
                }
                if (mAdEntity == null) {
                    AdView.this.notifyAdFail("ad data error");
                    return;
                }
            } else {
                AdView.this.notifyAdFail("response error");
                return;
            }
            // Entities whose SDKID is not SDKID_RS end here with neither success nor failure
            // reported.
            if (mAdEntity.SDKID == AdEntity.SDKID_RS) {
                if (mHandler != null) {
                    // Hands the work to the handler so that image loading and listener setup run
                    // on the handler's thread.
                    mHandler.sendMessage(mHandler.obtainMessage(4040, AdView.this.mAdEntity.RS));
                } else {
                    AdView.this.notifyAdFail("download rs error");
                }
            }
        }

        @Override
        public void onFailed(String code, String msg) {
            AdView.this.notifyAdFail(msg);
            return;
        }
    };

    /**
     * Until this is called the view receives no ad data; the key ties it to the ad request held in
     * SearchRequestCache.
     */
    public void registerRequest() {
        // 注册广告请求
        SearchRequestCache.getInstance().attachCallBack(
                SearchActivity.KEY_EXTRA_FILTER_AD, callback);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAdListener != null) {
            mAdListener = null;
        }
        if (httpRequestManager != null) {
            httpRequestManager.cancel();
            httpRequestManager = null;
        }
        // After this, a late response takes the download rs error path, which then finds no
        // listener.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDetachedFromWindow();
    }
}
