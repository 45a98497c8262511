// Stand-in for the native player SDK (uplayer): told how a video combination proceeds.
package com.youku.uplayer;

public interface OnCombineVideoListener {
    void onCombineProgress(int percent);

    void onCombineVideoFinish();

    void onCombineError(int errorCode);
}
