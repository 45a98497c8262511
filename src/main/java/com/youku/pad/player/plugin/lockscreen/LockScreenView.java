/*
 * Lazily inflated overlay that holds the lock button and is driven by LockScreenPlugin. A click on
 * the button calls plugin.changeState, and touches on the overlay go to a gesture detector that
 * forwards confirmed single taps to the plugin. show and hide change only the lock button's
 * visibility: it slides in from the side given by mGravity and slides out on hide. setPlugin must
 * be called first, since show, click and touch handling all use the plugin.
 */
package com.youku.pad.player.plugin.lockscreen;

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

public class LockScreenView extends LazyInflatedView {
    public static final String TAG = LockScreenView.class.getSimpleName();
    private LockScreenPlugin plugin;

    private ImageView lockButton = null;

    /**
     * Applied to the button's layout params at inflation, and also decides which show animation is
     * used; with LEFT set, the left animation is chosen.
     */
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private GestureDetector mGestureDetector;

    public LockScreenView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context,R.layout.player_overlay_lock_screen);
    }

    public void setPlugin(LockScreenPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // The overlay's touches are passed to the gesture detector, whose return value decides
        // whether the touch is consumed or passes to views underneath.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        lockButton = (ImageView) inflatedView.findViewById(R.id.lock_screen_btn);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plugin.changeState();
            }
        });
        PlayerSupport.applyElevation(lockButton);
        ((FrameLayout.LayoutParams) (lockButton.getLayoutParams())).gravity = mGravity;
        mGestureDetector = new GestureDetector(getContext(),new LockScreenGestureListener());

    }
    @Override
    public void show() {
        // Returns early without a plugin or when the plugin is disabled, for example for panoramic
        // video.
        if (plugin == null || !plugin.isEnable())
            return;
        boolean showing = isShow();
        super.show();
        setVisibility(lockButton, View.VISIBLE);
        if(!showing){
            if ((mGravity & Gravity.LEFT) == Gravity.LEFT){
                PluginAnimationUtils.leftShowAnimation(lockButton,null);
            }else if ((mGravity & Gravity.RIGHT) == Gravity.RIGHT){
                PluginAnimationUtils.rightShowAnimation(lockButton,null);
            }
        }
    }

    @Override
    public void hide() {
        // super.hide() is not called, so only the button disappears while the inflated overlay and
        // its touch listener stay in place to catch the tap that brings the button back.
        if (isInflated()) {
            boolean showing = isShow();
            setVisibility(lockButton, View.GONE);
            if(showing){
                PluginAnimationUtils.sideHideAnimation(lockButton,null);
            }
        }
    }

    @Override
    public boolean isShow() {
        // Visibility is judged by the button alone, since hide never changes the overlay itself.
        return isInflated() && lockButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Selected means locked; lockButton is only set once the layout has been inflated.
     */
    public void setState(boolean isLock) {
        lockButton.setSelected(isLock);
    }

    private class LockScreenGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true only while locked lets the detector track the gesture and makes the
            // overlay consume touches; when unlocked, the overlay returns false, so touches reach
            // the player below.
            return plugin.isLockScreen();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed so they do not count as two single taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            plugin.onSingleTapConfirmed();
            return true;
        }
    }
}
