package com.youku.player.util;

import android.content.Context;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.track.DisposeStatsUtils;

/**
 * What follows once an operator ad of the player has been taken for showing.
 */
public class AdvInfoHelper {

    /** Reports the ad's start (its SUS tracking URLs). */
    public static void handleAdvInfo(Context context, AdvInfo info) {
        if (info != null) {
            DisposeStatsUtils.disposeSus(context, info, null);
        }
    }
}
