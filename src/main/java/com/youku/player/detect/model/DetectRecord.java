package com.youku.player.detect.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the network detection keeps of the last plays: their latest records (stalls...), newest
 * last.
 */
public class DetectRecord {
    public List<DetectRecordItem> records = new ArrayList<DetectRecordItem>();

    /** One thing that happened during a play. */
    public static class DetectRecordItem {
        public long time = System.currentTimeMillis();
    }
}
