/*
 * Renders a Weex page inside a PandoraViewGroup from a Bundle of the parent's fragment arguments:
 * bundle and render URLs, template, custom options and init data. Each loadBundle call creates a
 * new WXSDKInstance and sets the engine's navigation bar setter. It forwards view-created, refresh
 * and exception callbacks to the listener set on the view, then starts an asynchronous render by
 * URL.
 */
package com.youku.pad.player.plugin.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.youku.weex.YKNavigatorAdapter;
import com.youku.weex.pandora.PandoraViewGroup;

import java.util.HashMap;

public class PayPageWeexView extends PandoraViewGroup {
    public PayPageWeexView(Activity mContext, Bundle arg) {
        super(mContext, arg);
    }


    public PayPageWeexView(Activity mContext) {
        this(mContext, null);
    }

    /**
     * Params JSON stored by VipCashier after loading; it is "def" until set.
     */
    private String entityJson="def";
    public void setEntityJson(String json){
        entityJson=json;

    }
    public void loadBundle(Bundle bundle){
        renderWeex(bundle);
    }
    private void renderWeex(Bundle bundle) {
        // Nothing renders for a finishing activity or a null bundle.
        if (mActivity.isFinishing()) {
            return;
        }
        if (bundle == null) {
            return;
        }
        String orangeUri = bundle.getString(FRAGMENT_ARG_URI);
        String bundleUrl = bundle.getString(FRAGMENT_ARG_BUNDLE_URL);


        String render_url_value = bundle.getString(FRAGMENT_ARG_RENDER_URL);
        String templateName = bundle.getString(FRAGMENT_ARG_TEMPLATE);
        HashMap custom_opts = (HashMap) bundle.getSerializable(FRAGMENT_ARG_CUSTOM_OPT);
        String initData = bundle.getString(FRAGMENT_ARG_INIT_DATA);
        int width = bundle.getInt(FRAGMENT_ARG_WIDTH, -1);
        int height = bundle.getInt(FRAGMENT_ARG_HEIGHT, -1);
        // A fresh instance on every call replaces the previous mWXSDKInstance reference.
        mWXSDKInstance = new WXSDKInstance(mActivity);
        // Falls back to YKNavigatorAdapter(2) when no setter was supplied. WXSDKEngine holds the
        // setter statically, so the choice applies engine-wide rather than to this view alone.
        if (mActivityNavBarSetter == null) {
            WXSDKEngine.setActivityNavBarSetter(new YKNavigatorAdapter(2));
        } else {
            WXSDKEngine.setActivityNavBarSetter(mActivityNavBarSetter);
        }
        mWXSDKInstance.registerRenderListener(new IWXRenderListener() {
            public void onViewCreated(WXSDKInstance instance, View view) {
                if (mRenderListener != null) {
                    mRenderListener.onViewCreated(instance, view);
                }
            }

            // Render success is not passed to mRenderListener, unlike the other three callbacks.
            public void onRenderSuccess(WXSDKInstance instance, final int width, final int height) {
            }


            public void onRefreshSuccess(final WXSDKInstance instance, final int width, final int height) {


                if (mRenderListener != null) {
                    mRenderListener.onRefreshSuccess(instance, width, height);
                }

            }

            public void onException(WXSDKInstance instance, final String errCode, final String msg) {
                if (mRenderListener != null) {
                    mRenderListener.onException(instance, errCode, msg);
                }
            }
        });

        // APPEND_ASYNC renders asynchronously, so the outcome only arrives through the listener
        // registered above.
        mWXSDKInstance.renderByUrl(bundleUrl, render_url_value, custom_opts, initData, WXRenderStrategy.APPEND_ASYNC);
    }

}
