// Stand-in for the native player SDK (uplayer): told when a post-roll ad starts and ends.
package com.youku.uplayer;

public interface OnPostADPlayListener {
    boolean onStartPlayPostAD(int adType);

    boolean onEndPlayPostAD(int adType);
}
