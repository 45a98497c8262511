/*
 * Linear layout that inflates the post_detail_no_remark layout into itself. Each of its three
 * constructors calls initView, so callers need no further setup before adding the view.
 */
package com.youku.pad.planet.detail.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.youku.pad.R;

public class NoRemarkView extends LinearLayout {
    public NoRemarkView(Context context) {
        super(context);
        initView();
    }

    public NoRemarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoRemarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
        // Passing this as the root with attach set to true adds the inflated children directly to
        // this layout.
        LayoutInflater.from(getContext())
                .inflate(R.layout.post_detail_no_remark, this, true);
    }
}
