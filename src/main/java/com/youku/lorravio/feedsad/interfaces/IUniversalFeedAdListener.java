/*
 * Click callbacks for a feed ad, each keyed by video id.
 */
package com.youku.lorravio.feedsad.interfaces;

public interface IUniversalFeedAdListener {

    void onDetailCloseClicked(String vid);

    void onFeedbackClicked(String vid);

    void onAdClicked(String vid);
}
