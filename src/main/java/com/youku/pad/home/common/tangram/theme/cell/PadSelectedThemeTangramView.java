/*
 * Renders one theme card in a Tangram list: a title and three network images over one of four
 * background drawables that rotate by cell position. cellInited derives all sizes from the "width"
 * in the cell style extras and picks the background. postBindView applies those sizes to the
 * layout params, fills the title and image URLs, and parses the jump action. onCellClick
 * dispatches that action and onCellExposure reports it. Sizes and action live in fields shared by
 * these callbacks, so postBindView relies on cellInited having run first for the same cell.
 */
package com.youku.pad.home.common.tangram.theme.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellClickCallback;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.domain.model.action.BaseAction;
import com.youku.pad.widget.image.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PadSelectedThemeTangramView extends FrameLayout implements ITangramViewLifeCycle, ICellClickCallback, ICellExposureCallback {

    /**
     * 每一个专题的宽，高
     */
    private int mWidth;
    private int mHeight;
    private TextView mThemeTitle;
    private NetworkImageView[] mThemeImageList;
    private int[] mImageHeightList;
    private int mTitleMarginTop;
    private int mImageMargin;
    private int mImageWidth;
    private BaseAction mActionVO;

    /**
     * Indexed by cell position modulo 4, so cells at positions 0, 4 and 8 share the first drawable
     * and position 5 gets the second.
     */
    private final int[] mBackgroundColorList = new int[]{R.drawable.pad_selected_theme_one,
            R.drawable.pad_selected_theme_two,
            R.drawable.pad_selected_theme_three,
            R.drawable.pad_selected_theme_four};

    public PadSelectedThemeTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadSelectedThemeTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadSelectedThemeTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.selected_theme_tangram_layout, this);

        // The layout has exactly three image slots. postBindView fills them only when the data
        // carries exactly three images.
        mThemeImageList = new NetworkImageView[3];
        mImageHeightList = new int[3];
        mThemeTitle = (TextView) findViewById(R.id.selected_theme_cell_title);
        mThemeImageList[0] = (NetworkImageView) findViewById(R.id.selected_top_one_image);
        mThemeImageList[1] = (NetworkImageView) findViewById(R.id.selected_top_two_image);
        mThemeImageList[2] = (NetworkImageView) findViewById(R.id.selected_top_three_image);

        mThemeImageList[0].keepImageIfShownInLastScreen(true);
        mThemeImageList[1].keepImageIfShownInLastScreen(true);
        mThemeImageList[2].keepImageIfShownInLastScreen(true);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        setOnClickListener(baseCell);

        if (baseCell.style != null && baseCell.style.extras != null) {
            mWidth = baseCell.style.extras.optInt("width");
            if (mWidth > 0) {
                // Height keeps a 238:252 ratio; width 238 gives height 252. A missing or zero
                // width leaves mHeight at its earlier value (0 on a fresh view), and postBindView
                // then skips all resizing.
                mHeight = mWidth * 252 / 238;
            }
            // All values scale from the card width with integer division. For width 252: title
            // margin 32, image width 113, first image height 170, the other two 130, and image
            // margin 18*252/238 = 4536/238 = 19.
            mTitleMarginTop = mWidth * 32 / 252;
            mImageMargin = mWidth * 18 / 238;
            mImageWidth = mWidth * 113 / 252;
            mImageHeightList[0] = mImageWidth * 170 / 113;
            mImageHeightList[1] = mImageWidth * 130 / 113;
            mImageHeightList[2] = mImageHeightList[1];
        }

        setBackground(getResources().getDrawable(mBackgroundColorList[baseCell.pos % 4]));
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // Resizing needs both sizes positive; otherwise the sizes from the inflated layout stay.
        // The root params are cast to RecyclerView.LayoutParams, so the card must sit directly in
        // a RecyclerView.
        if (mWidth > 0 && mHeight > 0) {
            RecyclerView.LayoutParams rootLayoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            rootLayoutParams.width = mWidth;
            rootLayoutParams.height = mHeight;
            for (int i = 0; i < mThemeImageList.length; i++) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThemeImageList[i].getLayoutParams();
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeightList[i];
                // Only the second image gets a left margin and the third a right margin; the first
                // keeps its margins from the layout.
                if (i == 1) {
                    layoutParams.leftMargin = mImageMargin;
                } else if (i == 2) {
                    layoutParams.rightMargin = mImageMargin;
                }
            }
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mThemeTitle.getLayoutParams();
            titleParams.topMargin = mTitleMarginTop;
        }

        String title = baseCell.optStringParam("title");
        JSONArray images = baseCell.optJsonArrayParam("images");

        mThemeTitle.setText(title);
        // Any image count other than three sets no URL at all. Null entries inside a three-item
        // array are skipped one by one.
        if (images != null && images.length() == 3) {
            for (int i = 0; i < images.length(); i++) {
                JSONObject imageJsonObject = images.optJSONObject(i);
                if (imageJsonObject != null) {
                    mThemeImageList[i].setUrl(imageJsonObject.optString("img"));
                }
            }
        }

        // The parsed action is kept in a field so the click and exposure callbacks can use it
        // without the cell.
        if (baseCell.extras != null) {
            mActionVO = JumpHelper.parseAction(baseCell.extras.optJSONObject("action"));
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    @Override
    public void onCellClick(BaseCell baseCell) {
        // Clicks do nothing until postBindView has parsed a non-null action.
        if (mActionVO != null) {
            JumpHelper.dispatchJump(getContext(), mActionVO);
        }
    }

    @Override
    public void onCellExposure(BaseCell baseCell) {
        // Exposure is reported only when the action carries report info.
        if (mActionVO != null && mActionVO.reportInfo != null) {
            JumpHelper.trackPageExposure(getContext(), mActionVO.reportInfo);
        }
    }
}
