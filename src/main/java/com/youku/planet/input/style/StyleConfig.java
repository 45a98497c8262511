/*
 * Root of the style JSON, with three capitalized panel keys; a panel that is absent stays null and
 * ColorTheme skips it.
 */
package com.youku.planet.input.style;

import com.alibaba.fastjson.annotation.JSONField;

public class StyleConfig {
    @JSONField(name = "SoftPanelStyle")
    public BaseStyle softPanelStyle;
    @JSONField(name = "GlobalStyle")
    public GlobalStyle globalStyle;
    @JSONField(name = "UtilPanelStyle")
    public UtilPanelStyle utilPanelStyle;
}
