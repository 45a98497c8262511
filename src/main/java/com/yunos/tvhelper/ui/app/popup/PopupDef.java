package com.yunos.tvhelper.ui.app.popup;

/**
 * Definitions of the casting UI's popups: their options, their state and how they were closed.
 */
public class PopupDef {

    public enum PopupStat {
        IDLE,
        READY,
        SHOWING
    }

    public static class PopupOpt {
        boolean mCloseOnTouchOutside = true;

        public PopupOpt setCloseOnTouchOutside(boolean closeOnTouchOutside) {
            mCloseOnTouchOutside = closeOnTouchOutside;
            return this;
        }
    }

    /** How a popup was closed: normally (with the popup's result in arg1) or cancelled. */
    public static class PopupDismissParam {
        private final boolean mNormal;
        public int arg1 = -1;

        private PopupDismissParam(boolean normal) {
            mNormal = normal;
        }

        public static PopupDismissParam createNormal() {
            return new PopupDismissParam(true);
        }

        public static PopupDismissParam createCancel() {
            return new PopupDismissParam(false);
        }

        public boolean isNormalDismiss() {
            return mNormal;
        }
    }
}
