/*
 * Hosts one Weex page inside a FrameLayout and sizes itself from the width and height query
 * parameters of the page URL. loadUlr stores the URLs and options, destroys any previous Weex
 * instance, reads the size and loading flag from the URL and starts rendering. The internal render
 * listener adds the rendered view as the single child with a fixed id and forwards callbacks to
 * the listener given to setRenderListener. The Weex instance is destroyed when the view leaves the
 * window; reload rebuilds it from the stored URL and options when the view returns.
 */
package com.youku.paysdk.cashier;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;
import com.youku.pad.R;
import com.youku.vip.net.util.Logger;

import java.util.HashMap;
import java.util.Map;

/***
 * 会员收银台页面
 */
public class VipPayView extends FrameLayout {
    private static final String TAG = "VipWeexView";
    /**
     * Created lazily by getWXSDKInstance and nulled by destroySDKInstance, so each new load or
     * reattach renders on a fresh instance.
     */
    private WXSDKInstance mWXSDKInstance;
    private Context mContext = null;
    /**
     * Aspect ratio from the URL query; -1 in either field means no fixed ratio, and onMeasure and
     * loadUlr both require these fields to be above zero before using them.
     */
    private int mScaleWidth = -1;
    private int mScaleHight = -1;
    private String mRenderUrl = "";
    private String mBundleUrl = null;
    private Map<String, Object> mOptions = null;
    private IWXRenderListener mRenderListener;


    private boolean isShowLoading;

    public VipPayView(@NonNull Context context) {
        this(context, null);
    }

