/*
 * Pairs the write-danmaku button view, which switches its button image by screen mode, with a
 * presenter that handles the click, exposes player and context, and sets the initial visibility.
 */
package com.youku.pad.player.plugin.danmaku;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.playerservice.Player;

public class DanmakuEditWordViewContract {
    public interface View extends BaseView<Presenter> {
        void setEditWordBtnImg(boolean isFull);
    }
    public interface Presenter extends BasePresenter {
        void doClickDanmuWordBtn();
        Player getPlayer();
        PlayerContext getPlayerContext();
        void initDamakuWordViewState();
    }
}
