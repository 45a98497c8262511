package com.youku.planet.input.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Layer over the input layout for small pop-up hints; the input adds it hidden. */
public class PopView extends FrameLayout {
    public PopView(Context context) {
        super(context);
    }
}
