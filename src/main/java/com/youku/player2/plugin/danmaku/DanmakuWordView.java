/*
 * Lazily inflates the danmaku holder layout. On every global layout pass of the holder, it decides
 * whether the engine shows or hides danmaku. Danmaku are hidden and tracking ends during mid, pre
 * or after-video ads, in DLNA mode, or for a world-cup video outside full screen. Otherwise
 * tracking starts, unless the engine is paused, and danmaku are shown. The presenter must be a
 * DanmakuHolderPlugin, because setPresenter casts it to that type.
 */
package com.youku.player2.plugin.danmaku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;

public class DanmakuWordView extends LazyInflatedView implements BaseView {

  private DanmakuHolderPlugin presenter;
  public FrameLayout danmakuViewHolder;
  private boolean isLayoutPending = false;

  @Override
  public void setPresenter(BasePresenter presenter) {
    setDanmakuPresenter((DanmakuHolderPlugin) presenter);
  }

  public DanmakuWordView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
    super(context, layerManager, layerId, R.layout.one_player_view_danmu);
  }

  @Override
  protected void onInflate(View view) {
    // The inflated view starts hidden.
    view.setVisibility(View.GONE);
    danmakuViewHolder = (FrameLayout) view.findViewById(R.id.danmaku_holder);
    // The listener is added once per inflation and fires on every layout pass, so show and hide
    // are applied again each time layout changes.
    danmakuViewHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // If there is no presenter, controller or manager, or canShowDanmaku is false, the pass
        // does nothing.
        if (presenter != null &&
            presenter.danmakuManagerControl != null &&
            presenter.danmakuManagerControl.getDanmakuManager() != null &&
            PlayerSupport.canShowDanmaku(presenter.danmakuManagerControl.getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()))) {
          if ((!ModeManager.isFullScreen(presenter.getPlayerContext()) && PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).isWorldCup()) ||
              presenter.isMidAdShowing() || ModeManager.isDlna(presenter.getPlayerContext())
              || presenter.isAfterVideoShowing() || presenter.isPreVideoShowing()) {
            // Tracking calls are skipped when the player track has no track object.
            if (presenter.getPlayerContext().getPlayerTrack().getTrack() != null) {
              ((Track) presenter.getPlayerContext().getPlayerTrack().getTrack()).onDanmakuEnd();
            }

            presenter.danmakuManagerControl.getDanmakuManager().hideDanmaku();

          } else {
            // The start is tracked only while the engine is not paused. Danmaku are still shown
            // below.
            if (presenter.getPlayerContext().getPlayerTrack().getTrack() != null && !presenter.danmakuManagerControl.getDanmakuManager().isPaused()) {
              ((Track) presenter.getPlayerContext().getPlayerTrack().getTrack()).onDanmakuStart();
            }

            if (!PlayerSupport.getVideoInfoFromBus(presenter.getPlayerContext()).isWorldCup() || ModeManager.isFullScreen(presenter.getPlayerContext())) {
              presenter.danmakuManagerControl.getDanmakuManager().showDanmaku();
            }
          }
        }
      }
    });
  }

  public void setDanmakuPresenter(DanmakuHolderPlugin presenter) {
    this.presenter = presenter;
  }
}
