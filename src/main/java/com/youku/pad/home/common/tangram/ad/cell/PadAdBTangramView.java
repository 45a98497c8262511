/*
 * Shows an image-and-title ad cell: postBindView loads img and title and parses the action from
 * extras, and the click and exposure callbacks reached via CellClickSupport and
 * CellExposureSupport use that action. One instance is inflated once and rebound per cell, so
 * mActionVO reflects the most recent bind.
 */
package com.youku.pad.home.common.tangram.ad.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.CellRender;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellClickCallback;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.domain.model.action.BaseAction;
import com.youku.pad.widget.image.NetworkImageView;

import org.json.JSONObject;

/**
 * 模板B.自定义广告位.
 *
 */

public class PadAdBTangramView extends FrameLayout implements ITangramViewLifeCycle, ICellClickCallback, ICellExposureCallback {

    private NetworkImageView mImageView;
    private TextView mTextView;
    /**
     * Stays null until an action is parsed; both callbacks skip their work while it is null.
     */
    private BaseAction mActionVO;

    public PadAdBTangramView(Context context) {
        this(context, null);
    }

    public PadAdBTangramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadAdBTangramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor routes here, so the image and title views are found before any
        // binding.
        inflate(getContext(), R.layout.pad_ad_b_tangram_layout, this);
        mImageView = (NetworkImageView) findViewById(R.id.pad_ad_b_image);
        mImageView.keepImageIfShownInLastScreen(true);
        mTextView = (TextView) findViewById(R.id.pad_ad_b_title);
    }

    @CellRender
    @Override
    public void cellInited(BaseCell baseCell) {
        // The cell becomes the click listener for the whole view.
        setOnClickListener(baseCell);
    }


    @CellRender
    @Override
    public void postBindView(BaseCell baseCell) {
        String imgUrl = baseCell.optStringParam("img"); // 图片url
        String title = baseCell.optStringParam("title"); // 标题
        mImageView.setUrl(imgUrl);
        mTextView.setText(title);

        // When extras is null, the previous action remains in place.
        if (baseCell.extras != null) {
            JSONObject object = baseCell.extras.optJSONObject("action");
            mActionVO = JumpHelper.parseAction(object);
        }
    }

    @CellRender
    @Override
    public void postUnBindView(BaseCell baseCell) {
    }

    @Override
    public void onCellClick(BaseCell baseCell) {
        if (mActionVO != null) {
            // Only cells with a parsed action navigate on click.
            JumpHelper.dispatchJump(getContext(), mActionVO);
        }
    }

    @Override
    public void onCellExposure(BaseCell baseCell) {
        // Report info is checked separately, since an action may lack it.
        if(mActionVO != null && mActionVO.reportInfo != null) {
            JumpHelper.trackPageExposure(getContext(), mActionVO.reportInfo);
        }
    }

}
