package com.youku.upsplayer.module;

/**
 * The moments of a play that the anti-theft log records.
 */
public enum AntiTheftChainUtLogType {
    VODSTART,
    CKEYERROR,
    ADSTART,
    ADEND
}
