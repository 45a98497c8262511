package com.youku.player.apiservice;

import android.view.View;

/**
 * What a content overlay on the video asks of its plugin: close it, or follow its show.
 */
public interface IFeimuSubscribe {
    void close(View view);

    void subscribe(View view, String showid);
}
