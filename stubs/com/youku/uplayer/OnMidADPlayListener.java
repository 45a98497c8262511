// Stand-in for the native player SDK (uplayer): told when a mid-roll ad loads, starts and ends.
package com.youku.uplayer;

public interface OnMidADPlayListener {
    boolean onStartPlayMidAD(int adType);

    boolean onEndPlayMidAD(int adType);

    void onLoadingMidADStart();
}
