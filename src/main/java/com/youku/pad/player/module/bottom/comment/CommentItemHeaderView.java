/*
 * Presents a HeaderCommentCardView for a Tangram cell whose "items" parameter is a
 * HeaderCommentCardVO. The first such bind creates the card at full width and content height and
 * adds it. Later binds rebind that same card instead of building another. Binds carrying any other
 * value, or null, leave the existing content as it is.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.widget.HeaderCommentCardView;

public class CommentItemHeaderView extends RelativeLayout implements ITangramViewLifeCycle {

    /**
     * True once the card has been created; it guards the rebind branch, which relies on
     * mCurrentView already being set.
     */
    private boolean mIsViewAdded;
    private HeaderCommentCardView mCurrentView;

    public CommentItemHeaderView(Context context) {
        super(context);
    }

    public CommentItemHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        Object mItem = baseCell.optParam("items");
        if (mItem instanceof HeaderCommentCardVO) {
            if (mIsViewAdded) {
                mCurrentView.bindData((HeaderCommentCardVO) mItem);
            } else {
                mIsViewAdded = true;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // This local shadows the field; the field is assigned from it below, and that
                // field is what the rebind branch reads later.
                HeaderCommentCardView mCurrentView = new HeaderCommentCardView(getContext());
                mCurrentView.bindData((HeaderCommentCardVO) mItem);
                this.mCurrentView = mCurrentView;
                this.addView(mCurrentView, lp);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
