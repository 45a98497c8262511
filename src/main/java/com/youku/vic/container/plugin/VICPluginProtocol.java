/*
 * Declares what every plugin provides: load, show, hide and an animated unload, positioning
 * against a target view, adding views to the container, binding a script stage and reacting to
 * user actions.
 */
package com.youku.vic.container.plugin;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.youku.vic.modules.ui.animations.VICAnimListener;
import com.youku.vic.modules.ui.views.common.VICPercentLayoutParams;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;
import com.youku.vic.network.vo.VICResourcePositionVO;

public interface VICPluginProtocol {

    void load();

    void hide();

    void show();

    /**
     * VICPluginManager detaches the plugin's layer view only from the listener's onAnimEnd, so the
     * view stays attached until it is called.
     */
    void unload(VICAnimListener animListener);


    Rect transformPosBindView(View targetView, VICResourcePositionVO resourcePositionVO, boolean needDiagonal);


    void addContainerView(View pluginView, ViewGroup.LayoutParams params);
    void addContainerView(View pluginView, VICPercentLayoutParams params);


    void onBindPlugin(VICInteractionScriptStageVO scriptStageVO);




    void doActionResource(View pluginView);


    void doJumpToNative(View pluginView);

    void doActivateStage(View pluginView);

    void openPlayerHalfPage(View pluginView);
}
