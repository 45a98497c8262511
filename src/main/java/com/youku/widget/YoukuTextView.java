package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's text view for series numbers and labels. */
public class YoukuTextView extends TextView {
    public YoukuTextView(Context context) {
        super(context);
    }

    public YoukuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
