package com.youku.phone.detail.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * The tip dialog of the cache pages (VIP-only clarity, storage full, delete a cached video): a
 * message, a confirm button and, when a cancel text is given, a cancel button. The buttons call the
 * caller's listeners, which dismiss the dialog themselves.
 */
public class UCDownloadTipsDialog {

    private final int type;
    private final String tips;
    private final String okText;
    private final String cancelText;
    private final View.OnClickListener okListener;
    private final View.OnClickListener cancelListener;
    private AlertDialog dialog;

    public UCDownloadTipsDialog(int type, String tips, String okText, View.OnClickListener okListener) {
        this(type, tips, okText, null, okListener, null);
    }

    public UCDownloadTipsDialog(int type, String tips, String okText, String cancelText,
                                View.OnClickListener okListener, View.OnClickListener cancelListener) {
        this.type = type;
        this.tips = tips;
        this.okText = okText;
        this.cancelText = cancelText;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    /**
     * Type 2, the tip of the search middle page: confirm opens the UC browser's download address,
     * cancel opens the video's page address in the browser.
     */
    public UCDownloadTipsDialog(final String downloadURL, int type, final String openURL) {
        this.type = type;
        this.tips = "安装UC浏览器，观看更流畅";
        this.okText = "立即安装";
        this.cancelText = "网页打开";
        this.okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                open(v, downloadURL);
            }
        };
        this.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                open(v, openURL);
            }
        };
    }

    private static void open(View v, String url) {
        if (!TextUtils.isEmpty(url)) {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public int getType() {
        return type;
    }

    public void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(tips)
                .setPositiveButton(okText, null);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(DialogInterface.BUTTON_POSITIVE, okListener);
                bind(DialogInterface.BUTTON_NEGATIVE, cancelListener);
            }
        });
        dialog.show();
    }

    private void bind(int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
