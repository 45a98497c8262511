/*
 * Builds a card view entirely in code, with an image area stacked above a fixed-height text block,
 * and binds Tangram cells to it. The framework calls cellInited first. It sets the cell as the
 * click listener, parses the cell into a DetailItem kept in mPadBaseVO, and applies optional
 * aspect-ratio overrides. postBindView then hands that same item to PadBaseViewHolder for display,
 * and onCellExposure reports from it. The holder is created at the end of init and finds its child
 * views by the ids assigned there, so those ids must match its lookups.
 */
package com.youku.pad.home.common.tangram.padbase.cell;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseCellParser;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.domain.model.DetailItem;
import com.youku.pad.widget.image.NetworkImageView;

public class PadBaseTangramView extends FrameLayout implements ITangramViewLifeCycle, ICellExposureCallback {

    /**
     * Set by cellInited and replaced on every later cellInited, so postBindView and onCellExposure
     * always read the most recently initialised cell. It is null before the first cell arrives.
     */
    private DetailItem mPadBaseVO;
    /**
     * Created once, after every child exists, because it caches its view references at
     * construction; children added later are not seen by it.
     */
    private PadBaseViewHolder mPadBaseViewHolder;

    /**
     * Each constructor funnels into the three-argument one, so init runs once per instance
     * whichever constructor is used.
     */
    public PadBaseTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadBaseTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadBaseTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Builds the same hierarchy as pad_base_item_layout in code.
    private void init() {
        // Start time for the build-duration log written at the end of init.
        long start = System.currentTimeMillis();
        Context context = getContext();
        // Outer vertical column: the image frame goes on top and the text block below it.
        LinearLayout installPackageLinearLayout = new LinearLayout(context);
        installPackageLinearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(installPackageLinearLayout, layoutParams);
        // Despite its name this is a FrameLayout, so its children overlap in add order: the mask
        // draws over the image, and the summary, label, rank and tips draw over both.
        FrameLayout linearLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        installPackageLinearLayout.addView(linearLayout, layoutParams1);

        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setId(R.id.pad_base_image);
        // 303:170 is only the default aspect ratio; cellInited replaces it through setRatio when
        // the cell style carries extras.
        imageView.setRatioWidth(303);
        imageView.setRatioHeight(170);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(imageView, layoutParams2);

        NetworkImageView maskView = new NetworkImageView(context);
        maskView.setId(R.id.pad_base_mask);
        maskView.setRatioWidth(303);
        maskView.setRatioHeight(170);
        // FIT_XY with MATCH_PARENT on both axes stretches the mask over whatever height the image
        // ends up taking.
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        maskView.setImageResource(R.drawable.home_img_mask);
        ViewGroup.LayoutParams layoutParams6 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(maskView, layoutParams6);

        TextView summaryTextView = new TextView(context);
        summaryTextView.setId(R.id.pad_base_summary);
        summaryTextView.setTextColor(Color.WHITE);
        summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        summaryTextView.setLines(1);
        summaryTextView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams layoutParams11 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the summary to the bottom-right corner of the image, 8dp in from each edge.
        layoutParams11.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams11.bottomMargin = PadDimens.dpToPx(8.0);
        layoutParams11.rightMargin = PadDimens.dpToPx(8.0);
        linearLayout.addView(summaryTextView, layoutParams11);

        TextView markView = new TextView(context);
        markView.setId(R.id.pad_base_mark);
        markView.setTextColor(Color.WHITE);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        markView.setIncludeFontPadding(false);
        // Default background only; applyLabel in the holder swaps it per label type and sizeLabel
        // resets its width and padding.
        markView.setBackgroundResource(android.R.color.holo_red_dark);
        markView.setGravity(Gravity.CENTER);
        markView.setLines(1);
        markView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, PadDimens.dpToPx(30.0));
        layoutParams3.gravity = Gravity.RIGHT;
        linearLayout.addView(markView, layoutParams3);
        TextView rankView = new TextView(context);
        rankView.setId(R.id.pad_base_rank);
        rankView.setTextColor(Color.WHITE);
        rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rankView.setIncludeFontPadding(false);
        // Placeholder background that setRank replaces per rank. With no gravity set, FrameLayout
        // places this badge at the top-left.
        rankView.setBackgroundResource(R.drawable.home_icon_number_1);
        rankView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams10 = new FrameLayout.LayoutParams(
                PadDimens.dpToPx(60.0), PadDimens.dpToPx(40.0));
        linearLayout.addView(rankView, layoutParams10);
        TextView tipsView = new TextView(context);
        tipsView.setId(R.id.pad_base_tips);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tipsView.setIncludeFontPadding(false);
        // Text with a trailing arrow icon; the holder shows it in place of the image and mask when
        // the item is a favourite.
        tipsView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.home_icon_more_white), null);
        tipsView.setCompoundDrawablePadding(PadDimens.dpToPx(6.0));
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(tipsView, layoutParams7);
        LinearLayout mPadBaseTextLayout = new LinearLayout(context);
        mPadBaseTextLayout.setId(R.id.pad_base_bottom_layout);
        mPadBaseTextLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PadDimens.baseTextLayoutHeight);
        installPackageLinearLayout.addView(mPadBaseTextLayout, layoutParams9);
        TextView mTitleView = new TextView(context);
        mTitleView.setId(R.id.pad_base_title);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mTitleView.setIncludeFontPadding(false);
        mTitleView.setPadding(0, PadDimens.dpToPx(8.0), 0, 0);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPadBaseTextLayout.addView(mTitleView, layoutParams4);
        TextView mSubTitle = new TextView(context);
        mSubTitle.setId(R.id.pad_base_sub_title);
        // Subtitle is grey and 18dp, set below the 20dp white title; both are single-line with an
        // end ellipsis.
        mSubTitle.setTextColor(0xFF999999);
        mSubTitle.setLines(1);
        mSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mSubTitle.setIncludeFontPadding(false);
        mSubTitle.setPadding(0, PadDimens.dpToPx(8.0), 0, 0);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPadBaseTextLayout.addView(mSubTitle, layoutParams5);
        // Logs the build time in milliseconds together with the name of the XML layout this code
        // mirrors.
        Log.e("OnLineMonitor", "ViewPools coding layout="+getResources().getResourceName(R.layout.pad_base_item_layout)+", time="+(System.currentTimeMillis()-start));
        // Must stay last: the holder resolves children by id in its constructor, so any view added
        // after this line is unknown to it.
        mPadBaseViewHolder = new PadBaseViewHolder(this);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The cell is the click listener until postBindView runs; bindData then installs its own
        // listener on this same view, replacing this one.
        setOnClickListener(cell);
        mPadBaseVO = PadBaseCellParser.fromCell(cell);
        // Ratio overrides apply only when the style has extras. optInt yields 0 for a missing key,
        // so extras without the ratio keys set a 0:0 ratio. For example, extras {ratioWidth:16,
        // ratioHeight:9} make both image and mask 16:9.
        if (cell.style != null && cell.style.extras != null) {
            mPadBaseVO.mImageWidth = cell.style.extras.optInt("ratioWidth");
            mPadBaseVO.mImageHeight = cell.style.extras.optInt("ratioHeight");
            mPadBaseViewHolder.setRatio(mPadBaseVO);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Binds the item parsed in cellInited; the cell argument is not read again here.
        mPadBaseViewHolder.bindData(mPadBaseVO);
    }

    /**
     * Nothing is released on unbind; the item and the click listener remain until the next
     * cellInited and bind.
     */
    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onCellExposure(BaseCell cell) {
        // Reports only when the parsed item carries an action with report info; before any
        // cellInited, or with no report info, nothing is sent.
        if(mPadBaseVO != null && mPadBaseVO.mActionVO != null && mPadBaseVO.mActionVO.reportInfo != null) {
            JumpHelper.trackPageExposure(getContext(), mPadBaseVO.mActionVO.reportInfo);
        }
    }
}
