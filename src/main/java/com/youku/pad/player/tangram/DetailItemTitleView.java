/*
 * A Tangram cell that shows one section title: the layout is inflated at construction, and each
 * postBindView writes the cell's "title" parameter into the text view, so a recycled view always
 * shows the title of the cell it is bound to.
 */
package com.youku.pad.player.tangram;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;

public class DetailItemTitleView extends RelativeLayout implements ITangramViewLifeCycle {

    private TextView mTextViewTitle;

    public DetailItemTitleView(Context context) {
        super(context);
        initView(context);
    }

    public DetailItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.player_cell_detail_item_title, this);

        // The lookup is cached once, so postBindView does not search the view tree on every bind.
        mTextViewTitle = (TextView) findViewById(R.id.text_title);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        mTextViewTitle.setText(cell.optStringParam("title"));
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
