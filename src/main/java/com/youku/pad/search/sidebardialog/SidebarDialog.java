/*
 * A concrete sidebar configured by chained setters instead of subclassing. create stores a
 * FragmentManager, and callers then set the layout, a ViewListener and optional width, dim, cancel
 * and tag values. show() then adds the dialog under that tag. The getters the base class calls
 * read these fields, and bindView forwards the inflated root to the listener. Layout, width, dim
 * and the cancel flag are written to saved state, while the tag, listener and manager are held
 * only in fields.
 */
package com.youku.pad.search.sidebardialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SidebarDialog extends BaseSidebarDialog {

    private static final String KEY_LAYOUT_RES = "sidebar_layout_res";
    private static final String KEY_WIDTH = "sidebar_width";
    private static final String KEY_DIM = "sidebar_dim";
    private static final String KEY_CANCEL_OUTSIDE = "sidebar_cancel_outside";

    private boolean mIsCancelOutside;

    private ViewListener mViewListener;
    private FragmentManager mFragmentManager;

    private String mTag;
    @LayoutRes
    private int mLayoutRes;
    private float mDimAmount;
    private int mWidth;

    /**
     * Calls the base versions explicitly because this class overrides those getters, which would
     * return the still-unset fields.
     */
    public SidebarDialog() {
        mIsCancelOutside = super.getCancelOutside();
        mTag = super.getFragmentTag();
        mDimAmount = super.getDimAmount();
        mWidth = super.getWidth();
    }

    public static SidebarDialog create(FragmentManager fm) {
        SidebarDialog dialog = new SidebarDialog();
        dialog.setFragmentManager(fm);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state, the values set before showing are kept.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mWidth = savedInstanceState.getInt(KEY_WIDTH);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_WIDTH, mWidth);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindView(View rootView) {
        // With no listener, the inflated layout is shown unbound.
        if (mViewListener != null) {
            mViewListener.bindView(rootView);
        }
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    public SidebarDialog setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public SidebarDialog setViewListener(ViewListener viewListener) {
        mViewListener = viewListener;
        return this;
    }

    public SidebarDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public SidebarDialog setCancelOutside(boolean cancelOutside) {
        mIsCancelOutside = cancelOutside;
        return this;
    }

    public SidebarDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public SidebarDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    /**
     * A width of zero or less becomes WRAP_CONTENT in onStart.
     */
    public SidebarDialog setWidth(int width) {
        mWidth = width;
        return this;
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    /**
     * Needs a manager from create or setFragmentManager first.
     */
    public SidebarDialog show() {
        show(mFragmentManager);
        return this;
    }

    /**
     * Invoked from onCreateView each time the dialog's view is created.
     */
    public interface ViewListener {
        void bindView(View rootView);
    }
}
