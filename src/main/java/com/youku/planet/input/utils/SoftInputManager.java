/*
 * Wraps InputMethodManager to show or hide the soft keyboard for one EditText. setEditText must be
 * called first; until then every other method does nothing.
 */
package com.youku.planet.input.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputManager {

    EditText mEditText;

    InputMethodManager mInputMethodManager;

    public void setEditText(EditText editText) {
        // The manager is fetched once from the first EditText's context and reused when a later
        // EditText is set.
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        this.mEditText = editText;
    }

    public void showSoftInput() {
        showSoftInputDelayed(0);
    }

    public void showSoftInputDelayed(int delay) {
        if (mEditText != null && mInputMethodManager != null) {
            if(delay == 0){
                if (mInputMethodManager != null) {
                    // Focus is requested first, because the input method shows the keyboard for
                    // the focused view.
                    mEditText.requestFocus();
                    mInputMethodManager.showSoftInput(mEditText, 0);
                }
            }else {
                // A non-zero delay runs the same focus-and-show steps later on the EditText's
                // message queue.
                mEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInputMethodManager != null) {
                            mEditText.requestFocus();
                            mInputMethodManager.showSoftInput(mEditText, 0);
                        }
                    }
                }, delay);
            }
        }
    }

    public void hideSoftInput() {
        if (mEditText != null && mInputMethodManager != null) {
            // Focus is cleared so the field does not keep the input connection after the keyboard
            // is hidden.
            mEditText.clearFocus();
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void forceHideSoftInput(boolean toggleMethod) {
        if (mEditText != null && mInputMethodManager != null) {
            if (toggleMethod) {
                try {
                    // Any error from the toggle is swallowed, so the plain hide call below still
                    // runs.
                    mInputMethodManager.toggleSoftInput(-1, 0);
                } catch (Throwable ex) {}
            }
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
