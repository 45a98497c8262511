/*
 * Shows an AlertDialog with a password field and reports either the typed text or a cancel to a
 * listener. newInstance stores the title resource id in the fragment arguments and puts the
 * listener in a plain field. When the system recreates the fragment, only the Bundle is restored,
 * so mClickListener is then null and both buttons just dismiss the dialog.
 */
package com.youku.oneplayerbase.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.youku.pad.R;

public class PasswordInputDialog extends DialogFragment {

    private PasswordInputDialogInterface mClickListener;
    public static String TAG = "password_dialog";

    /**
     * title is a string resource id, not text. onCreateDialog passes it to
     * AlertDialog.Builder.setTitle(int).
     */
    public static PasswordInputDialog newInstance(int title, PasswordInputDialogInterface listener) {
        PasswordInputDialog frag = new PasswordInputDialog();
        frag.setClickLisener(listener);
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is non-null only for instances created through newInstance.
        int title = getArguments().getInt("title");
        // Inflated with a null parent because setView puts the view into the dialog's own
        // container.
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.oneplayerbase_dialog_password_interact, null);


        return new AlertDialog.Builder(getActivity())
                .setTitle(title).setView(contentView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The field is read when OK is pressed, so the listener receives
                                // the text at that moment. An empty field yields an empty string.
                                String password = ((EditText) contentView.findViewById(R.id.password_edit)).getText().toString();

                                if (null != mClickListener) {
                                    mClickListener.onPositiveClick(password);
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (null != mClickListener) {
                                    mClickListener.onNegativeClick();
                                }
                            }
                        }
                )
                .create();
    }

    public interface PasswordInputDialogInterface {
        void onPositiveClick(String password);

        void onNegativeClick();
    }

    /**
     * Private, so a listener can only be attached through newInstance.
     */
    private void setClickLisener(PasswordInputDialogInterface listener) {
        mClickListener = listener;
    }

}
