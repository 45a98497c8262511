// Stand-in for the native player SDK (uplayer): told when the feature (not an ad) shows its first frame.
package com.youku.uplayer;

public interface OnRealVideoStartListener {
    void onRealVideoStart();
}
