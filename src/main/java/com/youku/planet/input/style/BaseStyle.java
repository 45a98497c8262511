/*
 * Colors for one panel as strings, filled by fastjson from the keys named in each annotation;
 * ColorTheme turns them into ints through parseColorOrDefault.
 */
package com.youku.planet.input.style;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseStyle {
    @JSONField(name = "backgroundColor")
    public String backgroundColor;
    @JSONField(name = "textColor")
    public String textColor;
    @JSONField(name = "placeholderTextColor")
    public String placeholderTextColor;
}
