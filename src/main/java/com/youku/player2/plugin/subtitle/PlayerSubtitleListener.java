package com.youku.player2.plugin.subtitle;

/**
 * Told when the subtitles of the current video are ready (or known to be absent).
 */
public interface PlayerSubtitleListener {
    void onSubtitlePrepared();
}
