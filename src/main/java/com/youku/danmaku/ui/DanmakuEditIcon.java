/*
 * An ImageView that always starts with the edit icon drawable; the one- and two-argument
 * constructors delegate to the three-argument one, so every construction path loads it.
 */
package com.youku.danmaku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.pad.R;

public class DanmakuEditIcon extends ImageView {

    public DanmakuEditIcon(Context context) {
        this(context, null);
    }

    public DanmakuEditIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuEditIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageDrawable(getResources().getDrawable(R.drawable.danmaku_write_icon));
    }
}
