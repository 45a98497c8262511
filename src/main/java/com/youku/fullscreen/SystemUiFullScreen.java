/*
 * Drives full-screen mode through View system UI visibility flags. The constructor turns the
 * inherited flags into three masks: showFlags for the visible state, hideFlags applied by hide(),
 * and toggleFlags, the bits whose presence in a reported visibility counts as hidden. setup() must
 * run first so the listener receives changes. When the system clears the toggle bits, for example
 * on user interaction, the listener reapplies showFlags and reports visible; otherwise it reports
 * hidden.
 */
package com.youku.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.draralor.utils.DeviceUtil2;

/***
 * 用于3.0以上
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiFullScreen extends FullScreenHelper {

    private boolean systemUiVisible = true;
    private int showFlags = 0;
    private int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private int toggleFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected SystemUiFullScreen(Activity activity, View anchorView, int flags, boolean navVisible) {
        super(activity, anchorView, flags);
        // Example: mFlags 2 passes both this test and the (mFlags & 6) test below, so status and
        // navigation bits are both added. mFlags 4 adds only navigation bits, and mFlags 1 adds
        // neither, leaving low-profile only.
        if ((mFlags & 2) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((mFlags & 6) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            toggleFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (navVisible && DeviceUtil2.hasKitKat()) {
            hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
    }

    @Override
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(systemUiListener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void hide() {
        mAnchorView.setSystemUiVisibility(hideFlags);
    }

    private View.OnSystemUiVisibilityChangeListener systemUiListener = new View.OnSystemUiVisibilityChangeListener() {

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            //        auto change screen visibility by user
            //        if change , call toggle screen again to change

            if ((toggleFlags & visibility) != 0) {
                // Below Jelly Bean the action bar and the window FLAG_FULLSCREEN are switched by
                // hand, in step with the system UI state.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (mActivity.getActionBar() != null) {
                        mActivity.getActionBar().hide();
                    }
                    mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                callback.onVisibilityChange(false);
                systemUiVisible = false;
            } else {
                //                set previous flags on ui visibility to show again
                mAnchorView.setSystemUiVisibility(showFlags);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (mActivity.getActionBar() != null) {
                        mActivity.getActionBar().show();
                    }
                    mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                callback.onVisibilityChange(true);
                systemUiVisible = true;
            }

        }
    };

}
