/*
 * Global style fields, plus the color of the text area background.
 */
package com.youku.planet.input.style;

import com.alibaba.fastjson.annotation.JSONField;

public class GlobalStyle extends BaseStyle {
    @JSONField(name = "textAreaBackgroundColor")
    public String textAreaBackgroundColor;
}
