// Stand-in for the older native player SDK (uplayer): only the listener types that its callers implement.
package com.youku.uplayer;

public class OriginalMediaPlayer {
    public interface OnADPlayListener {
        boolean onStartPlayAD();

        boolean onEndPlayAD();
    }

    public interface OnADCountListener {
        void onCountUpdate(int count);
    }

    public interface OnRealVideoStartListener {
        void onRealVideoStart();
    }

    public interface OnLodingStatusListener {
        void onStartLoading();

        void onEndLoading();
    }

    public interface OnCurrentPositionUpdateListener {
        void onCurrentPositionUpdate(int currentPosition);
    }
}
