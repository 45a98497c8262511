/*
 * Shows a layout supplied by a subclass as a dialog panel that fills the screen height and is
 * pinned to the right edge. The framework calls onCreate to set the no-title style. It then calls
 * onCreateView to inflate getLayoutRes and pass the root to bindView, and onStart to size and
 * place the window. Subclasses tune width, dim, outside-touch cancelling and the tag by overriding
 * the four getters.
 */
package com.youku.pad.search.sidebardialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.youku.pad.R;

public abstract class BaseSidebarDialog extends DialogFragment {
    private static final String TAG = "base_sidebar_dialog";
    private static final float DEFAULT_DIM = 0.2f;

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void bindView(View rootView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SidebarDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getCancelOutside());

        View rootView = inflater.inflate(getLayoutRes(), container, false);
        bindView(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = getDimAmount();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT is -1, so the default width fails this test and becomes WRAP_CONTENT. A
        // width of 600 is applied as 600 pixels.
        if (getWidth() > 0) {
            lp.width = getWidth();
        } else {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.gravity = Gravity.RIGHT;

        window.setAttributes(lp);
    }

    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public boolean getCancelOutside() {
        return true;
    }

    public String getFragmentTag() {
        return TAG;
    }

    public void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }


    /**
     * Delegates to the fragment's view, so it works only after onCreateView has returned.
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        return getView().<T>findViewById(viewId);
    }
}
