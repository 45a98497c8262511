/*
 * Displays an ImageCardContentView in a Tangram cell and routes taps on the card back to the cell.
 * cellInited stores the cell, and postBindView creates the card on the first bind and rebinds it
 * afterwards. The wrapper itself is registered as the card's click listener. onClick then calls
 * BaseCell.onClick with this wrapper as the view.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.widget.ImageCardContentView;

public class CommentItemImageView extends RelativeLayout implements View.OnClickListener, ITangramViewLifeCycle {

    private boolean mIsViewAdded;
    private ImageCardContentView mCurrentView;
    /**
     * Set in cellInited and needed by onClick, so cellInited must have run before the card can be
     * tapped.
     */
    BaseCell mBaseCell;

    public CommentItemImageView(Context context) {
        super(context);
    }

    public CommentItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        this.mBaseCell = baseCell;
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // There is no type check: "items" must be an ImageCardContentVO or null, or the casts
        // below throw ClassCastException.
        Object mItem = baseCell.optParam("items");
        if (mIsViewAdded) {
            mCurrentView.bindData((ImageCardContentVO) mItem);
        } else {
            mIsViewAdded = true;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageCardContentView imageCard = new ImageCardContentView(getContext());
            imageCard.setCardOnClickListener(this);
            imageCard.bindData((ImageCardContentVO) mItem);
            this.mCurrentView = imageCard;
            this.addView(imageCard, lp);
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    @Override
    public void onClick(View v) {
        mBaseCell.onClick(this);
    }

}
