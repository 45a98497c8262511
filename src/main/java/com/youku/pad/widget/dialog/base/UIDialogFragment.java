/*
 * Base DialogFragment that holds listeners, size, gravity and dismissal options, and applies them
 * at fixed points of the fragment lifecycle. onCreateDialog applies the outside-touch cancel flag
 * and installs a key listener that forwards to the configured one. onStart resizes and positions
 * the window, and onStop may dismiss the dialog. onCancel and onDismiss call the configured
 * listeners before the framework's handling. Setters only store values, so each takes effect at
 * the next matching lifecycle step, and every show path skips showing while the fragment is
 * already added.
 */
package com.youku.pad.widget.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class UIDialogFragment extends DialogFragment {
    private static final String TAG = UIDialogFragment.class.getSimpleName();

    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private DialogInterface.OnDismissListener mDialogOnDismissListener;
    private DialogInterface.OnCancelListener mDialogOnCancelListener;

    /**
     * Sizing rule applied in onStart: 0 keeps the window's current size, a negative value means
     * the full display size, and a positive value is an exact pixel size.
     */
    private int mDialogSpecifyWidthPixels;
    private int mDialogSpecifyHeightPixels;
    /**
     * Passed to Window.setGravity in onStart; 0 leaves the window's gravity as it is.
     */
    private int mDialogSpecifyGravity;
    private boolean mDialogDismissWhenStop = false;

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    private boolean mCanceledOnTouchOutside;

    private boolean mNeedPageAnalytics = false;
    private String mPageAnalyticsName = null;
    /**
     * LinkedHashMap keeps parameters in insertion order; a repeated key replaces the earlier
     * value.
     */
    private HashMap<String, String> mPageAnalyticsParam = new LinkedHashMap<String, String>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mNeedPageAnalytics) {
            if (null == mPageAnalyticsName || mPageAnalyticsName.trim().equals("")) {
                String message = "Dialog埋点(开始:failure) name = " + mPageAnalyticsName;
            } else {
                String message = "Dialog埋点(开始:success) name = " + mPageAnalyticsName;
            }
        }
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        // The wrapper reads mDialogOnKeyListener on every key event, so a listener set after the
        // dialog exists still applies. Returning false when none is set lets the dialog's default
        // key handling run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mDialogOnKeyListener != null) {
                    return mDialogOnKeyListener.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any failure is swallowed and the window keeps its current layout, for example when
        // getActivity or getDialog returns null.
        try {
            // 设置对话框布局参数
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            int width = params.width;
            int height = params.height;

            // Example: on a display 1280 pixels wide, -1 gives a width of 1280, 600 gives 600, and
            // 0 keeps params.width unchanged.
            if (mDialogSpecifyWidthPixels < 0) {
                width = dm.widthPixels;
            } else if (mDialogSpecifyWidthPixels > 0) {
                width = mDialogSpecifyWidthPixels;
            }

            if (mDialogSpecifyHeightPixels < 0) {
                height = dm.heightPixels;
            } else if (mDialogSpecifyHeightPixels > 0) {
                height = mDialogSpecifyHeightPixels;
            }

            params.width = width;
            params.height = height;

            // The changed attributes are written back so the new size takes effect.
            window.setAttributes(params);

            if (mDialogSpecifyGravity != 0) {
                window.setGravity(mDialogSpecifyGravity);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Goes through dismissDialog because onStop can run after state has been saved, when a
        // plain dismiss would throw.
        if (mDialogDismissWhenStop) {
            dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNeedPageAnalytics && mPageAnalyticsName != null) {
            if (mPageAnalyticsName.trim().equals("")) {

            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The caller's listener runs before the framework's own cancel handling.
        if (mDialogOnCancelListener != null) {
            mDialogOnCancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // As in onCancel, the caller's listener is notified first.
        if (mDialogOnDismissListener != null) {
            mDialogOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public boolean isNeedPageAnalytics() {
        return mNeedPageAnalytics;
    }

    /**
     * 设置是否点击空白区域可以关闭Dialog
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setNeedPageAnalytics(boolean needPageAnalytics) {
        mNeedPageAnalytics = needPageAnalytics;
    }

    public void updatePageAnalyticsParam(String key, String value) {
        // A null key is ignored, while a null value is stored as given.
        if (null != key)
            mPageAnalyticsParam.put(key, value);
    }

    public void updatePageAnalyticsName(String name) {
        mPageAnalyticsName = name;
    }

    /**
     * 0-无限制，负值-屏幕宽度，正值-设置对话框宽度
     */
    public int getDialogSpecifyWidthPixels() {
        return mDialogSpecifyWidthPixels;
    }

    /**
     * 0-无限制，负值-屏幕宽度，正值-设置对话框宽度
     */
    public void setDialogSpecifyWidthPixels(int mDialogSpecifyWidthPixels) {
        this.mDialogSpecifyWidthPixels = mDialogSpecifyWidthPixels;
    }

    /**
     * 0-无限制，负值-屏幕高度，正值-设置对话框高度
     */
    public int getDialogSpecifyHeightPixels() {
        return mDialogSpecifyHeightPixels;
    }

    /**
     * 0-无限制，负值-屏幕高度，正值-设置对话框高度
     */
    public void setDialogSpecifyHeightPixels(int mDialogSpecifyHeightPixels) {
        this.mDialogSpecifyHeightPixels = mDialogSpecifyHeightPixels;
    }

    public void setDialogOnKeyListener(DialogInterface.OnKeyListener mDialogOnKeyListener) {
        this.mDialogOnKeyListener = mDialogOnKeyListener;
    }

    public void setDialogOnDismissListener(DialogInterface.OnDismissListener mDialogOnDismissListener) {
        this.mDialogOnDismissListener = mDialogOnDismissListener;
    }

    public void setDialogOnCancelListener(DialogInterface.OnCancelListener mDialogOnCancelListener) {
        this.mDialogOnCancelListener = mDialogOnCancelListener;
    }

    public boolean isDialogDismissWhenStop() {
        return mDialogDismissWhenStop;
    }

    public int getDialogSpecifyGravity() {
        return mDialogSpecifyGravity;
    }

    public void setDialogSpecifyGravity(int mDialogSpecifyGravity) {
        this.mDialogSpecifyGravity = mDialogSpecifyGravity;
    }

    public void setDialogDismissWhenStop(boolean dialogDismissWhenStop) {
        mDialogDismissWhenStop = dialogDismissWhenStop;
    }

    /**
     * Returns false when no dialog has been created.
     */
    public boolean isDialogShowing() {
        Dialog dialog = getDialog();
        return null != dialog ? dialog.isShowing() : false;
    }

    /**
     * Allows state loss so it can be called after the host has saved state. Returns false and
     * prints the stack trace if dismissal throws.
     */
    public boolean dismissDialog() {
        boolean result = true;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the dialog in the fragment's child fragment manager with no tag. Returns false if it
     * is already added or if showing throws.
     */
    public boolean showDialog(Fragment fragment) {
        if (!isAdded()) {
            try {
                show(fragment.getChildFragmentManager(), null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same as the Fragment variant, but uses the activity's support fragment manager.
     */
    public boolean showDialog(FragmentActivity fragmentActivity) {
        if (!isAdded()) {
            try {
                show(fragmentActivity.getSupportFragmentManager(), null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns 0 without committing when already added; otherwise returns the value from the
     * framework's show.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int result = 0;
        if (!isAdded()) {
            result = super.show(transaction, tag);
        }
        return result;
    }

    /**
     * The isAdded guard stops a second show from adding the same fragment twice.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }
}
