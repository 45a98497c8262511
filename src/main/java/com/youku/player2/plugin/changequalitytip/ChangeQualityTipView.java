/*
 * Lazily inflates the quality-tip layout and shows or hides it for ChangeQualityTipPlugin, which
 * hands it tasks that carry text and a click callback. mCurrentQualityTipTask marks an active
 * task: showing a new one first closes the old one, and a close is skipped when no task is set.
 * Container visibility is the showing state the plugin polls, and the disabled flag keeps new
 * tasks recorded but hidden. Separate translation methods move the tip layout or the whole view
 * when the player controls or the UI change.
 */
package com.youku.player2.plugin.changequalitytip;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player.config.PlayerConfig;
import com.youku.player.plugin.PluginFuncTip;
import com.youku.player.plugin.PluginFuncTipTaskBean;

public class ChangeQualityTipView extends LazyInflatedView implements ChangeQualityTipContract.View {
    private final static String TAG = ChangeQualityTipView.class.getSimpleName();
    private TextView mTipQualityText;
    private ImageView mTipAdvMoreClearImage;
    private ImageView mTipAdvlogo;
    private LinearLayout mTipQualityLayout;
    private View mContainerView;
    private PluginFuncTipTaskBean mCurrentQualityTipTask;
    private PluginFuncTipTaskBean.IClickCallback mClickCallbackQuality;
    private ChangeQualityTipPlugin plugin;
    /**
     * Read from a dimension resource in onInflate; onHideUi uses it as a positive offset and
     * slideOutTip as a negative one.
     */
    private float mTransYPos1;
    private float mTransYPos2 = 0;

    private boolean isDisplayDisabledQualityTip = false;

    // 是否处于隐藏UI状态
    private boolean isHideUi;

    @Override
    public void setPresenter(ChangeQualityTipContract.Presenter presenter) {

    }

