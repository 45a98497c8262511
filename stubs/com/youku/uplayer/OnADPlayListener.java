// Stand-in for the native player SDK (uplayer): told when a pre-roll ad starts and ends.
package com.youku.uplayer;

public interface OnADPlayListener {
    boolean onStartPlayAD(int adType);

    boolean onEndPlayAD(int adType);
}
