/*
 * Base FrameLayout for the module's views. Every constructor stores the context and then calls the
 * abstract initView, so subclasses build their content in one place whichever constructor is used.
 */
package com.youku.vic.modules.ui.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class VICBaseView extends FrameLayout {

    protected Context context;
    protected LayoutInflater inflater;

    public VICBaseView(@NonNull Context context) {
        super(context);
        this.context = context;
        // initView runs inside this constructor, before a subclass's own field initialisers, so it
        // cannot rely on subclass fields being set.
        initView();
    }

    public VICBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VICBaseView(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public abstract void initView();
}
