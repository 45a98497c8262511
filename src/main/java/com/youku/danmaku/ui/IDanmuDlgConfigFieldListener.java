package com.youku.danmaku.ui;

/**
 * What the dialog's config field tells the dialog: a changed attribute (1: color), a changed
 * input type (0 plain, 5 cosplay, 6 question, 7 answer, 8 answer a question), a hot word to send,
 * and which panel to show.
 */
public interface IDanmuDlgConfigFieldListener {

    void onAttrStateChanged(int attr, int value);

    void onTypeStateChanged(int type, boolean selected);

    void notifyAttrChangedFail(int attr);

    void send(String text);

    void showColorSettingPanel();

    void hideColorSettingPanel();

    void showHotWordsPanel();
}
