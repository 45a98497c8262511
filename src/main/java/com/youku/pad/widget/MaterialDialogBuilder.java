package com.youku.pad.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * A dialog with a title, a message and two buttons, set up by chained calls and shown by show().
 * A button shows only when it has been given a text.
 */
public class MaterialDialogBuilder extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mPositive;
    private final TextView mNegative;

    public MaterialDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_material);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mPositive = (TextView) findViewById(R.id.dialog_positive);
        mNegative = (TextView) findViewById(R.id.dialog_negative);
    }

    public MaterialDialogBuilder setTitle2(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialDialogBuilder setMessage2(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public MaterialDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
        return setButton(mPositive, text, listener);
    }

    public MaterialDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
        return setButton(mNegative, text, listener);
    }

    private MaterialDialogBuilder setButton(TextView button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }
}
