package com.youku.statistics.hvt;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the play's measurement reports in memory, in order: "stage,vid,value".
 */
public class HvtTrack implements IHvtTrack {
    private final List<String> mReports = new ArrayList<String>();

    @Override
    public synchronized void send(int stage, String vid, String value) {
        mReports.add(stage + "," + vid + "," + value);
    }

    public synchronized List<String> getReports() {
        return new ArrayList<String>(mReports);
    }
}
