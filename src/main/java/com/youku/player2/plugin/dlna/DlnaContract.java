/*
 * Pairs a DLNA casting presenter with its view. The presenter takes device selection and
 * projection, definition lists and quality switches, DRM and VIP handling, playback position
 * updates, player play and pause, and panel show and hide events.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

import java.util.List;

public interface DlnaContract {

    public interface Presenter extends BasePresenter {

        void onShowFullScreenDevList();

        void onDeviceProj(Client dev);

        void dlnaChangeQuality(int definitionIndex);

        List<String> getDefinitionList();

        boolean haveQualityStream(int i);

        int getCurrentDefinitionIndex();

        void handleDrm(Client dev);

        void handleDrmNotSupport();

        void goVipPayActivity();

        void onShowFullScreenDefinition();

        void onCurrentPositionUpdate(int position, int duration);

        void onShowDlnaPanel();

        void onHideDlnaPanel();

        void onHide();

        void onPlayerPlay();
  
        void onPlayerPause();
  
        boolean isNeedDanmaku();
    }

    /**
     * The view declares no methods of its own; it only ties BaseView to this Presenter type.
     */
    public interface View extends BaseView<Presenter> {
  
    }
}
