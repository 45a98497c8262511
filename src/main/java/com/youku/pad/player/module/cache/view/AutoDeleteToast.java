package com.youku.pad.player.module.cache.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells that watched videos will be deleted by themselves after the set interval, when there are
 * none to list yet.
 */
public class AutoDeleteToast extends DialogFragment {

    private CharSequence message;

    public AutoDeleteToast() {
    }

    public AutoDeleteToast(CharSequence message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
