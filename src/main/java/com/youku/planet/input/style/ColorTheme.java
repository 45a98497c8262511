/*
 * Resolved colors for the input panel: the constructor loads defaults from app resources and
 * builds a rounded-rect background, and applyStyle then overlays any colors a StyleConfig
 * supplies. Each parsed value falls back to the field's current value, so when several configs are
 * applied in turn, earlier overrides survive for any color a later config leaves out.
 */
package com.youku.planet.input.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.youku.pad.R;
import com.youku.planet.input.utils.DisplayUtils2;
import com.youku.planet.input.utils.DrawableUtils;

public class ColorTheme {
    public int backgroundColor;
    /**
     * Built from a color, not stored as one; it is rebuilt whenever a global style is applied.
     */
    public Drawable background;
    public int textColor;
    public int placeholderColor;
    public int editBackgroundColor;
    public int countLabelColor;
    public int itemNormalColor;
    public int softBackgroundColor;

    public ColorTheme(Context context) {
        Resources resources = context.getResources();
        backgroundColor = resources.getColor(R.color.pi_ykp_c7);
        editBackgroundColor = resources.getColor(R.color.pp_edit_bg);
        textColor = resources.getColor(R.color.pi_ykp_c1);
        placeholderColor = resources.getColor(R.color.pi_ykp_c3);
        countLabelColor = resources.getColor(R.color.pi_ykp_c4);
        itemNormalColor = resources.getColor(android.R.color.black);
        softBackgroundColor = resources.getColor(R.color.pp_soft_bg);

        background = DrawableUtils.createRoundRectDrawable(DisplayUtils2.dp2px(1), editBackgroundColor);
    }

    public void applyStyle(StyleConfig style) {
        if (style == null) {
            return;
        }

        if (style.globalStyle != null) {
            GlobalStyle gs = style.globalStyle;
            backgroundColor = DrawableUtils.parseColorOrDefault(gs.backgroundColor, backgroundColor);
            // The text area color falls back to the resource edit color, not to the previous
            // background, so a global style without it resets the background to the default.
            int textAreaBackgroundColor = DrawableUtils.parseColorOrDefault(gs.textAreaBackgroundColor,
                    editBackgroundColor);
            background = DrawableUtils.createRoundRectDrawable(DisplayUtils2.dp2px(1), textAreaBackgroundColor);

            textColor = DrawableUtils.parseColorOrDefault(gs.textColor, textColor);
            placeholderColor = DrawableUtils.parseColorOrDefault(gs.placeholderTextColor, placeholderColor);
        }

        // Of this panel's style, only the count label and item colors are applied.
        if (style.utilPanelStyle != null) {
            UtilPanelStyle ups = style.utilPanelStyle;
            countLabelColor = DrawableUtils.parseColorOrDefault(ups.countLabelTextColor, countLabelColor);
            itemNormalColor = DrawableUtils.parseColorOrDefault(ups.itemNormalColor, itemNormalColor);
        }

        if (style.softPanelStyle != null) {
            // Only backgroundColor is taken from the soft panel style.
            BaseStyle sps = style.softPanelStyle;
            softBackgroundColor = DrawableUtils.parseColorOrDefault(sps.backgroundColor, softBackgroundColor);
        }
    }
}
