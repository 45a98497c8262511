/*
 * Hosts a single AssistView inside a Tangram cell and feeds it the cell's "items" parameter
 * whenever the cell is bound. The first bind with an AssistCardVO builds the child at full width
 * and content height. Every later bind with one rebinds that same child, so the view keeps one
 * child for its lifetime. Binds whose "items" value is not an AssistCardVO, including null, leave
 * the view unchanged.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.AssistCardVO;
import com.youku.pad.planet.widget.AssistView;

public class CommentItemAssistView extends RelativeLayout implements ITangramViewLifeCycle {

    /**
     * Set on the first bind that carries an AssistCardVO; from then on mCurrentView is non-null
     * and the rebind branch can use it.
     */
    private boolean mIsViewAdded;
    private AssistView mCurrentView;

    public CommentItemAssistView(Context context) {
        super(context);
    }

    public CommentItemAssistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemAssistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        Object mItem = baseCell.optParam("items");
        if (mItem instanceof AssistCardVO) {
            if (mIsViewAdded) {
                // The same AssistView instance is reused across items, so anything it shows after
                // a rebind comes only from what bindData sets.
                mCurrentView.bindData((AssistCardVO) mItem);
            } else {
                mIsViewAdded = true;
                if (mCurrentView != null) {
                    this.removeView(mCurrentView);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                AssistView lccmv = new AssistView(getContext());
                lccmv.bindData((AssistCardVO) mItem);
                mCurrentView = lccmv;
                this.addView(lccmv, lp);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
