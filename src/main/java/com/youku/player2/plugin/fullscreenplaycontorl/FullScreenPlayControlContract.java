/*
 * Contract between the full-screen play control view and its presenter, extending the basic play
 * control contract with view callbacks for activity teardown, loaded interaction points and hot
 * point setup and refresh; the presenter adds no methods.
 */
package com.youku.player2.plugin.fullscreenplaycontorl;

import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.playerservice.Player;

import java.util.List;

public interface FullScreenPlayControlContract {

    public interface View<P extends Presenter> extends PlayControlContract.View<P> {

        void onActivityDestory();

        void onScenarioInteractPointListLoaded(List<QAInteractList.PosObject> posObjectList);

        void initHotPoint(Player player);

        void refreshHotPoint();
    }

    public interface Presenter extends PlayControlContract.Presenter {

    }
}
