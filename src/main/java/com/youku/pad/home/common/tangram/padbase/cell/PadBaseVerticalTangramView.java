/*
 * Gives the same card behaviour as PadBaseTangramView but inflates pad_base_item_layout instead of
 * building views in code. cellInited parses the cell into mPadBaseVO and applies optional ratio
 * overrides, postBindView passes that item to the holder for display, and onCellExposure reports
 * from it.
 */
package com.youku.pad.home.common.tangram.padbase.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseCellParser;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.domain.model.DetailItem;

public class PadBaseVerticalTangramView extends FrameLayout implements ITangramViewLifeCycle, ICellExposureCallback {

    private DetailItem mPadBaseVO;
    private PadBaseViewHolder mPadBaseViewHolder;

    public PadBaseVerticalTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadBaseVerticalTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadBaseVerticalTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as root attaches the layout's children directly under this FrameLayout. The
        // holder must be created afterwards so that its findViewById calls find them.
        inflate(getContext(), R.layout.pad_base_item_layout, this);
        mPadBaseViewHolder = new PadBaseViewHolder(this);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Replaced by the holder's own listener once postBindView calls bindData.
        setOnClickListener(cell);
        mPadBaseVO = PadBaseCellParser.fromCell(cell);
        // optInt returns 0 for absent keys, so extras lacking ratioWidth or ratioHeight set that
        // side of the ratio to 0.
        if (cell.style != null && cell.style.extras != null) {
            mPadBaseVO.mImageWidth = cell.style.extras.optInt("ratioWidth");
            mPadBaseVO.mImageHeight = cell.style.extras.optInt("ratioHeight");
            mPadBaseViewHolder.setRatio(mPadBaseVO);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Uses the item stored by cellInited rather than re-parsing the cell.
        mPadBaseViewHolder.bindData(mPadBaseVO);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onCellExposure(BaseCell cell) {
        // No report is sent until cellInited has stored an item whose action carries report info.
        if(mPadBaseVO != null && mPadBaseVO.mActionVO != null && mPadBaseVO.mActionVO.reportInfo != null) {
            JumpHelper.trackPageExposure(getContext(), mPadBaseVO.mActionVO.reportInfo);
        }
    }
}
