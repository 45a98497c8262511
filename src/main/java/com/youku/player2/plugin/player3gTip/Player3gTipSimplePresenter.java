/*
 * Lighter variant of the 3G/4G tip plugin: it wires Player3gManager into the player the same way
 * Player3gTipPresenter does, under the same service name, but uses the simple view.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipContractBase;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipPlugin;

public class Player3gTipSimplePresenter extends Player3gTipPlugin implements Player3gTipContractBase.Presenter {

    private Player3gManager player3gManager;

    @Override
    protected Player3gTipContractBase.View createView(PlayerContext playerContext) {
        return createSimpleView(playerContext);
    }

    public Player3gTipSimplePresenter(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        ((Player3gTipSimpleView)view).setOnInflateListener(this);
        if (mPlayer != null) {
            player3gManager = new Player3gManager(playerContext);
            playerContext.setServices("player_3g_manager", player3gManager);
            mPlayer.addStartInterceptor(player3gManager);
        }
    }

    protected Player3gTipSimpleView createSimpleView(PlayerContext playerContext) {
        return new Player3gTipSimpleView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId);
    }

    @Override
    protected void changeQuality(int selectQuality) {
        player3gManager.changeQuality(selectQuality);
    }

    @Override
    protected void showPlayTip() {
        // Shows only the base tip; unlike Player3gTipPresenter, it does no cover handling, quality
        // recommendation or operator ad.
        super.showPlayTip();
    }
}
