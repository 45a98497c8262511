/*
 * Opens player screens through Nav URI routing, with one exception. When the context is already a
 * PlayerDetailActivity, openVideo sends a local JUMP_TO_VIDEO broadcast instead of navigating.
 * openVipPurchase always routes to a single fixed web URI.
 */
package com.youku.pad.player.config;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.nav.Nav;

public class PlayerNavigator {

    public static void openVipPurchase(Context context) {
        // Fixed route; nothing from the caller goes into the URI.
        Nav.from(context).toUri("padplayer://web/open?isHalf=true&url=https://vip.example/buy");
    }

    public static void openVideo(Context context, String videoId, String showId, int point, boolean isFromCache) {
        boolean isInPlayerDetail = PlayerActivityChecker.isPlayerDetailActivity(context);
        if (isInPlayerDetail) {
            // Already inside the player page: switch the video via a local broadcast
            Intent intentSwitch = new Intent();
            intentSwitch.setAction("JUMP_TO_VIDEO");
            // Only videoId is sent in this branch; showId, point and isFromCache are not passed
            // on.
            intentSwitch.putExtra("action_id", videoId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentSwitch);
        } else {
            // Values are concatenated without URL-encoding. For example, vid "a1", sid "s2", point
            // 30 and false give "...?vid=a1&sid=s2&point=30&isFromCache=false", and a null showId
            // becomes the text "null".
            final String uri = "padplayer://video/video_player?vid=" + videoId + "&sid=" + showId + "&point=" + point + "&isFromCache=" + isFromCache;
            Nav.from(context).toUri(uri);
        }
    }

}
