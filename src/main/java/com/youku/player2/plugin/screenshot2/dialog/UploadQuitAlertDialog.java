package com.youku.player2.plugin.screenshot2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * Asked when the user leaves while a clip is still uploading: quit (the upload stops) or go on.
 */
public class UploadQuitAlertDialog extends Dialog {

    private View.OnClickListener mExitListener;
    private View.OnClickListener mContinueListener;
    private Button mExitBtn;
    private Button mContinueBtn;

    public UploadQuitAlertDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getContext());
        message.setText(R.string.upload_quit_message);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        mExitBtn = new Button(getContext());
        mExitBtn.setText(R.string.upload_quit_exit);
        mContinueBtn = new Button(getContext());
        mContinueBtn.setText(R.string.upload_quit_continue);
        buttons.addView(mExitBtn);
        buttons.addView(mContinueBtn);
        root.addView(buttons);
        setContentView(root);
        mExitBtn.setOnClickListener(mExitListener);
        mContinueBtn.setOnClickListener(mContinueListener);
    }

    public void setUploadquitExitBtnListener(View.OnClickListener listener) {
        mExitListener = listener;
        if (mExitBtn != null) {
            mExitBtn.setOnClickListener(listener);
        }
    }

    public void setUploadquitContinueBtnListener(View.OnClickListener listener) {
        mContinueListener = listener;
        if (mContinueBtn != null) {
            mContinueBtn.setOnClickListener(listener);
        }
    }
}
