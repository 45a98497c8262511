/*
 * A Tangram cell view that shows one entry of a top-three ranking. The layout is inflated once in
 * the constructor. cellInited then reads the cell's style height and its "action" extra into
 * fields. postBindView fills the image and texts from cell params and restyles them by rank
 * position. onMeasure reads the stored height, while the click and exposure callbacks use the
 * stored action, so cellInited must run before any of them.
 */
package com.youku.pad.home.common.tangram.page.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellClickCallback;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.domain.model.action.BaseAction;
import com.youku.pad.widget.image.NetworkImageView;

/**
 * 电影频道的前3排名item
 */

public class PadRankChannelTopThreeTangramView extends FrameLayout implements ITangramViewLifeCycle,
        ICellClickCallback, ICellExposureCallback {

    private NetworkImageView mPadRankImageView;
    private TextView mPadBaseSummary;
    private TextView mPadBaseTitle;
    private TextView mPadBaseSubTitle;
    private TextView mPadBaseDesc;
    private TextView mPadRankText;

    /**
     * Height read from the cell style extras key "height". It is 0 until a cell supplies it, and
     * onMeasure forces this value as the view's height.
     */
    private int mTotalHeight;
    /**
     * Action parsed from the cell's "action" extra. While it is null, clicks and exposure do
     * nothing.
     */
    private BaseAction mActionVO;

    public PadRankChannelTopThreeTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadRankChannelTopThreeTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadRankChannelTopThreeTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below resolve against them.
        inflate(getContext(), R.layout.pad_rank_movie_item_layout, this);
        mPadRankImageView = (NetworkImageView) findViewById(R.id.pad_base_image);
        mPadBaseSummary = (TextView) findViewById(R.id.pad_base_summary);
        mPadBaseTitle = (TextView) findViewById(R.id.pad_base_title);
        mPadBaseSubTitle = (TextView) findViewById(R.id.pad_base_sub_title);
        mPadBaseDesc = (TextView) findViewById(R.id.pad_base_desc);
        mPadRankText = (TextView) findViewById(R.id.pad_rank_movie_text);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The cell itself is registered as this view's click listener.
        setOnClickListener(cell);

        if (cell.style != null && cell.style.extras != null) {
            // optInt yields 0 when "height" is missing, which makes onMeasure request a zero
            // height.
            mTotalHeight = cell.style.extras.optInt("height");
        }
        if (cell.extras != null) {
            // When cell.extras is null, the field is not touched and keeps the action set by an
            // earlier cell bound to this view.
            mActionVO = JumpHelper.parseAction(cell.extras.optJSONObject("action"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height mode is kept but the size is replaced. For example, with mode
        // EXACTLY and mTotalHeight 300, the view measures 300 px tall whatever height the parent
        // offered.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mTotalHeight, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void postBindView(BaseCell cell) {

        // The position selects the styling branch below. Only 1, 2 and 3 set the rank number, its
        // size and its color.
        int position = cell.optIntParam("position");

        String vThumbUrl = cell.optStringParam("img");
        String title = cell.optStringParam("title");
        String subtitle = cell.optStringParam("subtitle");
        String summary = cell.optStringParam("summary");
        String summaryType = cell.optStringParam("summaryType");
        String desc = cell.optStringParam("desc");

        if(!TextUtils.isEmpty(subtitle)) {
            // Only a non-empty subtitle is wrapped in the formatted string resource, so an empty
            // one stays empty and hides the subtitle view just below.
            subtitle = getResources().getString(R.string.pad_base_play_vv_play, subtitle);
        }

        mPadRankImageView.setUrl(vThumbUrl);
        mPadBaseTitle.setText(title);
        mPadBaseSubTitle.setText(subtitle);

        mPadBaseSubTitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        // How the summary is rendered into its TextView is decided by summaryType.
        PadBaseViewHolder.applySummary(summaryType, summary, mPadBaseSummary);

        // Position 1 swaps roles: the desc view shows the formatted subtitle and the subtitle view
        // shows desc. Positions 2 and 3 hide desc and differ only in the rank color.
        switch (position) {
            case 1:
                mPadBaseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pad_rank_channel_top_one_title));
                mPadBaseDesc.setVisibility(View.VISIBLE);
                mPadBaseDesc.setText(subtitle);
                mPadBaseSubTitle.setText(desc);
                mPadBaseSubTitle.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                mPadRankText.setText(String.valueOf(position));
                mPadRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pad_rank_channel_top_one));
                mPadRankText.setTextColor(getResources().getColor(R.color.color_a100_cFD4B5E));
                break;
            case 2:
                mPadBaseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pad_rank_channel_top_two_title));
                mPadBaseDesc.setVisibility(View.GONE);
                mPadRankText.setText(String.valueOf(position));
                mPadRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pad_rank_channel_top_two));
                mPadRankText.setTextColor(getResources().getColor(R.color.color_a100_cFF800B));
                break;
            case 3:
                mPadBaseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pad_rank_channel_top_two_title));
                mPadBaseDesc.setVisibility(View.GONE);
                mPadRankText.setText(String.valueOf(position));
                mPadRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pad_rank_channel_top_two));
                mPadRankText.setTextColor(getResources().getColor(R.color.color_a100_cFFBF14));
                break;
            default:
                // Other positions only hide desc. Title size, rank text and rank color stay as an
                // earlier bind left them.
                mPadBaseDesc.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onCellClick(BaseCell cell) {
        if (mActionVO != null) {
            JumpHelper.dispatchJump(getContext(), mActionVO);
        }
    }

    @Override
    public void onCellExposure(BaseCell cell) {
        // Exposure is reported only when the action carries reportInfo.
        if (mActionVO != null && mActionVO.reportInfo != null) {
            JumpHelper.trackPageExposure(getContext(), mActionVO.reportInfo);
        }
    }
}
