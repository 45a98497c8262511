package com.youku.player.util;

import java.util.UUID;

/**
 * The id of this run of the app, sent with the player's requests and logs.
 */
public class SessionInfo {
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");
}