    public ChangeQualityTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.yp_plugin_changequality_tip);
    }

    public ChangeQualityTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int resId, ViewPlaceholder relativeAnchor) {
        super(context, layerManager, layerId, resId, relativeAnchor);
    }

    public void setPlugin(ChangeQualityTipPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void onInflate(View inflatedView) {
        mContainerView = inflatedView;
        mTipQualityText = (TextView) mContainerView.findViewById(R.id.functip_quality_text);
        mTipAdvMoreClearImage = (ImageView) mContainerView.findViewById(R.id.adv_quality_more_clear_image);
        mTipAdvlogo = (ImageView) mContainerView.findViewById(R.id.adv_quality_logo);
        mTipQualityLayout = (LinearLayout) mContainerView.findViewById(R.id.content_layout_quality);
        // The layout starts invisible until showQualityTip makes it visible.
        mTipQualityLayout.setVisibility(View.INVISIBLE);
        Resources resources = inflatedView.getContext().getResources();
        mTransYPos1 = resources.getDimension(R.dimen.yp_player_weibo_top_more_wrapper_width);
        mTipQualityLayout.getLayoutParams();

        // The text, ad logo and clear image all forward taps to the callback stored by
        // setShowParams. The field is read at tap time, so taps follow the latest task.
        View.OnClickListener clickToAdvPlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "click tip ok:cb=" + mClickCallbackQuality;
                if (null != mClickCallbackQuality) {
                    mClickCallbackQuality.doClickTextAndArrow();
                }
            }
        };
        mTipAdvMoreClearImage.setOnClickListener(clickToAdvPlay);
        mTipAdvlogo.setOnClickListener(clickToAdvPlay);
        mTipQualityText.setOnClickListener(clickToAdvPlay);
    }

    @Override
    public void disableQualityTip() {
        // Before inflation only the flag and the task are reset; after it, both views are hidden.
        // Clearing the task sends the next show down the direct path.
        isDisplayDisabledQualityTip = true;
        if (mTipQualityLayout != null) {
            mTipQualityLayout.setVisibility(View.INVISIBLE);
            mContainerView.setVisibility(View.GONE);
        }
        mCurrentQualityTipTask = null;
    }

    @Override
    public void enableQualityTip() {
        // Only clears the flag; a task shown while disabled stays hidden until a task is shown
        // again.
        isDisplayDisabledQualityTip = false;
    }

    @Override
    public boolean isShowing() {
        // False before inflation; closeQualityTip and disableQualityTip make it false by setting
        // the container GONE.
        return mContainerView != null && mContainerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showQualityTipTask(final PluginFuncTipTaskBean bean) {
        // With no active task the tip shows directly. Otherwise the old tip is hidden first, and
        // the listener, which closeQualityTip calls synchronously, shows the new one.
        if (null == mCurrentQualityTipTask) {
            mCurrentQualityTipTask = bean;
            showQualityTip(bean);
        } else {
            closeQualityTip(new PluginFuncTip.IDoAfterCloseAnim() {
                @Override
                public void doAfterCloseAnim() {
                    mCurrentQualityTipTask = bean;
                    showQualityTip(bean);
                }
            });
        }
    }

    @Override
    public void closeQualityTipTask() {
        // Does nothing when no task is active. A task is set only on paths that go on to
        // showQualityTip, which inflates, so the views exist here.
        if (null != mCurrentQualityTipTask) {
            mCurrentQualityTipTask = null;
            closeQualityTip(null);
        }
    }

    private void showQualityTip(PluginFuncTipTaskBean bean) {
        // Text and callback are set even while disabled, but then the views stay hidden and
        // isShowing stays false.
        if (!isInflated) {
            inflate();
        }
        setShowParams(bean);
        if (!isDisplayDisabledQualityTip) {
            mContainerView.setVisibility(View.VISIBLE);
            mTipQualityLayout.setVisibility(View.VISIBLE);
            // Uses the same canShowAd and resetCounter() == 1 test that the plugin uses for its ad
            // text prefix.
            if (plugin.canShowAd() && PlayerConfig.getInstance().resetCounter() == 1) {
                mTipAdvlogo.setImageResource(R.drawable.player_adv_quality_tip_logo);
                mTipAdvlogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mTipAdvlogo.setVisibility(View.VISIBLE);
            } else {
                mTipAdvlogo.setVisibility(View.GONE);
            }
        }
    }

    private void closeQualityTip(PluginFuncTip.IDoAfterCloseAnim listener) {
        String message = "closeQualityTip listener=" + listener;
        // Hides both views immediately, then runs the listener on the same thread.
        mTipQualityLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
        if (null != listener) {
            listener.doAfterCloseAnim();
        }
    }


    private void setShowParams(PluginFuncTipTaskBean bean) {
        mTipQualityText.setText(bean.tipText);
        mClickCallbackQuality = bean.clickCallback;
    }

    @Override
    public void onShowUi() {
        // Guarded because it can run before inflation; clearAnimation stops any running animation
        // before the new translation starts.
        if (mTipQualityLayout != null) {
            mTipQualityLayout.clearAnimation();
            PluginAnimationUtils.animateTranslationY(mTipQualityLayout, mTransYPos2);
        }
        isHideUi = false;
    }

    @Override
    public void onHideUi() {
        if (mTipQualityLayout != null) {
            mTipQualityLayout.clearAnimation();
            PluginAnimationUtils.animateTranslationY(mTipQualityLayout, mTransYPos1);
        }
        isHideUi = true;
    }

    public void slideOutTip() {
        // Moves the whole inflated view, not only the tip layout, up by mTransYPos1; before
        // inflation nothing happens.
        if (isInflated()) {
            PluginAnimationUtils.animateTranslationY(getInflatedView(), -mTransYPos1);
        }

    }

    public void slideInTip() {
        if (isInflated()) {
            PluginAnimationUtils.animateTranslationY(getInflatedView(), mTransYPos2);
        }
    }
}
