// Stand-in for the native player SDK (uplayer): told of a network error of the stream and of the loading that it starts.
package com.youku.uplayer;

import android.media.MediaPlayer;

public interface OnNetworkErrorListener {
    void onError(MediaPlayer mp, int what, int extra, int type, Object object);

    void onStartLoading(Object object);
}
