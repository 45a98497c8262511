/*
 * Lazily inflated overlay that shows the quality list and relays user actions to the presenter. On
 * inflation it wires a RecyclerView to a QualityAdapter and registers itself as that adapter's row
 * and Dolby info listener. Row taps then reach presenter.changeQuality with the position, and info
 * taps reach presenter.onDolbyInfoClick. A touch outside the inner panel hides the overlay and
 * tells the presenter. A loading/failed overlay is switched through setRefreshingState, and
 * show/hide play the plugin animation only on a real visibility change.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.widget.DividerDecoration;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.oneplayerbase.view.Loading;

public class ChangeQualityView extends LazyInflatedView implements ChangeQualityContract.View, QualityAdapter.OnDolbyInfoClickListener, QualityAdapter.OnRecyclerViewItemClickListener {

    /**
     * States of the refresh overlay: spinner shown, failure tip shown, or overlay hidden.
     */
    public enum RefreshingState {
        REFRESHING,
        FAILED,
        DONE
    }
    /**
     * Must be set before the first touch or tap, since every callback below calls it directly.
     */
    private ChangeQualityContract.Presenter presenter;
    private RecyclerView mRecycleView;
    private RelativeLayout changeQualityLayout;
    private ImageView mAdvlogo;
    public QualityAdapter qualityAdapter;
    private View refreshingLayout;
    private Loading refreshingLoading;
    private TextView refreshingFailedTip;

    @Override
    public void setPresenter(ChangeQualityContract.Presenter presenter) {
        this.attachPresenter(presenter);
    }

    public ChangeQualityView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName, int layoutResId, ViewPlaceholder viewPlaceholder) {
        super(context, layerManager, layerName, layoutResId, viewPlaceholder);

    }

    public ChangeQualityView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName, R.layout.player2_change_quality_view);
    }

    @Override
    protected void onInflate(View inflatedView) {
        changeQualityLayout = (RelativeLayout) inflatedView.findViewById(R.id.change_quality_layout);
        this.mAdvlogo = (ImageView) inflatedView.findViewById(R.id.adv_quality_logo);
        this.mRecycleView = (RecyclerView) inflatedView.findViewById(R.id.recyclerview);

        // Any touch event reaching the root, starting with ACTION_DOWN, hides the overlay at once
        // and notifies the presenter; returning true consumes the gesture.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                presenter.onHide();
                return true;
            }
        });

        // Consuming every touch on the inner panel keeps the gesture from falling through to the
        // root listener, so taps inside the panel don't dismiss it.
        changeQualityLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The adapter field is public, so list data and selection can be set on it from outside
        // this view.
        qualityAdapter = new QualityAdapter(mContext);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration itemDecoration = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(getContext().getResources().getDrawable
                (R.drawable.player2_func_recyclerview_divider), 1);
        mRecycleView.addItemDecoration(itemDecoration);
        mRecycleView.setAdapter(qualityAdapter);
        // This view takes both row taps and Dolby info taps and only relays them to the presenter.
        qualityAdapter.setOnItemClickListener(this);
        qualityAdapter.setmOnDolbyInfoClickListener(this);
        refreshingLayout = inflatedView.findViewById(R.id.refreshing_layout);
        refreshingLoading = (Loading) inflatedView.findViewById(R.id.refreshing);
        refreshingFailedTip = (TextView) inflatedView.findViewById(R.id.refreshing_failed_tip);
    }

    /**
     * Attach presenter
     *
     * @param presenter
     */
    public void attachPresenter(ChangeQualityContract.Presenter presenter) {
        this.presenter = presenter;
    }


    //清晰度item点击
    @Override
    public void onItemClick(View view, int position) {
        presenter.changeQuality(position);
    }

    /**
     * Image and FIT_END scaling are reapplied on each show; GONE makes the logo take no layout
     * space.
     */
    public void setAdvLogoVisible(boolean visible) {
        if (visible) {
            this.mAdvlogo.setImageResource(R.drawable.player_adv_quality_select_logo);
            this.mAdvlogo.setScaleType(ImageView.ScaleType.FIT_END);
            this.mAdvlogo.setVisibility(View.VISIBLE);
        } else {
            this.mAdvlogo.setVisibility(View.GONE);
        }
    }

    /**
     * These fields stay null until onInflate runs, so every branch checks them and a call before
     * inflation changes nothing.
     */
    public void setRefreshingState(RefreshingState refreshingState) {
        if (refreshingState == RefreshingState.DONE) {
            if (refreshingLayout != null) {
                refreshingLayout.setVisibility(View.GONE);
            }
        } else if (refreshingState == RefreshingState.REFRESHING) {
            if (refreshingLayout != null) {
                refreshingLayout.setVisibility(View.VISIBLE);
            }
            // REFRESHING restarts the spinner and hides any earlier failure tip, so going from
            // FAILED back to REFRESHING leaves only the spinner.
            if (refreshingLoading != null) {
                refreshingLoading.setVisibility(View.VISIBLE);
                refreshingLoading.startAnimation();
            }
            if (refreshingFailedTip != null) {
                refreshingFailedTip.setVisibility(View.GONE);
            }
        } else if (refreshingState == RefreshingState.FAILED) {
            if (refreshingLayout != null) {
                refreshingLayout.setVisibility(View.VISIBLE);
            }
            if (refreshingLoading != null) {
                refreshingLoading.setVisibility(View.GONE);
            }
            if (refreshingFailedTip != null) {
                refreshingFailedTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {
        // Visibility is read before super.show() changes it, so the entry animation plays only on
        // a hidden-to-shown change, not on repeated show calls.
        boolean isShow = isShow();
        super.show();
        if (!isShow) {
            PluginAnimationUtils.showPluginAnimation(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // mInflatedView exists only after inflation, so hiding an uninflated view does nothing.
        if (isInflated) {
            // Read before super.hide() so the exit animation plays only if the view was actually
            // visible.
            boolean isShow = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (isShow) {
                PluginAnimationUtils.hidePluginAnimation(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
            }
        }
    }

    @Override
    public void onDolbyInfoClick(View v) {
        presenter.onDolbyInfoClick(v);
    }
}
