// Stand-in for the native player SDK (uplayer): told when the player starts preparing a source.
package com.youku.uplayer;

public interface OnPreparingListener {
    void onPreparing();
}
