/*
 * Declares the paired view and presenter interfaces for a danmaku activity control. The view
 * shows, hides or fades a title and builds a bubble from an XML string. The presenter handles the
 * activity button click, exposes the danmaku manager and player, and records icon and bubble
 * tracking events.
 */
package com.youku.pad.player.plugin.danmaku;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.Player;

public class DanmakuActivityViewContract {
    public interface View extends BaseView<Presenter> {
        void showTitle(int type, String message);
        void initDanmakuActivityBubble(String xml);
        void hideTitle();
        void fadeOutTitle();
        void hideTitleWithoutAnimation();
    }

    public interface Presenter extends BasePresenter {
        void doClickDanmuActivityBtn();
        DanmakuManager getDanmakuManager();
        Player getPlayer();
        void danmakuActivityIconClickTrack();
        void danmakuActivityBubbleShowTrack(int arg1, String info);
        void danmakuActivityBubbleClickTrack(int arg1);
    }
}
