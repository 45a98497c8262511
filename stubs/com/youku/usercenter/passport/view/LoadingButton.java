// Stand-in for the Passport sign-in SDK: a button that shows a waiting text while its request runs.
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence mDefaultText;
    private boolean mLoading;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
        if (!mLoading) {
            setText(text);
        }
    }

    public void startLoading() {
        if (!mLoading) {
            mLoading = true;
            if (mDefaultText == null) {
                mDefaultText = getText();
            }
            setText("…");
            setEnabled(false);
        }
    }

    public void stopLoading() {
        if (mLoading) {
            mLoading = false;
            setText(mDefaultText);
            setEnabled(true);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }
}
