// Stand-in for the native player SDK (uplayer): the player's info events (what, two arguments, extra data, time).
package com.youku.uplayer;

public interface OnInfoListener {
    void onInfo(int what, int arg1, int arg2, Object extra, long infoTime);
}
