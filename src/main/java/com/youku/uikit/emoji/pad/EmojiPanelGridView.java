/*
 * GridView that, when its height is wrap_content, measures against a very large AT_MOST height so
 * it grows to fit all its rows. Any other height is measured normally.
 */
package com.youku.uikit.emoji.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class EmojiPanelGridView extends GridView {

    public EmojiPanelGridView(Context context) {
        super(context);
    }

    public EmojiPanelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("Instantiatable")
    public EmojiPanelGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Assumes layout params are already set, which holds once the grid has been added to or
        // inflated for a parent.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {

            // expand to show all rows when the height wraps its content
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            // MAX_VALUE >> 2 is the largest size MeasureSpec can hold, since its top two bits
            // carry the mode.
            super.onMeasure(widthMeasureSpec, expandSpec);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }
}
