/*
 * A text view that centers its content and draws it with the font loaded from the asset
 * player_icon_font/iconfont.ttf.
 */
package com.youku.pad.player.plugin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class PlayerIconTextView extends AppCompatTextView {

    /**
     * All three constructors repeat the same setup, so a change to gravity or font must be made in
     * each; every instance loads its own Typeface from assets.
     */
    public PlayerIconTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        Typeface typeface = Typeface.createFromAsset(getContext().getResources().getAssets(),
                "player_icon_font/iconfont.ttf");
        setTypeface(typeface);
    }

    public PlayerIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        Typeface typeface = Typeface.createFromAsset(getContext().getResources().getAssets(),
                "player_icon_font/iconfont.ttf");
        setTypeface(typeface);
    }

    public PlayerIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        Typeface typeface = Typeface.createFromAsset(getContext().getResources().getAssets(),
                "player_icon_font/iconfont.ttf");
        setTypeface(typeface);
    }
}
