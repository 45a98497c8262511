package com.youku.broadchat.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the room's program title, then after start() swaps in turn through the stars' messages
 * and the title, one every few seconds.
 */
public class SwiperTextView extends TextView {
    private static final long SWIPE_INTERVAL = 3000;
    private final List<String> mTexts = new ArrayList<>();
    private int mIndex;

    private final Runnable mSwipe = new Runnable() {
        @Override
        public void run() {
            if (mTexts.size() > 1) {
                mIndex = (mIndex + 1) % mTexts.size();
                setText(mTexts.get(mIndex));
                postDelayed(this, SWIPE_INTERVAL);
            }
        }
    };

    public SwiperTextView(Context context) {
        this(context, null);
    }

    public SwiperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatText(String title, List<String> starMessages) {
        removeCallbacks(mSwipe);
        mTexts.clear();
        mTexts.add(title);
        if (starMessages != null) {
            mTexts.addAll(starMessages);
        }
        mIndex = 0;
        setText(title);
    }

    public void start() {
        removeCallbacks(mSwipe);
        postDelayed(mSwipe, SWIPE_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwipe);
        super.onDetachedFromWindow();
    }
}
