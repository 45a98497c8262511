/*
 * Shows a CommentHeadView in a Tangram cell and makes the whole row clickable through the cell.
 * cellInited registers the BaseCell itself as this view's click listener. postBindView creates the
 * head view on the first bind whose "items" is a CommentHeaderVO and rebinds it after that,
 * ignoring other values.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.CommentHeaderVO;
import com.youku.pad.planet.widget.CommentHeadView;

public class CommentItemTitleView extends RelativeLayout implements ITangramViewLifeCycle {

    /**
     * Not used; a non-null mCurrentView is what marks the child as created.
     */
    private boolean mIsViewAdded;
    private CommentHeadView mCurrentView;

    public CommentItemTitleView(Context context) {
        super(context);
    }

    public CommentItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        // The listener is registered on the wrapper rather than the child, so the cell receives
        // this view in its onClick.
        setOnClickListener(baseCell);
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        Object mItem = baseCell.optParam("items");
        if (mItem instanceof CommentHeaderVO) {
            if (mCurrentView != null) {
                mCurrentView.bindData((CommentHeaderVO) mItem);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                CommentHeadView mCurrentView = new CommentHeadView(getContext());
                mCurrentView.bindData((CommentHeaderVO) mItem);
                this.mCurrentView = mCurrentView;
                this.addView(mCurrentView, lp);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

}
