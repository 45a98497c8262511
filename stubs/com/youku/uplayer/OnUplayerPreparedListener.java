// Stand-in for the native player SDK (uplayer): told when the native player has prepared its source.
package com.youku.uplayer;

public interface OnUplayerPreparedListener {
    void OnUplayerPrepared();
}
