package com.youku.player2.account;

import com.youku.player2.data.PlayerData;

/**
 * Per-user play states of the player: whether playback was put to sleep (auto sleep), and for which
 * video.
 */
public class AccountHelper {

    private static boolean sSleeping;
    private static String sSleepVid;

    public static void setSleepState(boolean sleeping, PlayerData playerData) {
        sSleeping = sleeping;
        sSleepVid = playerData != null && playerData.getSdkVideoInfo() != null
                ? playerData.getSdkVideoInfo().getVid() : null;
    }

    public static boolean isSleeping() {
        return sSleeping;
    }

    public static String getSleepVid() {
        return sSleepVid;
    }
}
