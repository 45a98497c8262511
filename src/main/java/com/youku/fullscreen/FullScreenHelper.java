package com.youku.fullscreen;

import android.app.Activity;
import android.view.View;

/**
 * 全屏切换：hide隐藏系统界面，系统界面显隐变化通过callback通知。
 * flags：2 全屏（隐藏状态栏），4 隐藏导航栏。
 */
public abstract class FullScreenHelper {

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    protected final Activity mActivity;
    protected final View mAnchorView;
    protected final int mFlags;
    protected OnVisibilityChangeListener callback = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    protected FullScreenHelper(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;
        mFlags = flags;
    }

    public abstract void setup();

    public abstract void hide();
}
