package com.youku.vic.modules.util;

import android.graphics.Paint;
import android.text.TextUtils;

public class TextMeasureUtils {

    /**
     * Calculate the width or height of a string of text
     *
     * @param text     string
     * @param textSize font size
     * @param isHorizontal true - measure the width, false - measure the height
     * @return Width or height of the string
     */
    public static int measureTextSize(String text, float textSize, boolean isHorizontal) {
        int size = 0;
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint();
            if (textSize > 0) {
                paint.setTextSize(textSize);
            }
            float measureWidth = paint.measureText(text);

            float fm = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;

            float leading = paint.getFontMetrics().leading;

            float measureHeight = fm + leading + 1;

            size = isHorizontal ? (int) measureWidth : (int) measureHeight;
        }
        return size;
    }
}
