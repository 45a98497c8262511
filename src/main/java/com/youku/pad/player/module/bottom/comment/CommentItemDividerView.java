/*
 * Shows a DividerView in a Tangram cell, built from the cell's "items" parameter on the first bind
 * only. Once mIsViewAdded is set, later binds return at once, so a recycled view keeps the divider
 * from its first data. If that first "items" value is not a DividerDecorationVO, no child is added
 * and the flag still stays set, so the cell stays empty for every later bind.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.DividerDecorationVO;
import com.youku.pad.planet.widget.DividerView;

public class CommentItemDividerView extends RelativeLayout implements ITangramViewLifeCycle {

    /**
     * Becomes true on the first postBindView call, whatever was bound, and is never cleared.
     */
    private boolean mIsViewAdded;
    private View mCurrentView;

    public CommentItemDividerView(Context context) {
        super(context);
    }

    public CommentItemDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        if (!(mIsViewAdded)) {
            mIsViewAdded = true;
            if (mCurrentView != null) {
                this.removeView(mCurrentView);
            }
            // Read only inside the first-bind branch, so later item values are never looked at.
            Object mItem = baseCell.optParam("items");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (mItem instanceof DividerDecorationVO) {
                DividerView divider = new DividerView(getContext());
                divider.onBindData((DividerDecorationVO) mItem);
                mCurrentView = divider;
                this.addView(divider, lp);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
