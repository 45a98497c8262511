/*
 * Tells whether a Context is a PlayerDetailActivity; PlayerNavigator uses this to choose how to
 * open a video.
 */
package com.youku.pad.player.config;

import android.content.Context;

import com.youku.pad.player.PlayerDetailActivity;

public class PlayerActivityChecker {

    public static boolean isPlayerDetailActivity(Context context) {
        return (context instanceof PlayerDetailActivity);
    }

}
