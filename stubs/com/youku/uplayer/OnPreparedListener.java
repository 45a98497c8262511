// Stand-in for the native player: its "prepared" callback, which hands back the player proxy.
package com.youku.uplayer;

public interface OnPreparedListener {
    void onPrepared(MediaPlayerProxy mp);
}
