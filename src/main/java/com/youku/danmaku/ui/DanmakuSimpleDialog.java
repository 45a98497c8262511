package com.youku.danmaku.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.youku.pad.R;

/**
 * A one-line input dialog: "send" hands the text to the send listener and closes; closing
 * without sending hands the unsent text to the dismiss listener. Mode 1 (a banned word) takes at
 * most BANNED_WORD_MAX_LENGTH characters, mode 0 (a danmaku) at most DANMAKU_MAX_LENGTH.
 */
public class DanmakuSimpleDialog extends Dialog {

    private static final int DANMAKU_MAX_LENGTH = 50;
    private static final int BANNED_WORD_MAX_LENGTH = 20;

    public interface OnClickSendDanmakuListener {
        void onClickSendBtn(String danmu);
    }

    public interface OnSendDanmakuDismissListener {
        void onDismiss(String noSendContents);
    }

    private final EditText mEditText;
    private boolean mSent;

    public DanmakuSimpleDialog(Context context, final OnSendDanmakuDismissListener dismissListener,
                               final OnClickSendDanmakuListener sendListener, int mode) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setHint(R.string.danmu_simple_dialog_hint);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mode == 1 ? BANNED_WORD_MAX_LENGTH : DANMAKU_MAX_LENGTH)});
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(R.string.danmu_simple_dialog_send);
        layout.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                mSent = true;
                if (sendListener != null) {
                    sendListener.onClickSendBtn(text);
                }
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mSent && dismissListener != null) {
                    dismissListener.onDismiss(mEditText.getText().toString());
                }
            }
        });
    }

    @Override
    public void show() {
        mSent = false;
        super.show();
    }

    /** Shows the hint and puts the draft back in the input. */
    public void setContext(String hint, String draft) {
        mEditText.setHint(hint);
        mEditText.setText(draft == null ? "" : draft);
        mEditText.setSelection(mEditText.getText().length());
    }
}
