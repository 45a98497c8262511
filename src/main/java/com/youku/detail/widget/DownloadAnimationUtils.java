package com.youku.detail.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.phone.detail.data.SeriesVideo;

/**
 * The cache panel's "flying episode": the episode's label flies from the tapped item to the
 * cache list entry, whose count then shows.
 */
public class DownloadAnimationUtils {

    static final long DURATION_MS = 500;

    /**
     * mode 1: the episodes show as a grid; 2: as a list. target is where the label lands (the
     * count); countView shows once it has.
     */
    public static void startDownloadAnimation(Activity activity, String label, View start, TextView target,
                                              TextView listEntry, final TextView countView, SeriesVideo video, int mode) {
        if (activity == null || start == null || target == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] from = new int[2];
        int[] to = new int[2];
        int[] origin = new int[2];
        start.getLocationInWindow(from);
        (target.getVisibility() == View.VISIBLE || listEntry == null ? target : listEntry).getLocationInWindow(to);
        decor.getLocationInWindow(origin);
        final TextView flying = new TextView(activity);
        flying.setText(mode == 1 ? label : video != null ? video.getTitle() : label);
        flying.setTextColor(0xFF2196F3);
        decor.addView(flying, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flying.setX(from[0] - origin[0]);
        flying.setY(from[1] - origin[1]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(flying, "x", to[0] - origin[0]),
                ObjectAnimator.ofFloat(flying, "y", to[1] - origin[1]),
                ObjectAnimator.ofFloat(flying, "alpha", 1f, 0.3f));
        set.setDuration(DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decor.removeView(flying);
                if (countView != null) {
                    countView.setVisibility(View.VISIBLE);
                }
            }
        });
        set.start();
    }
}
