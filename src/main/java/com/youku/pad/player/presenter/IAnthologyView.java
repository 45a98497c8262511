/*
 * Receives the outcome of loading anthology stages, on the main thread.
 */
package com.youku.pad.player.presenter;

import com.youku.pad.player.model.VideoIdentity;

import java.util.List;

public interface IAnthologyView {

    void onSuccess(List<VideoIdentity> stages);

    void onError();
}
