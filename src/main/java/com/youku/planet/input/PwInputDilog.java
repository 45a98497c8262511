/*
 * Dialog that shows a given content view in a full-screen window pinned to the bottom, with no
 * title, no decor padding and no window animations. The keyboard is requested visible on open, and
 * the window resizes around it.
 */
package com.youku.planet.input;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.youku.pad.R;

public class PwInputDilog extends Dialog {

    private View mContentView;

    /**
     * Window setup runs before super.onCreate because requestWindowFeature must be called before
     * content is added; the content view is set only when one was given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWindows();
        super.onCreate(savedInstanceState);
        if (mContentView != null) {
            setContentView(mContentView);
        }
    }

    private void initWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    /**
     * Applies the module's dialog style and holds the content view until onCreate.
     */
    public PwInputDilog(@NonNull Context context, View contentView) {
        super(context, R.style.PiInputDiloag);
        mContentView = contentView;
    }
}
