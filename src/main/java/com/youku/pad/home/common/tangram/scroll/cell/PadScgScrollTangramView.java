/*
 * Shows a single horizontal row of items taken from the "items" array of cell.extras, using a
 * PadScgScrollItemAdapter. cellInited reads the image size from the style extras and turns each
 * item object into a DetailItem tagged PAD_SCG_SCROLL, with a 1-based rank and that size.
 * postBindView then pushes the list to the adapter. The view's height is forced to the image
 * height plus the text layout height.
 */
package com.youku.pad.home.common.tangram.scroll.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseCellParser;
import com.youku.pad.home.common.tangram.page.adapter.SpaceItemDecoration;
import com.youku.pad.home.common.tangram.scroll.adapter.PadScgScrollItemAdapter;
import com.youku.pad.home.domain.model.DetailItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PadScgScrollTangramView extends FrameLayout implements ITangramViewLifeCycle {

    private RecyclerView  mScgScrollRecyclerView;
    private PadScgScrollItemAdapter mPadScgScrollItemAdapter;
    /**
     * Built by cellInited and handed to the adapter on each flush; the adapter keeps this same
     * reference, so a later setItems changes its contents before postBindView notifies it.
     */
    private List<DetailItem> mPadBaseVOList;
    private int mImageHeight;
    private int mImageWidth;
    private int mPageHeight;


    public PadScgScrollTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadScgScrollTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadScgScrollTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.pad_scg_scroll_tangram_layout,this);
        mScgScrollRecyclerView = (RecyclerView) findViewById(R.id.pad_scg_scroll_recycle_view);
        mScgScrollRecyclerView.setHasFixedSize(true);
        SpaceItemDecoration decoration=new SpaceItemDecoration(0, 0, 0, 0);
        decoration.setExtraLeft(getResources().getDimensionPixelSize(R.dimen.pad_rank_type_a_item_gap));
        mScgScrollRecyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScgScrollRecyclerView.setLayoutManager(layoutManager);
        mScgScrollRecyclerView.setFocusable(false);
        mPadScgScrollItemAdapter = new PadScgScrollItemAdapter();
        mScgScrollRecyclerView.setAdapter(mPadScgScrollItemAdapter);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Clicks on the whole view go to the cell.
        setOnClickListener(cell);
        if(cell.style != null && cell.style.extras != null){
            JSONObject extras = cell.style.extras;
            mImageWidth = extras.optInt("width");
            mImageHeight = extras.optInt("height");
            // With a height of 300 and a text layout height of 60, mPageHeight is 360; missing
            // style extras leave the last value, which is 0 on a new view.
            mPageHeight = mImageHeight + PadDimens.baseTextLayoutHeight;
        }
        if(cell.extras != null){
            setItems(cell.extras.optJSONArray("items"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only the size is replaced; the parent's mode is kept, so an exact spec makes the row
        // exactly mPageHeight tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mPageHeight, heightMode));
    }

    @Override
    public void postBindView(BaseCell cell) {
        flush();
    }

    private void flush(){
        // A null list, as before any items have been parsed, becomes an empty row in the adapter.
        mPadScgScrollItemAdapter.setPadBaseVOList(mPadBaseVOList);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    private void setItems(JSONArray items){
        // Without an items array the previous list is kept; otherwise it is cleared and rebuilt.
        if(items != null){
            if(mPadBaseVOList == null){
                mPadBaseVOList = new ArrayList<>();
            }
            mPadBaseVOList.clear();
            int realSize = 0;
            for(int i = 0; i < items.length(); i++){
                // Null entries are skipped; since realSize counts only added items, entries a,
                // null, b are ranked 1 and 2.
                JSONObject value = (JSONObject) items.opt(i);
                if(value != null){
                    DetailItem detailItem = PadBaseCellParser.fromJson(value);
                    detailItem.mTag = "PAD_SCG_SCROLL";
                    detailItem.rank = ++realSize;
                    // Every item gets the size read from the style extras, so that size must be
                    // read before setItems runs, as cellInited does.
                    detailItem.mImageWidth = mImageWidth;
                    detailItem.mImageHeight = mImageHeight;
                    detailItem.mTotalHeight = mImageHeight + PadDimens.baseTextLayoutHeight;
                    mPadBaseVOList.add(detailItem);
                }
            }
        }
    }
}
