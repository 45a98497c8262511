/*
 * Declares the small-screen play control contract: a presenter adding nothing to the base play
 * control presenter, and a view that adds teardown, hot point init and refresh, and delivery of
 * scenario interaction entries.
 */
package com.youku.pad.player.plugin.smallplaybottomcontroller;

import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.playerservice.Player;

import java.util.List;

/**
 * 跟小屏播放相关的控制条
 *
 */

public interface SmallScreenPlayControlContract {

    interface Presenter extends PlayControlContract.Presenter {
    }

    interface View<P extends SmallScreenPlayControlContract.Presenter> extends PlayControlContract.View<P> {

        void onActivityDestory();

        void refreshHotPoint();

        void onScenarioInteractPointListLoaded(List<QAInteractList.PosObject> list);

        void initHotPoint(Player player);

    }

}
