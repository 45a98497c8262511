/*
 * Shows the prompt that sends the user to system settings when permissions are still missing.
 * showPermissionDialog tries a SimpleTipsDialog first and, if that class cannot be loaded, builds
 * a non-cancelable AlertDialog instead; both offer the same two actions. The settings action calls
 * openSettings, which launches a vivo-specific or a default settings intent for a result with the
 * caller's request code, and the cancel action calls the listener when one was given.
 */
package com.youku.runtimepermission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.youku.runtimepermission.widget.SimpleTipsDialog;

public class PermissionDialogHelper {
    /**
     * Any exception, such as no activity matching the intent, is printed and dropped, so the user
     * sees nothing and no result returns.
     */
    private static void openSettings(Activity activity, int requestCode) {
        try {
            Intent intent;
            if (RomPermissionHelper.isVivo()) {
                intent = SettingsIntentFactory.getVivoSettingsIntent(activity);
            } else {
                intent = SettingsIntentFactory.getDefaultSettingsIntent(activity);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* package */
    static Dialog showPermissionDialog(final Activity activity, String prompt, final int requestCode, final PermissionCompat.onCanceledListener listener) {
        Dialog dialog;
        try {
            dialog = showTipsDialog(activity, prompt, requestCode, listener);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            // Fall back to a plain AlertDialog when the tips dialog cannot be created
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity)
                    .setMessage(prompt)
                    .setNegativeButton("去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Here the negative slot carries the settings action and the
                                    // positive slot the cancel action; the labels match the
                                    // actions, not the slots.
                                    openSettings(activity, requestCode);
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.onCanceled();
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false);
            // setCancelable(false) blocks the back key and outside taps, so only the two buttons
            // close this dialog.
            dialog = dlg.show();
        }
        return dialog;
    }

    @NonNull
    private static Dialog showTipsDialog(final Activity activity, String prompt, final int requestCode,
                                         final PermissionCompat.onCanceledListener listener)
            throws ClassNotFoundException {
        // The positive override does not call super, so only openSettings runs for that button;
        // the negative override keeps the base behavior and then calls the listener.
        SimpleTipsDialog tipsDialog = new SimpleTipsDialog(activity, prompt, "去设置", "取消") {
            @Override
            protected void onPositiveButtonClicked() {
                openSettings(activity, requestCode);
            }

            @Override
            protected void onNegativeButtonClicked() {
                super.onNegativeButtonClicked();
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        };

        tipsDialog.show();

        return tipsDialog;
    }


}
