/*
 * Wraps a TextCardContentView in a Tangram cell. The view is created on the first bind and rebound
 * on later ones with the cell's "items" parameter. The type parameters T and V are not used by any
 * member shown here.
 */
package com.youku.pad.player.module.bottom.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.planet.widget.TextCardContentView;

public class CommentItemBaseView<T, V> extends RelativeLayout implements ITangramViewLifeCycle {

    private TextCardContentView mCurrentView;

    public CommentItemBaseView(Context context) {
        super(context);
    }

    public CommentItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell baseCell) {

    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // There is no type check: "items" must be a TextCardContentVO or null, since any other
        // value makes the cast below throw ClassCastException.
        Object mItem = baseCell.optParam("items");
        baseCell.optParam("");
        if (mCurrentView != null) {
            mCurrentView.bindData((TextCardContentVO) mItem);
        } else {
            // Added without explicit layout parameters, so RelativeLayout's defaults, wrap content
            // in both directions, apply.
            mCurrentView = new TextCardContentView(getContext());
            mCurrentView.bindData((TextCardContentVO) mItem);
            this.addView(mCurrentView);
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
