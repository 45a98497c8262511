/*
 * A Tangram cell that only inflates a static divider layout; the three lifecycle callbacks are
 * empty because the divider shows no cell data and keeps no state between binds.
 */
package com.youku.pad.player.tangram;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;

public class DetailItemDividerView extends RelativeLayout implements ITangramViewLifeCycle {


    public DetailItemDividerView(Context context) {
        super(context);
        initView(context);
    }

    public DetailItemDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailItemDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Each constructor calls this once, so the divider layout is attached exactly once per
        // instance.
        inflate(context, R.layout.player_cell_detail_item_divider, this);

    }
    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
