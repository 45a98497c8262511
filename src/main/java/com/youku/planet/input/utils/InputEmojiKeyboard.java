/*
 * Swaps the system soft keyboard and a custom panel (anchorView) in the same screen space. The
 * panel is sized to the keyboard height measured from the window's visible frame, or to the last
 * height saved in SharedPreferences when no keyboard is up. During a swap the content view is
 * pinned at its pixel height with weight 0, and it gets weight 1 back 200ms later. Showing and
 * hiding the keyboard itself is handed to a SoftInputCallBack. Build it with create, then call
 * setAnchorView and optionally setContentView and setSoftInputCallBack before showing or hiding
 * the panel.
 */
package com.youku.planet.input.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 用来底部的软键盘
 */
public class InputEmojiKeyboard {

    /**
     * Instances come only from create, which also opens the preferences used to store the keyboard
     * height.
     */
    private InputEmojiKeyboard() {
    }

    private SharedPreferences sp;
    private View anchorView;
    private View mContentView;
    private SoftInputCallBack softInputCallBack;


    static public InputEmojiKeyboard create(Context context) {
        InputEmojiKeyboard panelUtils = new InputEmojiKeyboard();
        panelUtils.sp = context.getSharedPreferences("InputEmojiKeyboard", Context.MODE_PRIVATE);
        return panelUtils;
    }

    /**
     * 实际view
     */
    public InputEmojiKeyboard setContentView(View view) {
        this.mContentView = view;
        return this;
    }

    public InputEmojiKeyboard setSoftInputCallBack(SoftInputCallBack softInputCallBack) {
        this.softInputCallBack = softInputCallBack;
        return this;
    }

    /**
     * 隐藏表情面板，显示系统软键盘
     */
    public void hideSoftPanel() {
        // Requires setAnchorView. Does nothing unless the panel is currently shown.
        if (anchorView.isShown()) {
            freezeContentWeight();
            hidePanel(true);
            restoreContentWeight();
        }
    }

    /**
     * 显示表情面板(两种情况：1.软键盘显示状态，用户输入情况   2.软键盘隐藏状态下，有可能Panel有显示)
     */
    public void showSoftPanel() {
        // The content is pinned only when a keyboard is up, since its space is about to pass to
        // the panel.
        if (isSoftInputVisible()) {
            freezeContentWeight();
            showPanel();
            restoreContentWeight();
        } else {
            showPanel();
        }
    }

    /**
     * 用来表情键盘
     */
    public InputEmojiKeyboard setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public InputEmojiKeyboard adjustResize() {
        // Writes the mode into the window's attribute object. It is skipped unless the anchor's
        // context is an Activity.
        if (null != anchorView && anchorView.getContext() instanceof Activity) {
            ((Activity) anchorView.getContext()).getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        return this;
    }

    private void showPanel() {
        int softInputHeight = measureSoftInputHeight();
        // A measured height of 0 means no keyboard, so the saved height is used. Otherwise the
        // keyboard is hidden and the panel takes its measured height.
        if (0 == softInputHeight) {
            softInputHeight = getSavedSoftInputHeight();
        } else {
            hideSoftInput();
        }
        // The height is set before the panel becomes visible, so it is laid out at the keyboard's
        // size.
        anchorView.getLayoutParams().height = softInputHeight;
        anchorView.setVisibility(View.VISIBLE);
    }

    private void hidePanel(boolean showSoft) {
        if (anchorView.isShown()) {
            anchorView.setVisibility(View.GONE);
            // With true, the keyboard is asked back through the callback only if the panel was
            // actually hidden.
            if (showSoft) {
                showSoftInput();
            }
        }
    }

    /**
     *  固定内容视图现在的高度，将权重设置为0
     */
    private void freezeContentWeight() {
        if (null != mContentView) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            // The content view's parent must be a LinearLayout. With weight 0 the content keeps
            // this exact height instead of stretching into space freed or taken by the swap.
            layoutParams.height = mContentView.getHeight();
            layoutParams.weight = 0;
        }
    }

    /**
     * 恢复权重为1
     * 延迟 200ms
     */
    private void restoreContentWeight() {
        if (null != mContentView) {
            // Sets weight back to 1 after 200ms and requests a layout so that it takes effect.
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the field can be changed by setContentView during the
                    // delay.
                    if (null != mContentView) {
                        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                        layoutParams.weight = 1;
                        mContentView.requestLayout();
                    }
                }
            }, 200);
        }
    }

    /**
     * 显示系统软键盘
     */
    private void showSoftInput() {
        if (null != softInputCallBack) {
            softInputCallBack.showSoftInput();
        }
    }

    /**
     * 系统软键盘
     */
    private void hideSoftInput() {
        if (null != softInputCallBack) {
            softInputCallBack.hideSoftInput();
        }
    }

    /**
     *  软键盘是否在显示状态
     */
    public boolean isSoftInputVisible() {
        return measureSoftInputHeight() != 0;
    }


    /**
     * 计算系统输入法的高度
     */
    private int measureSoftInputHeight() {
        int softInputHeight = 0;
        if (null != anchorView && anchorView.getContext() instanceof Activity) {
            Rect r = new Rect();
            ((Activity) anchorView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Root view height minus the visible frame's bottom. For example, a root of 2200 with
            // a visible bottom of 1400 gives 800.
            softInputHeight = ((Activity) anchorView.getContext()).getWindow().getDecorView().getRootView().getHeight() - r.bottom;
            // On API 20 and above the navigation bar height is subtracted, so the bar is not
            // counted as keyboard.
            if (Build.VERSION.SDK_INT >= 20) {
                softInputHeight = softInputHeight - getNavigationBarHeight();
            }
            if (softInputHeight > 0) {
                // Only positive heights are stored, so the saved value is the last real keyboard
                // height. isSoftInputVisible also triggers this write.
                sp.edit().putInt("soft_input_height", softInputHeight).apply();
            }
        }
        return softInputHeight;
    }


    @TargetApi(17)
    private int getNavigationBarHeight() {
        int navigationHeight = 0;
        if (null != anchorView && anchorView.getContext() instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) anchorView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int heightPixelsnew = dm.heightPixels;
            ((Activity) anchorView.getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int heightPixelsGet = dm.heightPixels;
            // Real display height minus usable height. For example, 2340 and 2214 give 126; a
            // difference of 0 or less gives 0.
            navigationHeight = (heightPixelsGet > heightPixelsnew) ? (heightPixelsGet - heightPixelsnew) : 0;
        }
        return navigationHeight;
    }

    /**
     * 恢复键盘高度,默认787px
     *
     * @return 键盘高度
     */
    public int getSavedSoftInputHeight() {
        // Falls back to 787px until a positive height has been measured and stored.
        return sp.getInt("soft_input_height", 787);
    }

    public interface SoftInputCallBack {
        public void showSoftInput();

        public void hideSoftInput();
    }
}
