package com.youku.upsplayer.util;

import android.util.Log;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-theft log of the plays: each moment with the play session and video it belongs to,
 * kept in memory.
 */
public class AntiTheftUtil {
    private static final String TAG = "AntiTheftUtil";
    private static final List<String> sLog = new ArrayList<>();

    public static synchronized void reportLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, PlayInfo playInfo) {
        String entry = clientType + " " + type + " psid=" + (playInfo != null ? playInfo.psid : null)
                + " vid=" + (playInfo != null ? playInfo.vid : null);
        sLog.add(entry);
        Log.d(TAG, entry);
    }

    public static void sendLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, PlayInfo playInfo) {
        reportLog(clientType, type, playInfo);
    }

    public static void sendUtLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, PlayInfo playInfo) {
        reportLog(clientType, type, playInfo);
    }

    public static void trackUtLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, PlayInfo playInfo) {
        reportLog(clientType, type, playInfo);
    }

    public static void utLog(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, PlayInfo playInfo) {
        reportLog(clientType, type, playInfo);
    }
}
