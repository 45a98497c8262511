// Stand-in for the Passport sign-in SDK: its message popup with one or two buttons.
package com.youku.usercenter.passport.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class PassportPopup {
    private final Activity mActivity;
    private boolean mSingleButton;
    private String mConfirmText;
    private String mMessage;
    private View.OnClickListener mConfirmListener;
    private AlertDialog mDialog;

    public PassportPopup(Activity activity) {
        mActivity = activity;
    }

    public void setSingleButton(boolean single) {
        mSingleButton = single;
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(mMessage)
                .setPositiveButton(mConfirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mConfirmListener != null) {
                            mConfirmListener.onClick(null);
                        }
                    }
                });
        if (!mSingleButton) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        mDialog = builder.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
