/*
 * Pairs the play-control presenter and view contracts for the full-screen bottom controller. The
 * view adds hot-point setup and refresh, an activity-destroy hook and a callback for loaded
 * scenario interaction points.
 */
package com.youku.pad.player.plugin.fullplaybottomcontroller;

import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.player2.plugin.playcontrol.PlayControlContract;
import com.youku.playerservice.Player;

import java.util.List;

public interface FullScreenPlayControlContract{
	public interface Presenter extends PlayControlContract.Presenter{

	}

	public interface View<P extends Presenter> extends PlayControlContract.View<P>{

		void initHotPoint(Player mPlayer);
		void refreshHotPoint();
		void onActivityDestory();
		void onScenarioInteractPointListLoaded(List<QAInteractList.PosObject> points);

	}


}
