/*
 * Contract for a toolbar panel that shows a remaining-character count, holds tool icon views and
 * keeps the send button's enabled flag. Setters return the panel so calls can be chained.
 */
package com.youku.planet.input.plugin.utilspanel;

import android.view.View;

import com.youku.planet.input.plugin.PluginPanel;

public interface PluginUtils extends PluginPanel {

    /**
     * 更新输入的字符个数
     *
     * @param length 总个数-当前已经输入的个数
     */
    public PluginUtils updateTextCount(int length);

    /**
     * 添加工具ICON
     */
    public PluginUtils addUtilView(View view);

    /**
     * 设置发送按钮是否可用
     */
    public PluginUtils setSendEnabled(boolean enabled);

    /**
     * 发送按钮是否可用
     */
    public boolean isSendEnabled();
}
