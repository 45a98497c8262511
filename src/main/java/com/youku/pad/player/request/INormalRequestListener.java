/*
 * Receives a parsed anthology list, possibly empty, or the request error.
 */
package com.youku.pad.player.request;

import com.youku.pad.player.model.VideoIdentity;

import java.util.List;

public interface INormalRequestListener {

    void onSuccess(List<VideoIdentity> list);

    void onError(Throwable e);
}
