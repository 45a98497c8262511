// Stand-in for the native player SDK (uplayer): makes a player instance (here the clock-driven stand-in player).
package com.youku.uplayer;

public class MediaplayerProxyCreater {

    public static MediaPlayerProxy createMediaplayerProxy() {
        return new MediaPlayerProxy();
    }
}
