/*
 * Lazily inflated overlay that lists quality options through QualityAdapter and passes user
 * actions to the presenter given in setPresenter. A row tap goes adapter, then onItemClick, then
 * presenter.changeQuality(position); a Dolby info tap goes adapter, then onDolbyInfoClick, then
 * the presenter. A touch that reaches the inflated root hides the overlay and calls
 * presenter.onHide(). updateRefreshingState toggles a loading or failed cover over the list, and
 * show and hide play their animation only when visibility really changes. The presenter must be
 * set before any touch or click arrives, because every handler calls it without a null check.
 */
package com.youku.pad.player.plugin.changequality;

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
     * Created in onInflate, so it is null until the view has been inflated; callers fill its data
     * and selection from outside.
     */
    public QualityAdapter qualityAdapter;
    private RecyclerView mRecycleView;
    private RelativeLayout qualityLayout;
    private ChangeQualityContract.Presenter presenter;
    private ImageView mAdvlogo;

    private View refreshingLayout;
    private Loading refreshingLoading;
    private TextView refreshFailedTip;

    @Override
    public void setPresenter(ChangeQualityContract.Presenter basePresenter) {
        this.setChangeQualityPresenter(basePresenter);
    }

    /**
     * The three states of the refresh cover that updateRefreshingState can show.
     */
    public enum RefreshingState {
        REFRESHING, FAILED, DONE;
    }

    public ChangeQualityView(Context context, ILMLayerManager<ViewGroup> layerManager,
                             String layerId, int layoutId, ViewPlaceholder placeHolder) {
        super(context, layerManager, layerId, layoutId, placeHolder);
    }

    /**
     * Uses the built-in quality layout instead of a caller-supplied layout and placeholder.
     */
    public ChangeQualityView(Context context, ILMLayerManager<ViewGroup> layerManager,
                             String layerId) {
        super(context, layerManager, layerId, R.layout.player2_change_quality_view);
    }

    @Override
    protected void onInflate(View inflatedView) {
        //清晰度
        qualityLayout = (RelativeLayout) inflatedView.findViewById(R.id.change_quality_layout);
        mAdvlogo = (ImageView) inflatedView.findViewById(R.id.adv_quality_logo);
        mRecycleView = (RecyclerView) inflatedView.findViewById(R.id.recyclerview);

        // Touches that no child consumes end here; rows have click listeners and consume their own
        // taps, so this fires for taps outside them, and returning true consumes the touch.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View my, MotionEvent event) {
                ChangeQualityView.this.hide();
                presenter.onHide();
                return true;
            }
        });
        // A non-clickable panel does not consume touches, so taps on its background pass up to the
        // root listener and dismiss the overlay.
        qualityLayout.setClickable(false);

        // This view is wired as both the row and the Dolby info listener, so the adapter reports
        // both through it.
        qualityAdapter = new QualityAdapter(mContext);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration divider = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
        divider.setDivider(getContext().getResources().getDrawable(R.drawable.player2_func_recyclerview_divider), 1);
        mRecycleView.addItemDecoration(divider);
        mRecycleView.setAdapter(qualityAdapter);
        qualityAdapter.setOnItemClickListener(this);
        qualityAdapter.setmOnDolbyInfoClickListener(this);
        // Nested scrolling is turned off so the list does not take part in the scrolling of an
        // enclosing view.
        mRecycleView.setNestedScrollingEnabled(false);

        // findViewById returns null when an id is absent from the layout, which is why
        // updateRefreshingState checks each of these views.
        refreshingLayout = inflatedView.findViewById(R.id.refreshing_layout);
        refreshingLoading = (Loading) inflatedView.findViewById(R.id.refreshing);
        refreshFailedTip = (TextView) inflatedView.findViewById(R.id.refreshing_failed_tip);
    }

    public void setChangeQualityPresenter(ChangeQualityContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(android.view.View view, int position) {
        presenter.changeQuality(position);
    }

    /**
     * Uses mAdvlogo directly, so it must only be called after inflation.
     */
    public void setAdvLogoVisible(boolean visible) {
        if (visible) {
            mAdvlogo.setImageResource(R.drawable.player_adv_quality_select_logo);
            mAdvlogo.setScaleType(ImageView.ScaleType.FIT_END);
            mAdvlogo.setVisibility(android.view.View.VISIBLE);
        } else {
            mAdvlogo.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * DONE hides only the outer cover and leaves its children as they were; REFRESHING shows the
     * spinner and hides the tip, and FAILED shows the tip and hides the spinner. A null status
     * matches no branch and changes nothing.
     */
    public void updateRefreshingState(RefreshingState status) {
        if (status == RefreshingState.DONE) {
            if (refreshingLayout != null) {
                refreshingLayout.setVisibility(android.view.View.GONE);
            }
        } else if (status == RefreshingState.REFRESHING) {
            if (refreshingLayout != null) {
                refreshingLayout.setVisibility(android.view.View.VISIBLE);
            }
            if (refreshingLoading != null) {
                refreshingLoading.setVisibility(android.view.View.VISIBLE);
                refreshingLoading.startAnimation();
            }
            if (refreshFailedTip != null) {
                refreshFailedTip.setVisibility(android.view.View.GONE);
            }
        } else if (status == RefreshingState.FAILED) {
            if (refreshingLayout != null) {
                refreshingLayout.setVisibility(android.view.View.VISIBLE);
            }
            if (refreshingLoading != null) {
                refreshingLoading.setVisibility(android.view.View.GONE);
            }
            if (refreshFailedTip != null) {
                refreshFailedTip.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {
        // Visibility is read before super.show() changes it, so the entrance animation plays only
        // when the view was hidden before.
        boolean isShowAlready = this.isShow();
        super.show();
        if (!isShowAlready) {
            PluginAnimationUtils.showAnimation(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // Before inflation there is nothing to hide or animate.
        if (isInflated) {
            // Read before super.hide() so the exit animation plays only if the view was visible.
            boolean isShowNow = mInflatedView.getVisibility() == android.view.View.VISIBLE;
            super.hide();
            if (isShowNow) {
                PluginAnimationUtils.hideAnimation(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
            }
        }
    }

    @Override
    public void onDolbyInfoClick(android.view.View view) {

        presenter.onDolbyInfoClick(view);

    }
}
