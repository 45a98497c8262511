// Stand-in for the video player monitor SDK: on-demand or live media, with its reported value.
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuMediaType {
    VOD(0), LIVE(1);

    private final int mValue;

    MotuMediaType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
