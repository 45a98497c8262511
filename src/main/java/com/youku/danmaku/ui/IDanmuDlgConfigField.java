package com.youku.danmaku.ui;

import android.support.annotation.ColorInt;

/**
 * The danmaku send dialog's settings bar: the chosen attributes (position, size, color), its
 * buttons and panels, and the star and hot-word parts.
 */
public interface IDanmuDlgConfigField {

    void onStart();

    Integer getSelectedDanmuAttr(int attr);

    void setAttrBtnState(int attr, boolean enabled);

    void setTypeBtnState(int type, boolean enabled, boolean visible);

    void showConfigBar(int barType);

    void notifyAttrChangedFail(int attr);

    void reset();

    void setPPTVVideo(boolean pptvVideo);

    void updateColorState(@ColorInt int newColor, int index);

    void setSarInfo(boolean isStar, String userIcon);

    void setColorSettingVisible(int visibility);

    void setHotWordsVisible(int visibility);
}
