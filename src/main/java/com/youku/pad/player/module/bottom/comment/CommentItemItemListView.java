/*
 * Hosts a CommentListView for a Tangram cell and relays clicks in the list back to that cell.
 * postBindView creates the list on the first bind whose "items" is a PlanetCommentsVO and rebinds
 * it on later ones, ignoring other values. The wrapper is the list's card click listener, and
 * onClick hands the cell this wrapper rather than the clicked child.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.widget.CommentListView;

public class CommentItemItemListView extends RelativeLayout implements View.OnClickListener, ITangramViewLifeCycle {

    private CommentListView mCurrentView;
    /**
     * Stored by cellInited and read by onClick, so cellInited must run before any click.
     */
    BaseCell mBaseCell;

    public CommentItemItemListView(Context context) {
        super(context);
    }

    public CommentItemItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        this.mBaseCell = baseCell;
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        Object mItem = baseCell.optParam("items");
        if (mItem instanceof PlanetCommentsVO) {
            if (mCurrentView != null) {
                mCurrentView.bindData((PlanetCommentsVO) mItem);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                CommentListView mCurrentView = new CommentListView(getContext());
                mCurrentView.setCardClickListener(this);
                mCurrentView.bindData((PlanetCommentsVO) mItem);
                this.mCurrentView = mCurrentView;
                this.addView(mCurrentView, lp);
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    @Override
    public void onClick(View v) {
        Object mCmd = v.getTag(R.id.post_remark);
        // The cell receives this wrapper, so the clicked child's R.id.post_remark tag is copied
        // here first for the handler to read; a null tag overwrites any earlier one.
        setTag(R.id.post_remark, mCmd);
        mBaseCell.onClick(this);
    }

}
