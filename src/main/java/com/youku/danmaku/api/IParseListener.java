package com.youku.danmaku.api;

/**
 * Told when the danmaku of one minute of the video have been parsed.
 */
public interface IParseListener {

    void onParseFinished(int minute);
}
