package com.lorravio.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer of an interactive ad's H5 page: a panel dpWidth wide on the right of the player
 * that holds the ad's web view fragment.
 */
public class InteractionWebView extends FrameLayout {
    private final Fragment mFragment;
    private final FrameLayout mPanel;
    private boolean mAdded;

    public InteractionWebView(Context context, int dpWidth, Fragment fragment) {
        super(context);
        mFragment = fragment;
        mPanel = new FrameLayout(context);
        mPanel.setId(View.generateViewId());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth,
                context.getResources().getDisplayMetrics());
        addView(mPanel, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
        setVisibility(GONE);
    }

    /** Puts the ad's fragment into the panel (the host must be a FragmentActivity). */
    public void addInteractionFragment() {
        if (!mAdded && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(mPanel.getId(), mFragment).commitAllowingStateLoss();
            mAdded = true;
        }
    }

    public boolean isWebViewShown() {
        return getVisibility() == VISIBLE;
    }

    public void setVisiable() {
        setVisibility(VISIBLE);
    }

    /** Hides the panel and takes the fragment away. */
    public void hideWebView() {
        setVisibility(GONE);
        if (mAdded && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(mFragment).commitAllowingStateLoss();
            mAdded = false;
        }
    }
}
