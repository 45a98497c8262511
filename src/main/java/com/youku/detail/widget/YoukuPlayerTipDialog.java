package com.youku.detail.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The player's two-button question: a title, a confirm and a cancel button, each handing its click
 * to the listener the caller gave.
 */
public class YoukuPlayerTipDialog extends DialogFragment {

    public static final String TAG = "YoukuPlayerTipDialog";

    private String mTitle;
    private String mConfirmText;
    private String mCancelText;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    public YoukuPlayerTipDialog() {
    }

    public YoukuPlayerTipDialog(String title, String confirmText, String cancelText,
                                View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        mTitle = title;
        mConfirmText = confirmText;
        mCancelText = cancelText;
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
    }

    /**
     * Re-created by the fragment manager (a rotation or a restored process), the dialog has lost its
     * texts and its caller's listeners, so it closes instead of showing empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(mTitle)
                .setPositiveButton(mConfirmText, null)
                .setNegativeButton(mCancelText, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), mConfirmListener);
                bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), mCancelListener);
            }
        });
        return dialog;
    }

    private void bind(View button, final View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Shows the dialog over the activity; an activity that cannot hold support fragments, or one
     * that is finishing, shows nothing.
     */
    public void showDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(this, TAG).commitAllowingStateLoss();
    }
}
