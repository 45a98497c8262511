package com.youku.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.youku.pad.R;

/**
 * Tells a non-member that the chosen cache needs a VIP membership. The positive button is the
 * subclass's onPositiveButtonClicked (usually opens the VIP center); the negative one closes it.
 */
public class DLMemberCacheTipDialog {

    private final AlertDialog dialog;

    public DLMemberCacheTipDialog(Context context) {
        this(context, context.getString(R.string.detail_card_vip_dialog_tips));
    }

    public DLMemberCacheTipDialog(Context context, String message) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onPositiveButtonClicked());
            }
        });
    }

    protected void onPositiveButtonClicked() {
        dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
