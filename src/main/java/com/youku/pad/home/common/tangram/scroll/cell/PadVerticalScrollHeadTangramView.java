/*
 * Shows the title and subtitle header of a vertical scroll section: cellInited copies the cell's
 * "title" and "subtitle" params into fields, and postBindView writes them into the two TextViews,
 * so the text appears only after both calls.
 */
package com.youku.pad.home.common.tangram.scroll.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;

public class PadVerticalScrollHeadTangramView extends FrameLayout implements ITangramViewLifeCycle {

    private TextView mTitle, mSubTitle;
    private String mTitleStr, mSubTitleStr;

    public PadVerticalScrollHeadTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadVerticalScrollHeadTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadVerticalScrollHeadTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.pad_vertical_scroll_head_layout,this);
        mTitle = (TextView) findViewById(R.id.pad_vertical_scroll_head_title);
        mSubTitle = (TextView)findViewById(R.id.pad_vertical_scroll_head_sub_title);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Clicks on the whole header go to the cell.
        setOnClickListener(cell);
        // The strings are only stored here; the TextViews are updated in postBindView.
        mTitleStr = cell.optStringParam("title");
        mSubTitleStr = cell.optStringParam("subtitle");
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Both texts are set on every bind, so a reused view shows this cell's strings rather than
        // those of the previous one.
        mTitle.setText(mTitleStr);
        mSubTitle.setText(mSubTitleStr);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
