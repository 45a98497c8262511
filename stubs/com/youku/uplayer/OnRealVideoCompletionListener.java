// Stand-in for the native player SDK (uplayer): told when the feature (not an ad) has played to its end.
package com.youku.uplayer;

public interface OnRealVideoCompletionListener {
    void onRealVideoCompletion();
}
