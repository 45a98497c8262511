// Stand-in for the Passport sign-in SDK: colours its buttons with the theme.
package com.youku.usercenter.passport.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewStyler {
    /** A rounded background of the colour. */
    public static void setButtonBackground(View view, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(view.getResources().getDisplayMetrics().density * 4);
        view.setBackgroundDrawable(bg);
    }

    public static void applyBackgroundColor(View view, int color) {
        setButtonBackground(view, color);
    }
}
