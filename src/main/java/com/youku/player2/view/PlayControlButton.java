package com.youku.player2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The play / pause button: plays the switch animation from its first frame when the state
 * changes, or shows the still last frame of the state directly.
 */
public class PlayControlButton extends ImageView {

    public PlayControlButton(Context context) {
        super(context);
    }

    public PlayControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows firstFrame, then runs the animation anim (an animation-list) once. */
    public void setAnimResource(int anim, int firstFrame) {
        setImageResource(firstFrame);
        setImageResource(anim);
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).setOneShot(true);
            ((AnimationDrawable) d).start();
        }
    }

    /** Shows the still frame of the state, without animation. */
    public void setLastFrame(int frame) {
        setImageResource(frame);
    }
}
