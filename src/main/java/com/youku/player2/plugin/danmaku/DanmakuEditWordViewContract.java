/*
 * Contract between the danmaku edit-word view and its presenter. The view reports button clicks
 * through doClickDanmuWordBtn, and the presenter can set the button image through
 * setEditWordBtnImg and exposes the player and the player context.
 */
package com.youku.player2.plugin.danmaku;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.Player;

public class DanmakuEditWordViewContract {

    public interface Presenter extends BasePresenter {

        Player getPlayer();

        void doClickDanmuWordBtn();

        void initDamakuWordViewState();

        PlayerContext getPlayerContext();
    }

    public interface View extends BaseView<Presenter> {
        void setEditWordBtnImg(boolean isSupportLike);
    }
}
