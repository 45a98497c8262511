/*
 * Callbacks for a feed ad video's playback lifecycle; each passes the video id, except
 * onVideoError, which passes a URL and two error ints.
 */
package com.youku.lorravio.feedsad.interfaces;

public interface IFeedAdVideoListener {

    void onVideoStarted(String vid);

    void onVideoResumed(String vid);

    void onVideoPaused(String vid);

    void onVideoRestarted(String vid);

    void onVideoCompleted(String vid);

    void onVideoError(String url, int what, int extra);

    void onVideoPositionChanged(String vid, int position);

    void onVideoFullScreenEntered(String vid);

    void onVideoFullScreenExit(String vid);

    void onVideoPrepared(String vid);
}
