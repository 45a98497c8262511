/*
 * Shows a rank card: a horizontal tab row of businesses above a horizontal row of ranked items for
 * the chosen business. cellInited reads the image size from the style extras, parses the "items"
 * array of cell.extras into mPadRankBusinessVOList and mPadBaseVOMap, and makes the first business
 * current. postBindView then hands the tabs to RankTypeAAdapter, and flush shows the current
 * business's list in PadScgScrollItemAdapter. A tab click replaces mCurrentBusinessKey and calls
 * flush again, so cellInited must fill the list and the map before either path runs.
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
import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseCellParser;
import com.youku.pad.home.common.tangram.page.adapter.SpaceItemDecoration;
import com.youku.pad.home.common.tangram.scroll.adapter.PadScgScrollItemAdapter;
import com.youku.pad.home.common.tangram.scroll.adapter.RankTypeAAdapter;
import com.youku.pad.home.domain.model.ActionLink;
import com.youku.pad.home.domain.model.DetailItem;
import com.youku.pad.home.domain.model.JsonAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PadRankTypeATangramView extends FrameLayout implements ITangramViewLifeCycle {

    private RecyclerView mRankBusinessRecyclerView, mRankItemRecyclerView;
    private View mDefaultBusiness;
    private RankTypeAAdapter mRankTypeAAdapter;
    /**
     * Tabs in the order of the "items" array; index 0 is also what the default business view
     * opens.
     */
    private List<ActionLink> mPadRankBusinessVOList;
    /**
     * Item lists keyed by each business's iconUrl, which getBusinessInfo fills from the action's
     * itemType rather than from the tab label; two businesses with the same itemType share
     * whichever list was put last.
     */
    private Map<String, List<DetailItem>> mPadBaseVOMap;

    private int mImageHeight;
    private int mImageWidth;
    private int mPageHeight;
    private PadScgScrollItemAdapter mPadRankTypeItemAdapter;
    /**
     * The business whose list is shown; flush looks up its iconUrl in mPadBaseVOMap.
     */
    private ActionLink mCurrentBusinessKey;


    public PadRankTypeATangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadRankTypeATangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadRankTypeATangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.pad_rank_type_a_tangram_layout,this);
        mDefaultBusiness = findViewById(R.id.pad_rank_business_default);
        // Opens the first business's action, and does nothing while no business has been parsed.
        mDefaultBusiness.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPadRankBusinessVOList != null && mPadRankBusinessVOList.size() > 0){
                    ActionLink business = mPadRankBusinessVOList.get(0);
                    JumpHelper.dispatchJump(getContext(), business.mActionVO);
                }
            }
        });
        mRankBusinessRecyclerView = (RecyclerView)findViewById(R.id.pad_rank_business_recycler_view);
        mRankBusinessRecyclerView.setHasFixedSize(true);
        SpaceItemDecoration decoration=new SpaceItemDecoration(0, 0, 0, 0);
        decoration.setExtraLeft(getResources().getDimensionPixelSize(R.dimen.pad_rank_type_a_business_margin));
        mRankBusinessRecyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRankBusinessRecyclerView.setLayoutManager(layoutManager);
        mRankBusinessRecyclerView.setFocusable(false);
        mRankTypeAAdapter = new RankTypeAAdapter();
        mRankTypeAAdapter.setRankItemCallback(new RankTypeAAdapter.RankItemCallback() {
            @Override
            public void onItemClick(ActionLink item, View view) {
                mCurrentBusinessKey = item;
                flush();
            }
        });
        mRankBusinessRecyclerView.setAdapter(mRankTypeAAdapter);

        mRankItemRecyclerView = (RecyclerView) findViewById(R.id.pad_rank_item_recycler_view);
        mRankItemRecyclerView.setHasFixedSize(true);
        SpaceItemDecoration itemDecoration=new SpaceItemDecoration(0, 0, 0, 0);
        itemDecoration.setExtraLeft(getResources().getDimensionPixelSize(R.dimen.pad_rank_type_a_item_gap));
        mRankItemRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager itemManager=new LinearLayoutManager(getContext());
        itemManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRankItemRecyclerView.setLayoutManager(itemManager);
        mRankItemRecyclerView.setFocusable(false);
        mPadRankTypeItemAdapter = new PadScgScrollItemAdapter();
        mRankItemRecyclerView.setAdapter(mPadRankTypeItemAdapter);
    }

    @Override
    public void cellInited(BaseCell cell) {
        setOnClickListener(cell);
        if(cell.style != null && cell.style.extras != null){
            JSONObject extras = cell.style.extras;
            mImageWidth = extras.optInt("width");
            mImageHeight = extras.optInt("height");
            // The card must hold the image, the text under it and the tab row: with a height of
            // 300, a text layout height of 60 and a tab row of 80, mPageHeight is 440. Without
            // style extras it keeps its last value, 0 on a new view.
            mPageHeight = mImageHeight + (PadDimens.baseTextLayoutHeight + getResources().getDimensionPixelSize(R.dimen.pad_rank_type_a_business_layout_height) );
        }
        if(cell.extras != null){
            setItems(cell.extras.optJSONArray("items"));
            // The first tab becomes current, matching the highlight RankTypeAAdapter starts with;
            // an empty or missing items array leaves the previous key in place.
            if(mPadRankBusinessVOList != null && mPadRankBusinessVOList.size() > 0){
                mCurrentBusinessKey = mPadRankBusinessVOList.get(0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The parent's height mode is kept but its size is replaced by mPageHeight, so in exact
        // mode the card is exactly that tall whatever the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mPageHeight, heightMode));
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Resetting the tab list also moves the highlight back to the first tab.
        mRankTypeAAdapter.setBusinessList(mPadRankBusinessVOList);
        flush();
    }

    private void flush(){
        if(mCurrentBusinessKey != null){
            // A business without itemData has no map entry, so listData is null and the adapter
            // shows an empty row.
            List<DetailItem> listData = mPadBaseVOMap.get(mCurrentBusinessKey.iconUrl);
            mPadRankTypeItemAdapter.setPadBaseVOList(listData);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    private void setItems(JSONArray items){
        // A missing array leaves the previous tabs and lists untouched; otherwise both are cleared
        // and rebuilt, so a reused view never mixes data from two cells.
        if(items != null){
            if(mPadRankBusinessVOList == null){
                mPadRankBusinessVOList = new ArrayList<>();
            }
            mPadRankBusinessVOList.clear();

            if(mPadBaseVOMap == null){
                mPadBaseVOMap = new HashMap<>();
            }
            mPadBaseVOMap.clear();
            for(int i = 0; i < items.length(); i++){
                // Null entries are skipped and produce neither a tab nor a list.
                JSONObject value = (JSONObject) items.opt(i);
                if(value != null){
                    ActionLink businessVO = getBusinessInfo(value);
                    mPadRankBusinessVOList.add(businessVO);
                    JSONObject itemData = value.optJSONObject("itemData");
                    // Tab and list are built in the same pass, so every tab with itemData has its
                    // list stored under its iconUrl.
                    setItemData(itemData, businessVO);
                }
            }
        }
    }


    private ActionLink getBusinessInfo(JSONObject value){
        ActionLink business = new ActionLink();
        // The tab shows the raw businessKey string as its label.
        business.label = value.optString("businessKey");
        business.mActionVO = JumpHelper.parseAction(value.optJSONObject("action"));
        business.iconUrl = ((JsonAction)business.mActionVO).itemType;
        return business;
    }

    private void setItemData(JSONObject itemData, ActionLink business){
        if(itemData != null) {
            // The values come in the order JsonSortUtils.sortedValues returns them, and that order
            // sets the ranks.
            List<JSONObject> values = JsonSortUtils.sortedValues(itemData);
            List<DetailItem> valueList = new ArrayList<>();
            int realSize = 0;
            for (JSONObject item : values) {
                if (item != null) {
                    DetailItem detailItem = PadBaseCellParser.fromJson(item);
                    detailItem.mTag = "PAD_RANK_A";
                    // Ranks count only non-null entries, so values a, null, b get ranks 1 and 2
                    // with no gap.
                    detailItem.rank = ++realSize;
                    detailItem.mImageWidth = mImageWidth;
                    detailItem.mImageHeight = mImageHeight;
                    detailItem.mTotalHeight = mImageHeight + PadDimens.baseTextLayoutHeight;
                    valueList.add(detailItem);
                }
            }
            //需要多一个更多点击
            DetailItem detailItem = new DetailItem();
            // The closing "more" entry carries the business's own action, the same one the default
            // view opens for the first business; its rank is left unset and its title comes from
            // the pad_rank_a_default_more_title string.
            detailItem.mTag = "PAD_RANK_A";
            detailItem.desc = "";
            detailItem.isFavorite = true;
            detailItem.mTips = getResources().getString(R.string.pad_rank_a_default_more_title);
            detailItem.mActionVO = business.mActionVO;
            detailItem.mImageWidth = mImageWidth;
            detailItem.mImageHeight = mImageHeight;
            detailItem.mTotalHeight = mImageHeight + PadDimens.baseTextLayoutHeight;
            detailItem.badge = "";
            detailItem.shareUrl = "";
            detailItem.date = "";
            valueList.add(detailItem);

            // Only a business with itemData gets an entry: its ranked items followed by the "more"
            // entry.
            mPadBaseVOMap.put(business.iconUrl, valueList);
        }
    }
}
