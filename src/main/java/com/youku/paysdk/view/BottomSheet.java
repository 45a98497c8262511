package com.youku.paysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that sits at the bottom of the screen over its full width: the cashier's pay sheet.
 */
public class BottomSheet extends Dialog {
    /** The pay in progress on this sheet: its order, whether it renews itself, and who hears the result. */
    public String tradeId;
    public boolean recycleBuyCreateOrder;
    public Handler payHandler;

    private View mContentView;

    public BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void setContentView(View view) {
        mContentView = view;
        super.setContentView(view);
        fillWidth();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentView = view;
        super.setContentView(view, params);
        fillWidth();
    }

    public View getContentView() {
        return mContentView;
    }

    private void fillWidth() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
