/*
 * Renders one recommended-video tile in a Tangram list. The constructor inflates the layout and
 * sizes the image and text once, for either a pad or a non-pad device. Each postBindView call then
 * reads the cell's params, resets field visibility by category through resetView, fills or hides
 * each text field, installs a click handler and reports a show event. Because Tangram reuses
 * views, resetView must run before the fields are filled, or a field hidden as empty by an earlier
 * cell would stay hidden. A click sends a local broadcast whose action is the cell's action_type
 * and logs the click with the cell's position.
 */
package com.youku.pad.player.tangram;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.analytics.utils.UTMCDevice;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.widget.image.NetworkImageView;

import java.util.HashMap;

/**
 * The child views are looked up once in initView and reused for every bind, so all later code
 * assumes the inflated layout contains each of those ids.
 */
public class DetailRelativeRecommendView extends RelativeLayout implements ITangramViewLifeCycle {
    private NetworkImageView mImageView;
    private TextView mTitleText;
    private TextView mDurationText;
    private TextView mPlayCountText;
    private TextView mSubTitleText;
    private TextView mReputationText;
    private LinearLayout mTextLayout;

    public DetailRelativeRecommendView(Context context) {
        this(context, null);
    }

    public DetailRelativeRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so initView runs once per instance
     * whichever constructor the inflater picks.
     */
    public DetailRelativeRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_right_relative_recommend_item, this);
        mImageView = (NetworkImageView) findViewById(R.id.id_imageview);
        mDurationText = (TextView) findViewById(R.id.id_duration);
        mTitleText = (TextView) findViewById(R.id.id_title_view);
        mSubTitleText = (TextView) findViewById(R.id.id_subtitle_view);
        mPlayCountText = (TextView) findViewById(R.id.id_play_count);
        mReputationText = (TextView) findViewById(R.id.id_reputation);
        mTextLayout = (LinearLayout) findViewById(R.id.id_text_layout);
        // Sizing must come after the findViewById calls, because resetImageParams reads the layout
        // params of mImageView and mTextLayout.
        resetImageParams();
    }

    /**
     * Picks one of two fixed dp sets by whether UTMCDevice reports a pad. The text column's height
     * equals the image height (102dp or 68dp) so the text lines up with the thumbnail. Text sizes
     * go through dp2px and are set in raw pixels, so they scale with screen density but not with
     * the user's font-scale setting.
     */
    private void resetImageParams() {
        if (UTMCDevice.isPad(getContext())) {
            // The cast holds only while the image sits directly in a RelativeLayout. The params
            // object is changed in place and set back so the view requests a new layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = (int) dp2px(182.0f);
            layoutParams.height = (int) dp2px(102.0f);
            mImageView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();
            layoutParams1.height = (int) dp2px(102.0f);
            mTextLayout.setLayoutParams(layoutParams1);

            mDurationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(16.0f));
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(20.0f));
            mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(18.0f));
            mPlayCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(18.0f));
            mReputationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(14.0f));
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = (int) dp2px(121.0f);
            layoutParams.height = (int) dp2px(68.0f);
            mImageView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTextLayout.getLayoutParams();
            layoutParams1.height = (int) dp2px(68.0f);
            mTextLayout.setLayoutParams(layoutParams1);

            mDurationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(11.0f));
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(15.0f));
            mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(13.0f));
            mPlayCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(13.0f));
            mReputationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(11.0f));
        }
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        // Runs first so each bind starts from the category's visibility pattern. The empty checks
        // below can only hide more fields; they never show a field the category hid.
        resetView(cell);
        String imageUrl = cell.optStringParam("image_url");
        final String title = cell.optStringParam("title");
        String subtitle = cell.optStringParam("subtitle");
        String duration = cell.optStringParam("duration");
        String playCount = cell.optStringParam("play_count");
        String reputation = cell.optStringParam("reputation");
        final String actionType = cell.optStringParam("action_type");
        final String actionValue = cell.optStringParam("action_value");
        // The position is captured by the click listener and also sent with the show report at the
        // end of this method.
        final int position = cell.optIntParam("position");

        mImageView.setUrl(imageUrl);
        if (!TextUtils.isEmpty(title)) {
            mTitleText.setText(title);
        } else {
            mTitleText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            mSubTitleText.setText(subtitle);
        } else {
            mSubTitleText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(playCount)) {
            // A non-empty count gets a fixed suffix appended before display.
            mPlayCountText.setText(playCount + "次播放");
        } else {
            mPlayCountText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(reputation)) {
            SpannableString styledText = new SpannableString(reputation);
            // Enlarge the integer part of the score; a score without a dot is enlarged as a whole
            int dotIndex = reputation.indexOf(".");
            // For "8.6", dotIndex is 1, so only "8" is drawn at 1.385 times the base size. For
            // "9", dotIndex is -1, so the whole string is enlarged.
            styledText.setSpan(new RelativeSizeSpan(1.385f), 0, dotIndex >= 0 ? dotIndex : reputation.length(), 33);
            mReputationText.setText(styledText);
        } else {
            mReputationText.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(duration)) {
            mDurationText.setText(duration);
        } else {
            mDurationText.setVisibility(GONE);
        }
        // Each bind replaces the previous listener, so a reused view always fires with the current
        // cell's values. If action_type is empty, a click neither broadcasts nor reports.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(actionType)) {
                    Intent intent = new Intent();
                    intent.setAction(actionType);
                    intent.putExtra("action_id",actionValue);
                    // The broadcast reaches only receivers registered with LocalBroadcastManager
                    // in this process, and action_value travels as the action_id extra.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    HashMap<String,String> params = new HashMap<>();
                    params.put("video_id",actionValue);
                    params.put("position",String.valueOf(position));
                    params.put("title",title);
                    PlayerAnalytics.reportRecommend(params,position);
                }
            }
        });
        // Reports on every postBindView call, so each rebind of a reused tile reports again. The
        // vid and showid are read from the PlayerManager singleton at bind time.
        PlayerAnalytics.reportRecommendShow(PlayerManager.getInstance().getVid(),
                PlayerManager.getInstance().getShowid(),position);
    }

    // Shows or hides the text fields according to the video category
    private void resetView(BaseCell cell) {
        // A category id not matched below falls to the final branch, which shows every field
        // except reputation and allows a two-line title. Reputation becomes visible only in the 96
        // branch.
        int cateId = cell.optIntParam("category_id");
        if(cateId == 85) {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(VISIBLE);
            mPlayCountText.setVisibility(GONE);
            mDurationText.setVisibility(VISIBLE);
            mReputationText.setVisibility(GONE);
            mTitleText.setMaxLines(2);
        } else if(cateId == 97) {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(VISIBLE);
            mPlayCountText.setVisibility(VISIBLE);
            mDurationText.setVisibility(VISIBLE);
            mReputationText.setVisibility(GONE);
            mTitleText.setMaxLines(1);
        } else if (cateId == 94)  {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(GONE);
            mPlayCountText.setVisibility(VISIBLE);
            mDurationText.setVisibility(VISIBLE);
            mReputationText.setVisibility(GONE);
            mTitleText.setMaxLines(2);
        } else if (cateId == 96) {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(VISIBLE);
            mPlayCountText.setVisibility(VISIBLE);
            mDurationText.setVisibility(GONE);
            mReputationText.setVisibility(VISIBLE);
            mTitleText.setMaxLines(1);
        } else if (cateId == 100) {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(VISIBLE);
            mPlayCountText.setVisibility(VISIBLE);
            mDurationText.setVisibility(VISIBLE);
            mReputationText.setVisibility(GONE);
            mTitleText.setMaxLines(1);
        } else if (cateId == 177) {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(VISIBLE);
            mPlayCountText.setVisibility(VISIBLE);
            mDurationText.setVisibility(VISIBLE);
            mReputationText.setVisibility(GONE);
            mTitleText.setMaxLines(1);
        } else {
            mTitleText.setVisibility(VISIBLE);
            mSubTitleText.setVisibility(VISIBLE);
            mPlayCountText.setVisibility(VISIBLE);
            mDurationText.setVisibility(VISIBLE);
            mReputationText.setVisibility(GONE);
            mTitleText.setMaxLines(2);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    /**
     * Converts density-independent pixels to pixels using the current display metrics; for
     * example, 182dp on a density-2.0 screen gives 364px. Callers truncate the result to int for
     * layout sizes.
     */
    private float dp2px(float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics());
    }
}
