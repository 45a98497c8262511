package com.youku.pad.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that inflates its layout into itself, then hands the root to {@link #initView} once
 * and each item to {@link #bindData}.
 */
public abstract class BaseHolderView extends FrameLayout {

    public BaseHolderView(Context context, int layoutRes) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(layoutRes, this, true);
        initView(rootView);
    }

    public abstract void initView(View rootView);

    public abstract void bindData(IAdapterData data, int position);
}
