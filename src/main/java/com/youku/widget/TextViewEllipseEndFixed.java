package com.youku.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that always ends a cut text with an ellipsis. */
public class TextViewEllipseEndFixed extends TextView {
    public TextViewEllipseEndFixed(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
