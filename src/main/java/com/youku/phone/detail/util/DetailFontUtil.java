package com.youku.phone.detail.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The title font of the detail page: titles are drawn bold.
 */
public class DetailFontUtil {

    public static void applyCustomTitleFont(Context context, TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
