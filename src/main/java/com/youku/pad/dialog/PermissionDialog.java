/*
 * Shows a modal permission prompt from a layout resource and reports the user's choice through two
 * callbacks. The next button runs onAllow, while the close icon and the back key run onCancel.
 * Taps outside the dialog are ignored, so one of these three paths ends it.
 */
package com.youku.pad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.pad.R;

public class PermissionDialog {
    public static void showPermissionDialog(Activity activity, final Runnable onAllow, final Runnable onCancel) {
        View view = LayoutInflater.from(activity).inflate(R.layout.welcome_alert_layout_permission, null, false);
        final Dialog dialog = new Dialog(activity, R.style.ShortVideo_style_alert) {
            @Override
            public void onBackPressed() {
                // The framework handles the back key first, then the same cancel outcome as the
                // close icon is reported.
                super.onBackPressed();
                onCancel.run();
            }
        };
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAllow.run();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel.run();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Sizes the window after show() from 267 by 241, passed through BasePlugin.dp2px.
        dialog.getWindow().setLayout(BasePlugin.dp2px(activity, 267.0F), BasePlugin.dp2px(activity, 241.0F));
    }
}
