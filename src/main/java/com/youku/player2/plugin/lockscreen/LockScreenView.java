/*
 * Lazily inflated overlay holding the lock button: a click calls the plugin's changeState, and
 * touches on the overlay pass through a GestureDetector whose single tap calls the plugin's
 * onSingleTapConfirmed. show and hide animate only when visibility actually changes, and the
 * slide-in side is chosen from mGravity.
 */
package com.youku.player2.plugin.lockscreen;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;

/**
 * 锁屏
 */
public class LockScreenView extends LazyInflatedView {
    public static final String TAG = LockScreenView.class.getSimpleName();
    private ImageView iv_lock_screen = null;
    private LockScreenPlugin plugin;
    private GestureDetector mGestureDetector;

    public LockScreenView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        ViewPlaceholder viewPlaceholder = new ViewPlaceholder(context, R.layout.player_overlay_lock_screen);
        return viewPlaceholder;
    }

    public void setPlugin(LockScreenPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Applied to the button's layout params in onInflate; show reads its LEFT or RIGHT bit to pick
     * the animation side.
     */
    private int mGravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
    @Override
    protected void onInflate(View inflatedView) {
        // The listener uses mGestureDetector, which is created at the end of this method.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        iv_lock_screen = (ImageView) inflatedView.findViewById(R.id.lock_screen_btn);
        iv_lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plugin.changeState();
            }
        });
        PlayerSupport.applyElevation(iv_lock_screen);

        ((FrameLayout.LayoutParams)iv_lock_screen.getLayoutParams()).gravity = mGravity;

        mGestureDetector = new GestureDetector(getContext(), new LockScreenGestureListener());
    }

    private class LockScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // consume the gesture while the screen is locked
            return plugin.isLockScreen();
        }

        /**
         * Double taps are consumed and do nothing.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            plugin.onSingleTapConfirmed();
            return true;
        }
    }

    @Override
    public void show() {
        // Nothing is shown without a plugin or when the plugin reports disabled. The earlier state
        // is read before super.show, so the slide-in runs only when the button was hidden.
        if (plugin == null || !plugin.isEnable()) {
            return;
        }

        boolean oldState = isShow();//保存原先状态
        super.show();

        setVisibility(iv_lock_screen, View.VISIBLE);

        if (!oldState) {
            if ((mGravity&Gravity.LEFT) == Gravity.LEFT) {
                PluginAnimationUtils.animateInFromLeft(iv_lock_screen, null);
            } else if ((mGravity&Gravity.RIGHT) == Gravity.RIGHT) {
                PluginAnimationUtils.animateInFromRight(iv_lock_screen, null);
            }
        }
    }

    @Override
    public void hide() {
        // Before inflation there is no button, so there is nothing to hide.
        if (!isInflated()) {
            return;
        }

        boolean oldState = isShow();    //保存原先状态
        setVisibility(iv_lock_screen, View.GONE);
        if (oldState) {
            PluginAnimationUtils.animateOut(iv_lock_screen, null);
        }
    }

    @Override
    public boolean isShow() {
       // Visibility means the button's own visibility, so hide leaves the layer itself shown with
       // the button gone.
       return isInflated() && iv_lock_screen.getVisibility() == View.VISIBLE;
    }

    public void setState(boolean isSelected) {
        iv_lock_screen.setSelected(isSelected);
    }
}
