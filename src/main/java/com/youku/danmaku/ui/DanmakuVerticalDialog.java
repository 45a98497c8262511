package com.youku.danmaku.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.base.DanmakuBaseContext;

/**
 * The danmaku input dialog of the portrait player: the same input and send, without the roles of
 * the landscape dialog.
 */
public class DanmakuVerticalDialog extends DanmakuDialog {

    public DanmakuVerticalDialog(Activity activity, DanmakuBaseContext baseContext,
            DialogInterface.OnDismissListener dismissListener, OnClickSendDanmakuListener sendListener,
            IDanmakuController danmakuController) {
        super(activity, null, baseContext, dismissListener, sendListener, null, danmakuController);
    }
}
