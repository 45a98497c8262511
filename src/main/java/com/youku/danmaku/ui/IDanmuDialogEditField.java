package com.youku.danmaku.ui;

import android.support.annotation.ColorInt;

/**
 * The input part of the danmaku dialog: what the dialog's settings and modes set on it, and the
 * send.
 */
public interface IDanmuDialogEditField {

    void setSelectedPosition(int selectedPosition);

    void setSelectedColor(@ColorInt int color);

    void setDanmuETTHint(String hint);

    void setEditFieldBg(int mode);

    void onClickSend(String content);

    /** 0 plain, 1 cosplay, 2 special, 3 question, 4 reply. */
    void updateEditTitle(int mode);

    int getEditMode();

    void reset();

    void setStarState(boolean isStar);
}
