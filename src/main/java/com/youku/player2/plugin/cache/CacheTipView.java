/*
 * Lazily inflated view for the cache tip. On inflate it sets a fixed HTML prompt with a
 * highlighted call to action. It wires the text to the presenter's click handler and the close
 * icon to hiding the tip. show() checks the presenter's canTipShow before inflating or revealing
 * anything. enableTip and disableTip switch the inner layout between visible and invisible, while
 * onShowUi and onHideUi slide it vertically between two offsets.
 */
package com.youku.player2.plugin.cache;

import android.content.Context;
import android.text.Html;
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
import com.youku.player.plugin.PluginFuncTip;

public class CacheTipView extends LazyInflatedView implements CacheTipContract.View {

  private static final String TAG = CacheTipView.class.getSimpleName();
  private TextView mTipCacheText;
  private ImageView mTipCacheCloseBtn;
  private View mContainerView;
  /**
   * onHideUi slides to this offset, which is read from a dimension resource at inflate time.
   * onShowUi slides back to mTransYPos2, which is 0.
   */
  private float mTransYPos1;
  private float mTransYPos2 = 0;
  private boolean isDisplayDisabledQualityTip = false;
  private LinearLayout mTipCacheLayout;
  private boolean isHideUi;

  private CacheTipContract.Presenter presenter;

  public CacheTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
    super(context, layerManager, layerId, R.layout.player_func_tip_cache_tip);
  }

  public CacheTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId, ViewPlaceholder placeholder) {
    super(context, layerManager, layerId, layoutId, placeholder);
  }

  /**
   * Bind the presenter before show() is called, because show dereferences it without a null check.
   */
  @Override
  public void setPresenter(CacheTipContract.Presenter presenter) {
    bindPresenter(presenter);
  }

  public void bindPresenter(CacheTipContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected void onInflate(View inflatedView) {
    this.mContainerView = inflatedView;
    mTransYPos1 = inflatedView.getContext().getResources().getDimension(R.dimen.yp_player_weibo_top_more_wrapper_width);
    mTipCacheText = (TextView) mContainerView.findViewById(R.id.cachetip_text);

    // Html.fromHtml turns the br tags into line breaks and the font tag into a blue span, so the
    // action phrase sits on its own line.
    String s = "<br><font color=#2692ff>立即预约</font><br>";
    mTipCacheText.setText(Html.fromHtml("远离剧透，视频更新后自动缓存 " + s));

    mTipCacheCloseBtn = (ImageView) mContainerView.findViewById(R.id.cachetip_close);
    mTipCacheLayout = (LinearLayout) mContainerView.findViewById(R.id.cache_tip_layout);

    mTipCacheCloseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeCacheTip(null);
      }
    });

    mTipCacheText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is forwarded to the presenter when one is bound, and the tip closes either
        // way.
        if (presenter != null) {
          presenter.onClickTip();
        }
        closeCacheTip(null);
      }
    });
  }

  @Override
  public void disableTip() {
    // Hides the layout but keeps its space, and drops any pending tip task. enableTip restores the
    // layout's visibility.
    isDisplayDisabledQualityTip = true;
    // The layout is null until inflation, so disabling before the first show only sets the flag.
    if (mTipCacheLayout != null) {
      mTipCacheLayout.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void enableTip() {
    isDisplayDisabledQualityTip = false;
    // Only an INVISIBLE layout is restored. A layout set to GONE by closeCacheTip is left as it
    // is.
    if (mTipCacheLayout != null && mTipCacheLayout.getVisibility() == View.INVISIBLE) {
      mTipCacheLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean isShowing() {
    // isShown also requires every ancestor to be visible, so this returns false while any parent
    // is hidden or the view is not attached.
    return mContainerView != null && mContainerView.isShown();
  }

  @Override
  public void closeTipTask() {
    // Closes only when the tip is showing.
    if (isShowing()) {
      closeCacheTip(null);
    }
  }

  private void closeCacheTip(PluginFuncTip.IDoAfterCloseAnim listener) {
    StringBuilder sb = new StringBuilder();
    sb.append("closeQualityTip listener=").append(listener);

    // Both the inner layout and the container are set to GONE. Every caller in this class passes
    // null, so no after-close callback runs from here.
    mTipCacheLayout.setVisibility(View.GONE);
    mContainerView.setVisibility(View.GONE);
    if (null != listener) {
      listener.doAfterCloseAnim();
    }
  }

  @Override
  public void show() {
    // canTipShow is checked again, so a direct call still honours the presenter's conditions.
    // Inflation happens only on the first call that passes.
    if (presenter.canTipShow()) {
      if (!isInflated) {
        inflate();
      }
      if (!mInflatedView.isShown()) {
        mInflatedView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onShowUi() {
    if (mTipCacheLayout != null) {
      // Stops any running slide before starting the new one toward offset 0.
      mTipCacheLayout.clearAnimation();
      PluginAnimationUtils.animateTranslationY(mTipCacheLayout, mTransYPos2);
    }
    isHideUi = false;
  }

  @Override
  public void onHideUi() {
    if (mTipCacheLayout != null) {
      // Stops any running slide before moving the layout down to the resource offset.
      mTipCacheLayout.clearAnimation();
      PluginAnimationUtils.animateTranslationY(mTipCacheLayout, mTransYPos1);
    }
    isHideUi = true;

  }
}
