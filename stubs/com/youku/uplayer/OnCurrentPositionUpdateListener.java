// Stand-in for the native player SDK (uplayer): told the play position as it advances (milliseconds).
package com.youku.uplayer;

public interface OnCurrentPositionUpdateListener {
    void onCurrentPositionUpdate(int position, int duration);
}
