package com.youku.pad.planet.nuwa;

import android.view.View;

/**
 * Base binder: lifecycle calls do nothing and the click listener handed in by the adapter is kept
 * for subclasses, which set it on the views they created. T is the class of the items the binder
 * shows, which NuwaAdapter.register reads from the subclass's declaration.
 */
public abstract class BaseViewHolderAdapter<T> implements INuwaItemBinder<Object> {
    protected View.OnClickListener mOnClickListener;

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
