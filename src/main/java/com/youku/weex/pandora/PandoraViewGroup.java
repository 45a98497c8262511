package com.youku.weex.pandora;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * A view that holds one Weex page. Subclasses render it from a Bundle whose keys are the
 * FRAGMENT_ARG_* names, and tell the render listener what the page does.
 */
public class PandoraViewGroup extends FrameLayout {
    public static final String FRAGMENT_ARG_URI = "uri";
    public static final String FRAGMENT_ARG_BUNDLE_URL = "bundleUrl";
    public static final String FRAGMENT_ARG_RENDER_URL = "renderUrl";
    public static final String FRAGMENT_ARG_TEMPLATE = "template";
    public static final String FRAGMENT_ARG_CUSTOM_OPT = "customOpt";
    public static final String FRAGMENT_ARG_INIT_DATA = "initData";
    public static final String FRAGMENT_ARG_WIDTH = "width";
    public static final String FRAGMENT_ARG_HEIGHT = "height";

    protected Activity mActivity;
    protected Bundle mArguments;
    protected WXSDKInstance mWXSDKInstance;
    /** The navigation bar handler of the page; null takes the app's default. */
    protected Object mActivityNavBarSetter;
    protected IWXRenderListener mRenderListener;

    public PandoraViewGroup(Activity activity, Bundle arguments) {
        super(activity);
        mActivity = activity;
        mArguments = arguments;
    }

    public void setIWXRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }
}
