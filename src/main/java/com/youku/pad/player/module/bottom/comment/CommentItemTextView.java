/*
 * Displays a TextCardContentView in a Tangram cell and forwards taps on it to the cell. Each bind
 * whose "items" is a TextCardContentVO first checks the host PlayerDetailActivity's mIsPaused
 * flag. When the flag is set, it calls DisplayScaler.applyDisplayMetrics before the card is
 * created or rebound. The card is created once and rebound on later binds. onClick passes this
 * wrapper to BaseCell.onClick, using the cell stored by cellInited.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.planet.widget.TextCardContentView;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.util.DisplayScaler;

public class CommentItemTextView extends RelativeLayout implements View.OnClickListener, ITangramViewLifeCycle {

    private boolean mIsViewAdded;
    private TextCardContentView mCurrentView;
    BaseCell mBaseCell;

    public CommentItemTextView(Context context) {
        super(context);
    }

    public CommentItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        this.mBaseCell = baseCell;
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        Object mItem = baseCell.optParam("items");
        if (mItem instanceof TextCardContentVO) {
            // The context is cast to PlayerDetailActivity, so this view works only inside that
            // activity; any other context throws ClassCastException here.
            boolean isPause = ((PlayerDetailActivity) getContext()).mIsPaused;
            if (isPause) {
                // Called on every bind while paused, before card creation or bindData, so whatever
                // it sets on the context is in place when the card uses it.
                DisplayScaler.applyDisplayMetrics(true, getContext());
            }
            if (mCurrentView != null) {
                mCurrentView.bindData((TextCardContentVO) mItem);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextCardContentView mCurrentView = new TextCardContentView(getContext());
                // Registering this wrapper means taps on the card reach onClick, which forwards
                // them to the stored cell.
                mCurrentView.setCardOnClickListener(this);
                mCurrentView.bindData((TextCardContentVO) mItem);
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
        mBaseCell.onClick(this);
    }

}