    public VipPayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPayView(@NonNull Context context, @Nullable AttributeSet attrs, int strStyle) {
        super(context, attrs, strStyle);
        mContext = context;
        setBackgroundColor(Color.WHITE);

        // Registration runs on every construction, and a WXException is only printed.
        try {// 注册模块
            WXSDKEngine.registerModule("vipTransaction", VipCashierModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads width and height from the render URL query. A missing or non-integer value makes
     * parseInt throw, which is logged and resets both values to -1 before requestLayout.
     */
    private void measure() {
        if (!TextUtils.isEmpty(mRenderUrl)) {
            Uri uri = Uri.parse(mRenderUrl);
            try {
                mScaleWidth = Integer.parseInt(uri.getQueryParameter("width"));
                mScaleHight = Integer.parseInt(uri.getQueryParameter("height"));
                //设置BottomSheet窗口大小
                requestLayout();
            } catch (Exception e) {
                mScaleWidth = -1;
                mScaleHight = -1;
                requestLayout();
                Logger.i(TAG, "rul中么有Weex页面中的宽高信息");
            }

//          获取界面是否显示动画,默认不显示，配置true显示
            try {
                String showloading = uri.getQueryParameter("showLoading");
                // Only 1 or true in any letter case turns the loading flag on; getQueryParameter
                // throws for a non-hierarchical URI, and the catch turns that into false.
                isShowLoading = "1".equals(showloading) || "true".equalsIgnoreCase(showloading);
            } catch (Exception e) {
                isShowLoading = false;
                Logger.i(TAG, "rul中么有Weex页面中的宽高信息");
            }
        }
    }

    public void reload() {
        if (!TextUtils.isEmpty(mRenderUrl)) {
            try {
                // Destroyed first so the render below starts on a new instance created through
                // initSDKInstance.
                destroySDKInstance();
                showProgressBar(isShowLoading);
                // 按url解析
                startRenderByUrl(mOptions, mRenderUrl, mBundleUrl);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Synchronized lazy creation; outside callers such as Cashier get the instance render uses, as
     * long as no destroy happens in between.
     */
    public synchronized WXSDKInstance getWXSDKInstance() {
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new WXSDKInstance(mContext);
        }
        return mWXSDKInstance;
    }

    public void loadUlr(String renderUrl, String bundleUrl, Map<String, Object> mOptions) {
        // Skipped when the URL is empty or equals the current one, so loading the same URL twice
        // does not re-render.
        if (!TextUtils.isEmpty(renderUrl) && !TextUtils.equals(renderUrl, mRenderUrl)) {
            this.mRenderUrl = renderUrl;
            this.mBundleUrl = bundleUrl;
            this.mOptions = mOptions;
            // measure must run before the size check below, because it sets mScaleWidth and
            // mScaleHight from the new URL.
            destroySDKInstance();
            measure();
            showProgressBar(isShowLoading);
            //   将宽高参数传递到weex页面
            if (mScaleWidth > 0 && mScaleHight > 0) {
                // A non-null options map passed by the caller is written into directly, not
                // copied.
                if (this.mOptions == null) {
                    this.mOptions = new HashMap<>();
                }
                /**
                 * 在weex中没有统一的方案让宽高适配，我们从cashier中取到传过来的宽高，在调用render页面时，传递给weex页面
                 */
                this.mOptions.put("width", 750);
                // The page width is always 750 and the height is scaled by the URL ratio with
                // integer division: width 375 and height 500 give 750*500/375 = 1000.
                this.mOptions.put("height", 750 * mScaleHight / mScaleWidth);
            }
            startRenderByUrl(this.mOptions, mRenderUrl, bundleUrl);
        }
    }

    /**
     * 通知globalevent事件的回调
     *
     * @param event
     * @param params
     */

    public void fireGlobalEventCallback(String event, Map<String, Object> params) {
        getWXSDKInstance().fireGlobalEventCallback(event, params);
    }

    private void initSDKInstance() {
        if (mWXSDKInstance == null) {
            mWXSDKInstance = getWXSDKInstance();
        }
    }

    private void showProgressBar(boolean isShowLoading) {
    }


    protected void startRenderByUrl(Map<String, Object> options, String renderUrl,
                                    String bundleUrl) {
        if (TextUtils.isEmpty(renderUrl)) {
            return;
        }
        initSDKInstance();
        mRenderUrl = renderUrl;
        mOptions = options;

        Map<String, Object> newOption = new HashMap<>();
        // An empty bundle URL falls back to the render URL; options are copied afterwards, so a
        // bundleUrl key in options overrides this value.
        String real_bundleUrl = TextUtils.isEmpty(bundleUrl) ? renderUrl : bundleUrl;
        newOption.put("bundleUrl", real_bundleUrl);
        if (options != null) {
            for (String key : options.keySet()) {
                newOption.put(key, options.get(key));
            }
        }


        render(newOption, "");
    }


    protected void render(Map<String, Object> options, String jsonInitData) {
        Logger.d(TAG, "=====render======" + mRenderUrl);
        // The internal listener is registered on every render so the current instance reports to
        // this view; the render URL serves as both page name and URL.
        mWXSDKInstance.registerRenderListener(renderListener);
        mWXSDKInstance.renderByUrl(mRenderUrl, mRenderUrl, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }


    /**
     * Always installed on the Weex instance: it keeps this view's single child up to date, then
     * forwards each callback to mRenderListener when one is set.
     */
    private IWXRenderListener renderListener = new IWXRenderListener() {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            // Earlier content is removed before the new view is added; the fixed id set next is
            // how the following render finds it again.
            removeWrappedView(view);
            view.setId(R.id.vip_pay_weex_render_view);
            addView(view);

            if (mRenderListener != null) {
                mRenderListener.onViewCreated(instance, view);
            }

        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            showProgressBar(false);

            if (mRenderListener != null) {
                mRenderListener.onRenderSuccess(instance, width, height);
            }

        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            if (mRenderListener != null) {
                mRenderListener.onRefreshSuccess(instance, width, height);
            }

        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            showProgressBar(false);

            if (mRenderListener != null) {
                mRenderListener.onException(instance, errCode, msg);
            }

        }
    };


    private void destroySDKInstance() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
            mWXSDKInstance = null;
        }
    }

    private void removeSelf(View view) {
        if (view != null) {
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Finds the previously rendered view by its fixed id and detaches it from its parent,
     * repeating the search when the child count was zero. Only when nothing is found is the new
     * view detached from any current parent, because addView throws for a view that already has
     * one.
     */
    private void removeWrappedView(View view) {
        View purseView = null;
        if (getChildCount() > 0) {
            purseView = findViewById(R.id.vip_pay_weex_render_view);
            if (purseView != null) {
                removeSelf(purseView);
            }
        }

        if (purseView == null) {
            purseView = findViewById(R.id.vip_pay_weex_render_view);
            if (purseView != null) {
                removeView(purseView);
            }
        }

        if (purseView == null) {
            removeSelf(view);
        }
    }


    public void setRenderListener(IWXRenderListener renderListener) {
        this.mRenderListener = renderListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching destroyed the instance, so reattaching with a stored URL re-renders the page
        // through reload.
        if (mWXSDKInstance == null && !TextUtils.isEmpty(mRenderUrl)) {
            reload();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroyed before super; the URL and options are kept for the reattach path.
        destroySDKInstance();
        super.onDetachedFromWindow();
    }

    /**
     * No-op adapter so callers override only the callbacks they need; Cashier installs it with no
     * overrides.
     */
    public static class EmptyRenderListener implements IWXRenderListener {

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {

        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a known ratio both dimensions become exact: a width spec of 1080, no padding and a
        // 750 by 850 ratio give 1080 by 1224 (1080*850/750). Otherwise the specs pass through
        // unchanged.
        if (mScaleWidth > 0 && mScaleHight > 0) {
            int desiredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int desiredHeight = desiredWidth * mScaleHight / mScaleWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
