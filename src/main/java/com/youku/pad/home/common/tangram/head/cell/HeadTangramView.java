/*
 * Builds and fills the header view of a home-page Tangram section: a title, an optional trailing
 * entry with text and icon, and a horizontally scrolling row of keyword links. The child views,
 * the horizontal RecyclerView and its KeywordAdapter are created once, in the constructor. Each
 * postBindView call then reads the cell's title, enterText, changeText and keyWords params and
 * pushes them into those views; HeadJsonBuilder writes title, enterText and keyWords under the
 * same keys. Taps on the trailing entry or on a keyword go to JumpHelper along with the action
 * parsed from the cell.
 */
package com.youku.pad.home.common.tangram.head.cell;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.tangram.head.keyword.KeywordAdapter;
import com.youku.pad.home.common.tangram.head.keyword.KeywordItemDecoration;
import com.youku.pad.home.domain.model.TextLink;
import com.youku.pad.home.domain.model.action.BaseAction;
import com.youku.pad.viewpools.ViewPools;
import com.youku.pad.viewpools.ViewPoolsDebug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadTangramView extends FrameLayout implements ITangramViewLifeCycle {
    private BaseCell mBaseCell;
    private TextView mTitle;
    private View mTitleMoreLayout;
    private TextView mTitleMoreText;
    private ImageView mTitleMoreImage;
    private RecyclerView mKeywordRecycleView;
    private KeywordAdapter mHeadKeywordAdapter;
    /**
     * Action of the trailing entry, replaced on every bind. The click listeners read this field
     * when tapped, so they act on the action of the most recently bound cell.
     */
    private BaseAction mActionVO;

    public HeadTangramView(Context context) {
        this(context, null);
    }

    public HeadTangramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is inflated and the keyword list is wired
     * exactly once per view instance.
     */
    public HeadTangramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // In view-pool debug mode the layout comes from ViewPools and is attached at full width
        // with a fixed height of 60dp converted to pixels for the display density; at density 2.0
        // that is 120px.
        if (ViewPoolsDebug.isDebugEnabled()) {
            addView(ViewPools.obtainView(LayoutInflater.from(getContext()),
                    R.layout.head_tangram_layout, null),
                    new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 60.0F,
                            getResources().getDisplayMetrics())));
        } else {
            // Otherwise the layout is inflated straight into this FrameLayout, which takes the
            // layout params declared in the XML.
            inflate(getContext(), R.layout.head_tangram_layout, this);
        }
        // The layout must contain every id looked up below, because postBindView uses these fields
        // without null checks.
        mTitle = (TextView) findViewById(R.id.title_cell_title);
        mTitleMoreLayout = findViewById(R.id.title_cell_more);
        mTitleMoreText = (TextView) findViewById(R.id.title_cell_more_title);
        mTitleMoreImage = (ImageView) findViewById(R.id.title_cell_more_image);
        // keyword
        mKeywordRecycleView = (RecyclerView) findViewById(R.id.title_cell_keyword_layout);
        // A fixed size lets the list skip re-measuring itself when the adapter's contents change.
        mKeywordRecycleView.setHasFixedSize(true);
        // All four base margins are zero, so the only spacing comes from the decoration's built-in
        // gap before each keyword after the first.
        mKeywordRecycleView.addItemDecoration(new KeywordItemDecoration(0, 0, 0, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mKeywordRecycleView.setLayoutManager(layoutManager);
        // Kept unfocusable so the keyword row does not take focus.
        mKeywordRecycleView.setFocusable(false);
        mHeadKeywordAdapter = new KeywordAdapter();
        mKeywordRecycleView.setAdapter(mHeadKeywordAdapter);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Only stored here; binding works from the cell passed to postBindView.
        mBaseCell = cell;
    }

    @Override
    public void postBindView(final BaseCell cell) {
        mTitle.setText(cell.optStringParam("title"));
        JSONObject enterText = cell.optJsonObjectParam("enterText");
        JSONObject changeText = cell.optJsonObjectParam("changeText");
        // enterText takes precedence when both are present. changeText is used only when enterText
        // is absent, and with neither the trailing entry is hidden.
        if (enterText != null) {
            String title = enterText.optString("text");
            // The entry is made visible with the home_combined_shape icon only when the text is
            // non-empty.
            if (!TextUtils.isEmpty(title)) {
                mTitleMoreText.setText(title);
                mTitleMoreLayout.setVisibility(VISIBLE);
                mTitleMoreImage.setImageResource(R.drawable.home_combined_shape);
            }
            // optJSONObject gives parseAction null when the entry has no action object.
            mActionVO = JumpHelper.parseAction(enterText.optJSONObject("action"));
            mTitleMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context comes from this view at click time, not from bind time.
                    JumpHelper.dispatchJump(getContext(), mActionVO);
                }
            });

        } else if (changeText != null) {
            String title = changeText.optString("text");
            if (!TextUtils.isEmpty(title)) {
                mTitleMoreText.setText(title);
                mTitleMoreLayout.setVisibility(VISIBLE);
                // The change entry uses the home_combined_shapehyh icon instead.
                mTitleMoreImage.setImageResource(R.drawable.home_combined_shapehyh);
            }
            mActionVO = JumpHelper.parseAction(changeText.optJSONObject("action"));
            mTitleMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change action is sent as a component event through the cell's BusSupport
                    // service; without a service manager the tap does nothing.
                    if (cell.serviceManager != null) {
                        BusSupport eventHandlerService = cell.serviceManager.getService(BusSupport.class);
                        JumpHelper.dispatchComponentEvent(getContext(), mActionVO, eventHandlerService);
                    }
                }
            });
        } else {
            mTitleMoreLayout.setVisibility(GONE);
        }

        // Keywords are rebuilt as TextLink objects on every bind and replace the adapter's list;
        // an absent or empty array hides the row instead.
        JSONArray keywords = cell.optJsonArrayParam("keyWords");
        if (keywords != null && keywords.length() > 0) {
            List<TextLink> keywordsList = new ArrayList<TextLink>();
            for (int i = 0; i < keywords.length(); i++) {
                JSONObject object = keywords.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than the array; a missing text becomes an empty string.
                if (object != null) {
                    String text = object.optString("text");
                    TextLink textLink = new TextLink();
                    textLink.mText = text;
                    textLink.mActionVO = JumpHelper.parseAction(object.optJSONObject("action"));
                    keywordsList.add(textLink);
                }
            }
            mKeywordRecycleView.setVisibility(VISIBLE);
            // setItems hands over this new list and redraws every row.
            mHeadKeywordAdapter.setItems(keywordsList);
        } else {
            mKeywordRecycleView.setVisibility(GONE);
        }
    }

    /**
     * Nothing is released on unbind; the next postBindView overwrites the bound values.
     */
    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
