package com.yunos.tvhelper.ui.api;

import android.app.Activity;

/**
 * The casting UI's pages that other modules open: tips, help, feedback and the receiver app's
 * install guide.
 */
public interface IUiApi_trunk {

    void openProjTips(Activity fromForResultAct);

    void openProjHelp(Activity fromForResultAct);

    void openProjFeedback(Activity fromForResultAct);

    void openCibnInstallGuide(Activity fromForResultAct);
}
