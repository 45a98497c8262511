/*
 * Shows one loading dialog at a time through static methods, with a spinner animation that starts
 * when the dialog is shown and stops when it is dismissed. remove is the same call as dismiss.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.youku.pad.R;

/**
 * Each show closes any dialog still showing, then creates a new dialog and overwrites the static
 * reference, which dismiss closes.
 */
public class YoukuLoading {
    private static LoadingDialog mLoadingDialog;
    private static YoukuLoading mYoukuLoading;

    public static void show(Context context) {
        if (context == null)
            return;
        // Closes and forgets any earlier dialog first, so at most one is referenced.
        dismiss();
        if (mYoukuLoading == null)
            mYoukuLoading = new YoukuLoading();
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public static void dismiss() {
        // The dialog is dismissed only while it is showing and has a window, but the references
        // are cleared in every case.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getWindow() != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
        mYoukuLoading = null;
    }

    public static void remove() {
        dismiss();
    }

    private static class LoadingDialog extends Dialog {
        private Loading loading;

        public LoadingDialog(Context context) {
            super(context, R.style.LoadingDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading);
            // Dialog runs onCreate during the first show, so loading is set before show starts the
            // animation.
            loading = (Loading) findViewById(R.id.newLoading);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // The spinner is stopped after the window is dismissed, keeping its animation in step
            // with visibility.
            loading.stopAnimation();
        }

        @Override
        public void show() {
            super.show();
            loading.startAnimation();
        }
    }
}
