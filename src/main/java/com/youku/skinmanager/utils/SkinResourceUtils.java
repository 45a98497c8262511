package com.youku.skinmanager.utils;

import android.content.res.ColorStateList;

public class SkinResourceUtils {

    /**
     * A text colour list: the selected colour while selected, the other colour otherwise.
     */
    public static ColorStateList makeColorList(int selectedColor, int unselectedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        return new ColorStateList(states, new int[]{selectedColor, unselectedColor});
    }
}
