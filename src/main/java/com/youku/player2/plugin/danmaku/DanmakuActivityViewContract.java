/*
 * Pairs the danmaku activity bubble view with its presenter. The view forwards clicks and show and
 * click tracking to the Presenter. The Presenter drives the bubble through the View's show, hide
 * and fade calls and exposes the player and the DanmakuManager.
 */
package com.youku.player2.plugin.danmaku;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.Player;

public class DanmakuActivityViewContract {

    public interface Presenter extends BasePresenter{

        Player getPlayer();

        void danmakuActivityBubbleShowTrack(int type, String title);

        void danmakuActivityBubbleClickTrack(int type);

        void danmakuActivityIconClickTrack();

        DanmakuManager getDanmakuManager();

        void doClickDanmuActivityBtn();
    }

    public interface View extends BaseView<Presenter> {

        void initDanmakuActivityBubble(String initString);

        void showTitle(int type, String title);

        void hideTitle();

        void hideTitleWithoutAnimation();

        void fadeOutTitle();
    }
}
