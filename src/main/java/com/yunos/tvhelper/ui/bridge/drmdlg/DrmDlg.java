/*
 * Shows one of three notice dialogs about playback rights, each built the same way. Each is an
 * AppDlg that stays open on outside touches, with a title, the drm_dlg_msg layout as its message
 * area and one acknowledge button with no listener. Each then fills the message view and sets
 * whether the install-guide link shows before popping up.
 */
package com.yunos.tvhelper.ui.bridge.drmdlg;

import android.app.Activity;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;

public class DrmDlg {

    private String tag() {
        return LogEx.tag(this);
    }

    public static void showInstallCibnDlg(Activity ctx) {
        LogEx.i("", "hit");

        AppDlg ret = new AppDlg();
        ret.setCaller(ctx);

        ret.prepare(new PopupDef.PopupOpt().setCloseOnTouchOutside(false));
        ret.dlgView().setTitle(R.string.drmdlg_install_cibn_title) //
                .setMsgLayout(R.layout.drm_dlg_msg) //
                .btns().reset() //
                .setBtn(DlgDef.DlgBtnId.POSITIVE, R.string.iknow, null);

        // These calls come after setMsgLayout, because the DrmDlgView they reach is the message
        // view that layout supplies.
        ret.dlgView().msgView(DrmDlgView.class).setMsg(R.string.drmdlg_install_cibn_msg);
        ret.dlgView().msgView(DrmDlgView.class).setNeedInstallGuide(true);

        // Shown only after the message view is filled, so it appears with its final text and link
        // state.
        ret.showAsPopup();
    }

    public static void showUpdateCibnDlg(Activity ctx) {
        LogEx.i("", "hit");

        AppDlg ret = new AppDlg();
        ret.setCaller(ctx);

        ret.prepare(new PopupDef.PopupOpt().setCloseOnTouchOutside(false));
        ret.dlgView().setTitle(R.string.drmdlg_update_cibn_title) //
                .setMsgLayout(R.layout.drm_dlg_msg) //
                .btns().reset() //
                .setBtn(DlgDef.DlgBtnId.POSITIVE, R.string.iknow, null);

        ret.dlgView().msgView(DrmDlgView.class).setMsg(R.string.drmdlg_update_cibn_msg);
        // The update dialog differs from the install dialog only in its texts; both show the guide
        // link.
        ret.dlgView().msgView(DrmDlgView.class).setNeedInstallGuide(true);

        ret.showAsPopup();
    }

    public static void showNoCopyrightDlg(Activity ctx) {
        LogEx.i("", "hit");

        AppDlg ret = new AppDlg();
        ret.setCaller(ctx);

        ret.prepare(new PopupDef.PopupOpt().setCloseOnTouchOutside(false));
        ret.dlgView().setTitle(R.string.drmdlg_no_copyright_title) //
                .setMsgLayout(R.layout.drm_dlg_msg) //
                .btns().reset() //
                .setBtn(DlgDef.DlgBtnId.POSITIVE, R.string.iknow, null);

        ret.dlgView().msgView(DrmDlgView.class).setMsg(R.string.drmdlg_no_copyright_msg);
        // Unlike the other two dialogs, this one hides the guide link.
        ret.dlgView().msgView(DrmDlgView.class).setNeedInstallGuide(false);

        ret.showAsPopup();
    }

}
