package com.youku.phone.detail.util;

/**
 * Checks on the detail page's cards.
 */
public class DetailHelper {
    /** Whether a card of the page belongs to the given playlist. */
    public static boolean containsVideoId(int playlistId) {
        return DetailUtil.containsVideoId(playlistId);
    }
}
