/*
 * A centred two-button confirmation dialog that shows one tips text and reports the user's choice
 * to an optional OnDialogListener. The constructor is private, so callers go through Builder,
 * which collects the context, tips and listener and copies them onto a new dialog in build. The
 * layout and click handlers are wired only in onCreate, so the values set by build are already in
 * place when the dialog is first shown.
 */
package com.youku.lorravio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.lorravio.base.util.AdLog;

public class ConfirmDialog extends Dialog {

    private static final String TAG = "ConfirmDialog";

    private String mTips;
    private OnDialogListener mOnDialogListener;

    /**
     * Every instance uses the ypYoukuDialog theme from resources.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.ypYoukuDialog);
    }

    private void setListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    private void setTips(String tips) {
        mTips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    /**
     * Both buttons dismiss before calling the listener, so the dialog closes even when no listener
     * was set.
     */
    private void initDialog() {
        AdLog.debug(TAG, "initDialog");
        setContentView(R.layout.lorravio_confirm_dialog);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        TextView tips = (TextView) findViewById(R.id.lorravio_confirm_dialog_text);
        tips.setText(mTips);
        findViewById(R.id.lorravio_confirm_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != mOnDialogListener) {
                    AdLog.debug(TAG, "onCancel");
                    mOnDialogListener.onCancel();
                }
            }
        });
        findViewById(R.id.lorravio_confirm_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != mOnDialogListener) {
                    AdLog.debug(TAG, "onConfirm");
                    mOnDialogListener.onConfirm();
                }
            }
        });
        // Android calls this listener for cancel(), such as a back press, but not for dismiss().
        // The cancel button's own dismiss therefore does not trigger a second onCancel; each
        // cancel path reports onCancel once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != mOnDialogListener) {
                    AdLog.debug(TAG, "onCancel");
                    mOnDialogListener.onCancel();
                }
            }
        });
    }

    /**
     * build can be called more than once; each call creates a separate dialog that gets the same
     * listener and tips.
     */
    public static class Builder {

        private Context mContext;
        private String mTips;
        private OnDialogListener mOnDialogListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(OnDialogListener listener) {
            mOnDialogListener = listener;
            return this;
        }

        public Builder setTips(String tips) {
            mTips = tips;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setListener(mOnDialogListener);
            dialog.setTips(mTips);
            return dialog;
        }

    }

    /**
     * onCancel covers both the cancel button and a system cancel, while onConfirm comes only from
     * the OK button.
     */
    public interface OnDialogListener {
        void onConfirm();
        void onCancel();
    }

}
