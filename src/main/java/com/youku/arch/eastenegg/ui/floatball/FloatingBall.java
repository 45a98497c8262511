package com.youku.arch.eastenegg.ui.floatball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 调试悬浮球：注入到页面的根布局上，可拖动；removeALlFloatingBall移除所有页面上的悬浮球。
 */
public class FloatingBall {
    private static final List<WeakReference<View>> sBalls = new ArrayList<>();

    public static void inject(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        TextView ball = new TextView(activity);
        ball.setText("Egg");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCC2692FF);
        ball.setBackground(bg);
        ball.setOnTouchListener(new View.OnTouchListener() {
            float dx, dy;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    dx = v.getX() - e.getRawX();
                    dy = v.getY() - e.getRawY();
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setX(e.getRawX() + dx);
                    v.setY(e.getRawY() + dy);
                }
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        decor.addView(ball, lp);
        sBalls.add(new WeakReference<View>(ball));
    }

    public static void removeALlFloatingBall() {
        for (WeakReference<View> ref : sBalls) {
            View ball = ref.get();
            if (ball != null && ball.getParent() instanceof ViewGroup) {
                ((ViewGroup) ball.getParent()).removeView(ball);
            }
        }
        sBalls.clear();
    }
}
