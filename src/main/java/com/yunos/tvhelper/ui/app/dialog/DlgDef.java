package com.yunos.tvhelper.ui.app.dialog;

/**
 * Definitions of the casting UI's dialogs: their buttons and the listener of a button.
 */
public class DlgDef {

    public enum DlgBtnId {
        NEGATIVE,
        NEUTRAL,
        POSITIVE
    }

    public interface IDlgBtnClickListener {
        void onBtnClicked(DlgBtnId btnId);
    }
}
