package com.youku.player.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of the older player: the picture and the plugins over it. Until the video itself (not
 * an ad) shows, or after an error, the view is black.
 */
public class YoukuPlayerView extends FrameLayout {

    /** Told when the player's surface changed its layout. */
    public interface LayoutChangeListener {
        void onLayoutChange();
    }

    private boolean mRealVideoStart;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRealVideoStart() {
        return mRealVideoStart;
    }

    /** The video stopped showing: the view goes black. */
    public void setPlayerBlack() {
        mRealVideoStart = false;
        setBackgroundColor(Color.BLACK);
    }
}
