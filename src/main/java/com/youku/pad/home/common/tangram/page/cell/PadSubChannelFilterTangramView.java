/*
 * A Tangram cell that shows a titled horizontal row of filter options. cellInited rebuilds a
 * SelectableOption list from the cell extras' "filterName" and "items" and installs a click
 * callback on the adapter. Each option click posts a "SUB_CHANNEL_FILTER" event on the cell's
 * BusSupport. postBindView hands the title and the list to the adapter, so it relies on cellInited
 * having run first for the same cell.
 */
package com.youku.pad.home.common.tangram.page.cell;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.eventbus.Event;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.page.adapter.SpaceItemDecoration;
import com.youku.pad.home.common.tangram.page.adapter.SubChannelFilterItemAdapter;
import com.youku.pad.home.domain.model.SelectableOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter类型布局
 */
public class PadSubChannelFilterTangramView extends FrameLayout implements ITangramViewLifeCycle {

    private TextView mFilterTypeTextView;
    private RecyclerView mFilterRecycleView;
    /**
     * Created once in init and reused for every cell bound to this view.
     */
    private SubChannelFilterItemAdapter mSubChannelFilterItemAdapter;

    /**
     * Created lazily and then reused. The same list object is cleared and refilled for each cell
     * and passed to the adapter.
     */
    private List<SelectableOption> mFilterItemVOList;
    private String mFilterName;

    public PadSubChannelFilterTangramView(Context context) {
        this(context, null);
    }

    public PadSubChannelFilterTangramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadSubChannelFilterTangramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.sub_channel_filter_type_layout, this);
        mFilterTypeTextView = (TextView) findViewById(R.id.sub_channel_filter_type_title);
        mFilterRecycleView = (RecyclerView) findViewById(R.id.sub_channel_filter_item_recycle_view);
        // Tells RecyclerView that its own size does not change when the adapter's content changes.
        mFilterRecycleView.setHasFixedSize(true);
        // All spacing is zero apart from 30 dp, converted to pixels, passed to setExtraLeft.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, 0);
        spaceItemDecoration.setExtraLeft(PadDimens.dpToPx(30.0));
        mFilterRecycleView.addItemDecoration(spaceItemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecycleView.setLayoutManager(linearLayoutManager);
        mFilterRecycleView.setFocusable(false);

        mSubChannelFilterItemAdapter = new SubChannelFilterItemAdapter();
        mFilterRecycleView.setAdapter(mSubChannelFilterItemAdapter);
    }

    @Override
    public void cellInited(final BaseCell cell) {

        if (mFilterItemVOList == null) {
            mFilterItemVOList = new ArrayList<>();
        }

        // Clearing the list keeps a reused view from showing the previous cell's options.
        mFilterItemVOList.clear();

        if(cell.extras != null) {

            // optString gives "" when the key is missing. When extras is null, the name keeps its
            // earlier value.
            mFilterName = cell.extras.optString("filterName");

            JSONArray jsonArray = cell.extras.optJSONArray("items");
            if (jsonArray  != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Array entries that are not objects are skipped, so the list can be shorter
                    // than the array.
                    if (jsonObject != null) {
                        SelectableOption selectableOption = new SelectableOption();
                        selectableOption.label = jsonObject.optString("title");
                        // The option's value holds "filterType" and its key holds "filterValue".
                        // The click event below maps them back under those same names.
                        selectableOption.value = jsonObject.optString("filterType");
                        selectableOption.key = jsonObject.optString("filterValue");
                        selectableOption.mIsChecked = jsonObject.optBoolean("isChecked");

                        mFilterItemVOList.add(selectableOption);
                    }
                }
            }
        }

        // The callback is replaced on every cellInited and captures the current cell, so events go
        // to that cell's serviceManager.
        mSubChannelFilterItemAdapter.setCallback(new SubChannelFilterItemAdapter.SubChannelFilterCallback() {
            @Override
            public void onItemClick(SelectableOption selectableOption, View view) {
                if (selectableOption != null && cell.serviceManager != null) {
                    BusSupport busSupport = cell.serviceManager.getService(BusSupport.class);
                    if(busSupport != null) {
                        Event event = BusSupport.obtainEvent();
                        event.type = "SUB_CHANNEL_FILTER";
                        // The event's "filterName" carries the clicked option's label, not
                        // mFilterName.
                        event.args = new ArrayMap<>();
                        event.args.put("filterName", selectableOption.label);
                        event.args.put("filterValue", selectableOption.key);
                        event.args.put("filterType", selectableOption.value);
                        busSupport.post(event);
                    }
                }
            }
        });
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        mFilterTypeTextView.setText(mFilterName);
        // The adapter receives the list object that cellInited filled.
        mSubChannelFilterItemAdapter.setFilterItems(mFilterItemVOList);
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }
}
