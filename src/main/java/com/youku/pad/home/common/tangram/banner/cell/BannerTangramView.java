/*
 * Draws one banner slide: a center-cropped network image filling the cell, a single-line white
 * title at its bottom left, and a corner mark. The mark is shown either as a network image at the
 * bottom right or as a text label at the top right. init builds the child views in code.
 * postBindView fills them from the cell's img, title and mark params and parses the jump action
 * from the cell's extras into mActionVO. The click and exposure callbacks then use that stored
 * action, so they act on whatever the latest bind produced.
 */
package com.youku.pad.home.common.tangram.banner.cell;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellClickCallback;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.domain.model.action.BaseAction;
import com.youku.pad.widget.image.NetworkImageView;

import org.json.JSONObject;

public class BannerTangramView extends FrameLayout implements ITangramViewLifeCycle, ICellClickCallback, ICellExposureCallback {

    private NetworkImageView mBannerImage;
    private TextView mBannerTitle;

    private TextView mBannerMark;

    private NetworkImageView mBannerMarkImage;
    /**
     * Parsed jump target shared by onCellClick and onCellExposure; it stays null until a bind
     * finds extras.
     */
    private BaseAction mActionVO;

    public BannerTangramView(@NonNull Context context) {
        this(context, null);
    }

    public BannerTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        NetworkImageView bannerImage = new NetworkImageView(getContext());
        bannerImage.setId(R.id.banner_image);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImage.keepImageIfShownInLastScreen(true);
        addView(bannerImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView bannerTitle = new TextView(getContext());
        bannerTitle.setId(R.id.banner_title);
        bannerTitle.setTextColor(Color.WHITE);
        // Kept to one line and cut with an ellipsis at the end, so long titles never wrap over the
        // image.
        bannerTitle.setLines(1);
        bannerTitle.setEllipsize(TextUtils.TruncateAt.END);
        bannerTitle.setIncludeFontPadding(false);
        bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        LayoutParams bannerTitleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits 36dp above the bottom and 24dp from the left; because the width is MATCH_PARENT,
        // the text may run up to the right edge.
        bannerTitleParams.bottomMargin = PadDimens.dpToPx(36);
        bannerTitleParams.leftMargin = PadDimens.dpToPx(24);
        bannerTitleParams.gravity = Gravity.BOTTOM;
        addView(bannerTitle, bannerTitleParams);
        // banner mark
        NetworkImageView bannerMarkImage = new NetworkImageView(getContext());
        bannerMarkImage.setId(R.id.banner_mark_image);
        bannerMarkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerMarkImage.setAdjustViewBounds(true);
        // A fixed 90 by 79 dp box anchored at the bottom right, 50dp up from the bottom and 35dp
        // in from the right edge.
        LayoutParams bannerMarkImageParams = new LayoutParams(PadDimens.dpToPx(90), PadDimens.dpToPx(79));
        bannerMarkImageParams.bottomMargin = PadDimens.dpToPx(50);
        bannerMarkImageParams.rightMargin = PadDimens.dpToPx(35);
        bannerMarkImageParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(bannerMarkImage, bannerMarkImageParams);

        TextView bannerMark = new TextView(getContext());
        bannerMark.setId(R.id.banner_mark);
        bannerMark.setTextColor(Color.WHITE);
        bannerMark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bannerMark.setIncludeFontPadding(false);
        bannerMark.setGravity(Gravity.CENTER);
        bannerMark.setLines(1);
        bannerMark.setEllipsize(TextUtils.TruncateAt.END);
        // No vertical gravity is set, so the text label sits at the top right, 30dp high and as
        // wide as its text.
        LayoutParams bannerMarkParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PadDimens.dpToPx(30));
        bannerMarkParams.gravity = Gravity.RIGHT;
        addView(bannerMark, bannerMarkParams);

        // Looks up the ids assigned above; init must add the views first, or these fields would be
        // null.
        mBannerImage = (NetworkImageView) findViewById(R.id.banner_image);
        mBannerTitle = (TextView) findViewById(R.id.banner_title);
        mBannerMark = (TextView) findViewById(R.id.banner_mark);
        mBannerMarkImage = (NetworkImageView) findViewById(R.id.banner_mark_image);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Clicks anywhere on the view go to the BaseCell.
        setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        String img = cell.optStringParam("img");
        String title = cell.optStringParam("title");
        JSONObject mark = cell.optJsonObjectParam("mark");
        // Both mark views are hidden before every bind so a reused view never keeps the previous
        // slide's mark; only the branch below can show one again.
        mBannerMark.setVisibility(GONE);
        mBannerMarkImage.setVisibility(GONE);
        if (mark != null) {
            mark.optString("style");
            String icon = mark.optString("icon");
            String type = mark.optString("type");
            String text = mark.optString("text");
            // An "IMG" mark loads its icon into the image view. Any other type, including an empty
            // one when the key is absent, is passed with its text to PadBaseViewHolder.applyLabel,
            // which decides what the text label shows.
            if ("IMG".equals(type)) {
                mBannerMarkImage.setVisibility(VISIBLE);
                mBannerMarkImage.setUrl(icon);
            } else {
                PadBaseViewHolder.applyLabel(type, text, mBannerMark);
            }
        }

        mBannerImage.setUrl(img);
        mBannerTitle.setText(title);

        // The action is read from the cell's extras JSON rather than from the params above;
        // parseAction is given null when the key is absent.
        if (cell.extras != null) {
            JSONObject action = cell.extras.optJSONObject("action");
            mActionVO = JumpHelper.parseAction(action);
        }


    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onCellClick(BaseCell cell) {
        // With no parsed action, a tap does nothing here.
        if (mActionVO != null) {
            JumpHelper.dispatchJump(getContext(), mActionVO);
        }
    }

    @Override
    public void onCellExposure(BaseCell cell) {
        // Exposure is tracked only when the action carries reportInfo.
        if (mActionVO != null && mActionVO.reportInfo != null) {
            JumpHelper.trackPageExposure(getContext(), mActionVO.reportInfo);
        }
    }
}
