package com.youku.oneplayer.api;

import com.youku.oneplayer.PlayerContext;

/**
 * An activity that hands its lifecycle on to the player contexts registered with it.
 */
public interface IPlayerContextRegister {
    void addPlayerContext(PlayerContext context);

    void removePlayerContext(PlayerContext context);
}
