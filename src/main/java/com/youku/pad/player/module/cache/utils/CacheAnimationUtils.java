package com.youku.pad.player.module.cache.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.phone.detail.data.SeriesVideo;

/**
 * The animation of a picked episode going to the download list: a dot leaves the tapped item and
 * flies to the "downloaded" button (or, when that is hidden, to the download count).
 */
public class CacheAnimationUtils {

    private static final long DURATION_MS = 500;

    public static void playAnimation(Activity activity, int position, View itemView, TextView goDownloadButton,
                                     TextView downloadVideoText, SeriesVideo video, int downFlag) {
        if (activity == null || itemView == null) {
            return;
        }
        View target = goDownloadButton != null && goDownloadButton.isShown() ? goDownloadButton : downloadVideoText;
        if (target == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        int[] rootAt = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        root.getLocationInWindow(rootAt);
        itemView.getLocationInWindow(from);
        target.getLocationInWindow(to);
        int size = Math.max(1, itemView.getHeight() / 2);
        final View dot = new View(activity);
        dot.setBackgroundColor(Color.rgb(0x2a, 0x8c, 0xff));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = from[0] - rootAt[0] + (itemView.getWidth() - size) / 2;
        lp.topMargin = from[1] - rootAt[1] + (itemView.getHeight() - size) / 2;
        root.addView(dot, lp);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, to[0] + target.getWidth() / 2 - (from[0] + itemView.getWidth() / 2),
                0, to[1] + target.getHeight() / 2 - (from[1] + itemView.getHeight() / 2)));
        set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(DURATION_MS);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(dot);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dot.startAnimation(set);
    }
}
