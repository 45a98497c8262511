package com.youku.player2.plugin.chinaunicomtip;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The operator's data notice before playing on mobile data: the message, "play on" and "quit".
 */
public class ChinaUnicomAlertDialog extends Dialog {

    private final String mMessage;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public ChinaUnicomAlertDialog(Activity activity, String message) {
        super(activity);
        mMessage = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView message = new TextView(getContext());
        message.setText(mMessage);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        mNegativeBtn = new Button(getContext());
        mPositiveBtn = new Button(getContext());
        buttons.addView(mNegativeBtn);
        buttons.addView(mPositiveBtn);
        root.addView(buttons);
        setContentView(root);
        bind();
    }

    private void bind() {
        if (mPositiveBtn == null) {
            return;
        }
        mPositiveBtn.setText(mPositiveText);
        mNegativeBtn.setText(mNegativeText);
        mPositiveBtn.setOnClickListener(mPositiveListener);
        mNegativeBtn.setOnClickListener(mNegativeListener);
    }

    public void setUnicomPositiveBtnText() {
        mPositiveText = getContext().getString(R.string.unicom_dialog_continue);
        bind();
    }

    public void setUnicomNegativeBtnText() {
        mNegativeText = getContext().getString(R.string.unicom_dialog_quit);
        bind();
    }

    public void setUnicomPositiveBtnListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        bind();
    }

    public void setUnicomNegativeBtnListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        bind();
    }
}
