/*
 * Shows a CommentMoreView in a Tangram cell, fed with the cell's "items" parameter when it is a
 * CommentCountVO. The first such bind creates the view at full width and content height. Later
 * binds rebind it, and a non-null mCurrentView is the sign that it already exists.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.CommentCountVO;
import com.youku.pad.planet.widget.CommentMoreView;

public class CommentItemMoreView extends RelativeLayout implements ITangramViewLifeCycle {

    /**
     * Never read or written here; mCurrentView alone decides between creating and rebinding.
     */
    private boolean mIsViewAdded;
    private CommentMoreView mCurrentView;

    public CommentItemMoreView(Context context) {
        super(context);
    }

    public CommentItemMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        Object mItem = baseCell.optParam("items");
        if (mItem instanceof CommentCountVO) {
            if (mCurrentView != null) {
                mCurrentView.bindData((CommentCountVO) mItem);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // This local shadows the field and is copied into it below, so later binds take
                // the rebind branch.
                CommentMoreView mCurrentView = new CommentMoreView(getContext());
                mCurrentView.bindData((CommentCountVO) mItem);
                this.mCurrentView = mCurrentView;
                this.addView(mCurrentView, lp);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

}
