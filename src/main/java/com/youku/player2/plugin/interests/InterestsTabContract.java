/*
 * Defines the contract between an interests tab presenter and its view. The presenter exposes the
 * player, its context, prize and night-event info, and calls for refresh, type, bubble-click and
 * fullscreen-request state. The view only receives a bubble URL.
 */
package com.youku.player2.plugin.interests;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player.module.PlayerPrizeAccessInfo;
import com.youku.player.module.PlayerPrizeListInfo;
import com.youku.player.module.PlayerTmallNightInfo;
import com.youku.playerservice.Player;

public class InterestsTabContract {

    /**
     * The presenter is generic over its view type, and the view is generic over its presenter, so
     * the two interfaces refer to each other.
     */
    interface Presenter<V extends View> extends BasePresenter<V> {

        void refreshData();

        PlayerContext getPlayerContext();

        Player getPlayer();

        void setType(int type);

        void setBubbleClick();

        boolean getIsGoFullscreenRequest();

        PlayerPrizeAccessInfo getPlayerPrizeAccessInfo();

        PlayerPrizeListInfo getPlayerPrizeListInfo();

        PlayerTmallNightInfo getPlayerTmallNightInfo();
    }

    interface View<P extends Presenter> extends BaseView<P> {

        void setBubble(String url);
    }
}
