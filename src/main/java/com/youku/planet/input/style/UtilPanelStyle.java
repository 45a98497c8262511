/*
 * Utility panel style, adding colors for list items and the count label.
 */
package com.youku.planet.input.style;

import com.alibaba.fastjson.annotation.JSONField;

public class UtilPanelStyle extends BaseStyle {
    @JSONField(name = "itemNormalColor")
    public String itemNormalColor;
    @JSONField(name = "countLabelTextColor")
    public String countLabelTextColor;
}
