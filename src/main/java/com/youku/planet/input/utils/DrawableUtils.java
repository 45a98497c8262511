/*
 * Helpers that build a filled rounded-rectangle drawable and parse color strings, falling back to
 * a default.
 */
package com.youku.planet.input.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

public class DrawableUtils {
    /**
     * 颜色，圆角
     */
    public static Drawable createRoundRectDrawable(int radius, int color) {
        // Each corner takes the same x and y radius, giving eight equal values. The null inset
        // arrays make a solid shape.
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * 如果解析颜色失败，则返回defaultColor
     */
    public static int parseColorOrDefault(String color,int defaultColor) {
        try {
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                int len = color.length();
                //rgba解析
                if (len == 9) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("#").append(color.substring(7, 9)).append(color.substring(1, 7));
                    color = sb.toString();
                } else if (len == 5) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("#");
                    for (char c : (color.substring(4, 5) + color.substring(1, 4)).toCharArray()) {
                        sb.append(c).append(c);
                    }
                    color = sb.toString();
                }
                // Reached only for strings starting with '#'. A failed parse throws, is caught,
                // and leaves defaultColor unchanged.
                defaultColor = Color.parseColor(color);
            }
        } catch (Exception e) {

        }
        return defaultColor;
    }
}
