/*
 * A lazily inflated layer view that holds the frame hosting danmaku for a DanmakuHolderPlugin
 * presenter. After inflation it re-decides on each global layout pass of that frame whether
 * danmaku is shown or hidden. It also reports the start or end of danmaku to the player's track.
 * Every check reads presenter state, so until setPresenter is called each layout pass does
 * nothing.
 */
package com.youku.pad.player.plugin.danmaku;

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
import com.youku.player.PlayerConstants;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;

public class DanmakuView2 extends LazyInflatedView implements BaseView {

    private boolean layoutHandled = false;

    private DanmakuHolderPlugin danmakuPresenter;

    public DanmakuView2(Context context,
                        ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.one_player_view_danmu);
    }

    public FrameLayout danmakuViewHolder;

    @Override
    protected void onInflate(View view) {
        view.setVisibility(View.GONE);
        danmakuViewHolder = (FrameLayout) view.findViewById(R.id.danmaku_holder);

        // Because this runs on every layout pass, the show or hide decision follows size and mode
        // changes. It acts only when the presenter, its managerControl and its DanmakuManager are
        // all present and canShowDanmaku agrees.
        danmakuViewHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (danmakuPresenter != null && danmakuPresenter.managerControl != null && danmakuPresenter.managerControl.getDanmakuManager() != null)
                    if (PlayerSupport.canShowDanmaku(danmakuPresenter.managerControl.getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(danmakuPresenter.getPlayerContext()))) {
                        String logTag = PlayerConstants.LOG_TAG;
                        // Hides danmaku when any one of these holds: a World Cup video outside
                        // full screen, isMidAdShowing, DLNA mode, isAfterVideoShowing or
                        // isPreVideoShowing. The track, if any, is told the danmaku ended before
                        // it is hidden.
                        if ((!ModeManager.isFullScreen(danmakuPresenter.getPlayerContext()) &&
                                PlayerSupport.getVideoInfoFromBus(danmakuPresenter.getPlayerContext()).isWorldCup()) ||
                                danmakuPresenter.isMidAdShowing() ||
                                ModeManager.isDlna(danmakuPresenter.getPlayerContext()) || danmakuPresenter.isAfterVideoShowing() || danmakuPresenter.isPreVideoShowing()) {
                            if (danmakuPresenter.getPlayerContext().getPlayerTrack().getTrack() != null) {
                                ((Track) danmakuPresenter.getPlayerContext().getPlayerTrack().getTrack()).onDanmakuEnd();
                            }
                            String hideTag = PlayerConstants.LOG_TAG;
                            danmakuPresenter.managerControl.getDanmakuManager().hideDanmaku();
                        } else {
                            // Danmaku start is reported to the track only when the manager is not
                            // paused.
                            if (danmakuPresenter.getPlayerContext().getPlayerTrack().getTrack() != null && !danmakuPresenter.managerControl.getDanmakuManager().isPaused()) {
                                ((Track) danmakuPresenter.getPlayerContext().getPlayerTrack().getTrack()).onDanmakuStart();
                            }
                            String showTag = PlayerConstants.LOG_TAG;
                            // Mirrors the outer World Cup rule: showDanmaku runs for a video that
                            // is not World Cup, or when in full screen.
                            if (!PlayerSupport.getVideoInfoFromBus(danmakuPresenter.getPlayerContext()).isWorldCup() || ModeManager.isFullScreen(danmakuPresenter.getPlayerContext())) {
                                danmakuPresenter.managerControl.getDanmakuManager().showDanmaku();
                            }
                        }
                    }
            }
        });
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means any presenter other than a DanmakuHolderPlugin throws ClassCastException.
        this.setDanmakuViewPresenter((DanmakuHolderPlugin) presenter);
    }

    public void setDanmakuViewPresenter(DanmakuHolderPlugin danmakuPresenter) {
        this.danmakuPresenter = danmakuPresenter;
    }

}
