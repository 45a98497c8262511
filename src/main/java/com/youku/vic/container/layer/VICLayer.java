package com.youku.vic.container.layer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vic.container.layer.model.LayerConfig;
import com.youku.vic.container.lifecycle.VICILifeCycle;

/**
 * A layer over the player that plugins put their views in. Subclasses build layerView in
 * initView(), which each constructor calls.
 */
public abstract class VICLayer implements VICILifeCycle {

    public Context context;
    public LayerConfig config;
    public ViewGroup layerView;

    public VICLayer(Context context) {
        this(context, null);
    }

    public VICLayer(Context context, LayerConfig config) {
        this.context = context;
        this.config = config;
        initView();
    }

    public abstract void initView();

    public abstract void bindClickListener(View.OnClickListener clickListener);

    /**
     * Any touch that starts on the layer calls the listener; the touch itself still passes on.
     */
    public void setGestureInterruptListener(final View.OnClickListener listener) {
        if (layerView == null) {
            return;
        }
        layerView.setOnTouchListener(listener == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    listener.onClick(v);
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (layerView != null) {
            layerView.setOnTouchListener(null);
        }
    }
}
