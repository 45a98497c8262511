/*
 * Declares the title-bar operations a host screen exposes: setting the title, hiding or showing
 * the bar, adding a right-hand icon or text button, and toggling the more menu.
 */
package com.youku.ui.activity;

public interface ActionBarInterface {

    /**
     * 设置标题
     */
    void setTitle(CharSequence title);

    /**
     * 隐藏ActionBar
     */
    void hideActionBar();

    /**
     * 显示ActionBar
     */
    void showActionBar();

    /**
     * 添加右侧按钮
     */
    void setRightIcon(String url);

    /**
     * 添加文字按钮
     */
    void setRightText(String text, String backgroundURL, String titleAddr);
    /**
     * 设置是否显示更多Menu
     */
    void setMoreMenu(boolean show, boolean canLoadJs, boolean hasRedDot);
}
