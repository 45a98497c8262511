package com.youku.oneplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;

/**
 * A plugin's view that takes its place in a layer at once, as a {@link ViewPlaceholder}, and
 * inflates its layout only when first shown (or when {@link #inflate()} is called).
 */
public class LazyInflatedView {
    protected Context mContext;
    protected ILMLayerManager<ViewGroup> mLayerManager;
    protected String mLayerId;
    protected int mLayoutId;
    protected View mInflatedView;
    protected boolean isInflated;
    private ViewPlaceholder mViewPlaceholder;
    private OnInflateListener mOnInflateListener;

    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        this(context, layerManager, layerId, 0, null);
    }

    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId) {
        this(context, layerManager, layerId, layoutId, null);
    }

    /**
     * A placeholder made by the plugin manager already stands in the layer; otherwise one is
     * made here ({@link #onCreateView(Context)}) and added to the layer's container.
     */
    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId, ViewPlaceholder viewPlaceholder) {
        mContext = context;
        mLayerManager = layerManager;
        mLayerId = layerId;
        mLayoutId = layoutId;
        mViewPlaceholder = viewPlaceholder != null ? viewPlaceholder : onCreateView(context);
        if (layoutId != 0) {
            mViewPlaceholder.setLayoutId(layoutId);
        }
        if (mViewPlaceholder.getParent() == null && layerManager != null) {
            try {
                ViewGroup container = (ViewGroup) layerManager.getLayerById(layerId, context).getUIContainer();
                if (container != null) {
                    container.addView(mViewPlaceholder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the placeholder of this view; by default one for the layout given to the constructor.
     */
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, mLayoutId);
    }

    public void inflate() {
        if (isInflated) {
            return;
        }
        mInflatedView = mViewPlaceholder.inflate();
        isInflated = true;
        onInflate(mInflatedView);
        if (mOnInflateListener != null) {
            mOnInflateListener.onInflate();
        }
    }

    protected void onInflate(View view) {
    }

    public void show() {
        if (!isInflated) {
            inflate();
        }
        setVisibility(mInflatedView, View.VISIBLE);
    }

    public void hide() {
        if (isInflated) {
            setVisibility(mInflatedView, View.GONE);
        }
    }

    public boolean isShow() {
        return isInflated && mInflatedView != null && mInflatedView.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return isShow();
    }

    public boolean isInflated() {
        return isInflated;
    }

    /**
     * The inflated layout, or null before inflation.
     */
    public View getView() {
        return mInflatedView;
    }

    public View getInflatedView() {
        return mInflatedView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnInflateListener(OnInflateListener onInflateListener) {
        mOnInflateListener = onInflateListener;
    }

    /**
     * Sets a view's visibility only when it is there and differs.
     */
    protected void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Marks a view selected or not when it is there. */
    protected void setSelected(View view, boolean selected) {
        if (view != null && view.isSelected() != selected) {
            view.setSelected(selected);
        }
    }

    /** Enables or disables a view when it is there. */
    protected void setEnabled(View view, boolean enabled) {
        if (view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
    }

    /** Shows a text when the view is there. */
    protected void setText(android.widget.TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
