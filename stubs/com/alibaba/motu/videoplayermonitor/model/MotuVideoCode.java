// Stand-in for the video player monitor SDK: the video codec, with its reported value.
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuVideoCode {
    H264(0), HEVC(1);

    private final int mValue;

    MotuVideoCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
