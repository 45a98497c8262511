/*
 * Reads the ARGB value of a ColorDrawable. On API 11 and later it calls getColor; on older
 * versions it reads the private mState.mUseColor field by reflection and returns 0 if any step
 * fails.
 */
package com.youku.pad.framework.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import java.lang.reflect.Field;

public class ColorDrawableCompat {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getColor(ColorDrawable colorDrawable) {
        // Stays 0 if reflection fails, which cannot be told apart from a transparent color.
        int res = 0;
        if (Build.VERSION.SDK_INT >= 11) {
            res = colorDrawable.getColor();
        } else {
            try {
                Field state = ColorDrawable.class.getDeclaredField("mState");
                state.setAccessible(true);
                Object obj = state.get(colorDrawable);
                Field mUseColor = obj.getClass().getDeclaredField("mUseColor");
                mUseColor.setAccessible(true);
                res = mUseColor.getInt(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }
}
