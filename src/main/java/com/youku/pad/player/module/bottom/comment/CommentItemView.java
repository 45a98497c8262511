/*
 * Reads the cell's "items", "vo_class" and "view_class" parameters on each bind but passes none of
 * them on, so the child card is never given data here. Only the one-time creation of the card
 * depends on binding.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.widget.TextCardContentView;

/**
 * Tangram cell view holding one TextCardContentView, created on the first bind.
 */
public class CommentItemView extends RelativeLayout implements ITangramViewLifeCycle {

    private TextCardContentView mCurrentView;

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // The returned values are discarded, so these lookups do not affect what is shown.
        baseCell.optParam("items");
        baseCell.optParam("vo_class");
        baseCell.optParam("view_class");
        if (mCurrentView == null) {
            mCurrentView = new TextCardContentView(getContext());
            // Added without explicit layout parameters, so RelativeLayout's defaults, wrap content
            // in both directions, apply; the null check keeps a rebind from adding a second child.
            this.addView(mCurrentView);
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

}
