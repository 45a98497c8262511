// Stand-in for the Passport sign-in SDK: the colours of its screens.
package com.youku.usercenter.passport;

import android.graphics.Color;

public class PassportTheme {
    public int getPrimaryBtnBgColor() {
        return Color.rgb(0x24, 0xA5, 0xFF);
    }

    public int getPrimaryBtnTextColor() {
        return Color.WHITE;
    }
}
