/*
 * Collects detail-page startup timing data in static enum-keyed maps. When the class loads, the
 * static initializer sets the dimension values: an on-create flag, the device score from
 * OnLineMonitor, and a tier label bucketed from that score. It also links each parse cost and
 * delay measure to the boot moment it is taken against. recordBootMoment stamps a moment with
 * SystemClock.elapsedRealtime the first time it is called for that moment, so later calls keep the
 * first timestamp. The three enums carry the short string labels that name moments, dimensions and
 * measures.
 */
package com.youku.phone.detail;

import android.os.SystemClock;

import com.taobao.onlinemonitor.OnLineMonitor;
import com.youku.util.Logger;

import java.util.EnumMap;

public class PerformanceMonitor {

    /**
     * Timestamp in elapsed-realtime milliseconds for each moment recorded so far; a moment absent
     * from the map has not been reached yet.
     */
    private static EnumMap<BootMoment, Long> bootMomentTimes;
    /**
     * Text value of each dimension set so far; the device score is stored as its decimal text, so
     * every value here is a string.
     */
    private static EnumMap<BootDimension, String> bootDimensions;
    /**
     * Links a measure to the moment it is taken at; for each of the four parse kinds, the COST
     * measure and its DELAYED measure share one moment.
     */
    private static EnumMap<BootMeasure, BootMoment> measureMoments;
    static {
        // 性能数据收集
        bootMomentTimes = new EnumMap<BootMoment, Long>(BootMoment.class);
        bootDimensions = new EnumMap<BootDimension, String>(BootDimension.class);
        bootDimensions.put(BootDimension.ON_CREATE, "1");

        // Read once when the class loads, so the score and the tier derived from it stay fixed for
        // the rest of the process.
        int score = OnLineMonitor.getInstance().getDeviceScore();
        bootDimensions.put(BootDimension.DEVICE_SCORE, Integer.toString(score));

        // Buckets are checked from the top down and each lower bound is inclusive: a score of 85
        // gets "90-85", 84 gets "85-75", and anything under 60, negatives included, gets "60-0".
        if (score >= 90) {
            bootDimensions.put(BootDimension.DEVICE_TIER, "100-90");
        } else if (score >= 85) {
            bootDimensions.put(BootDimension.DEVICE_TIER, "90-85");
        } else if (score >= 75) {
            bootDimensions.put(BootDimension.DEVICE_TIER, "85-75");
        } else if (score >= 60) {
            bootDimensions.put(BootDimension.DEVICE_TIER, "75-60");
        } else {
            bootDimensions.put(BootDimension.DEVICE_TIER, "60-0");
        }

        measureMoments = new EnumMap<BootMeasure, BootMoment>(BootMeasure.class);
        measureMoments.put(BootMeasure.PARSE_NORMAL_COST, BootMoment.PARSED_NORMAL_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_NORMAL_DELAYED, BootMoment.PARSED_NORMAL_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_LIVE_SUBSCRIBE_COST, BootMoment.PARSED_LIVE_SUBSCRIBE_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_LIVE_SUBSCRIBE_DELAYED, BootMoment.PARSED_LIVE_SUBSCRIBE_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_SERIES_CARD_COST, BootMoment.PARSED_SERIES_CARD_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_SERIES_CARD_DELAYED, BootMoment.PARSED_SERIES_CARD_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_SEED_COST, BootMoment.PARSED_FEED_SEC_REQUEST);
        measureMoments.put(BootMeasure.PARSE_SEED_DELAYED, BootMoment.PARSED_FEED_SEC_REQUEST);
    }

    /**
     * Stores the first time a moment is reached; the containsKey check before the put means a
     * repeat call for the same moment never moves its timestamp.
     */
    public static void recordBootMoment(final BootMoment moment) {
        // 不允许重复记录
        if (!bootMomentTimes.containsKey(moment)) {
            // elapsedRealtime keeps counting through deep sleep and does not jump when the wall
            // clock is changed, so the difference between two recorded moments stays valid.
            final Long now = SystemClock.elapsedRealtime();
            bootMomentTimes.put(moment, now);

            if (Logger.DEBUG) {
                final String msg = "recordBootTimeMoment() - " + moment + " @ " + now;
            }
        } else {
            if (Logger.DEBUG) {
                final String msg = "recordBootTimeMoment() - has recorded moment:" + moment;
            }
        }
    }

    /**
     * Points in the detail-page startup sequence; toString and getName both return the short
     * snake-case label given to each constant, not the constant's own name.
     */
    public enum BootMoment implements NamedType {
        BOOT_BEGIN("on_create_beg"),    // 启动,onCreate

        ON_RESUME_END("on_resume_end"), // 界面显示,onResume
        LOAD_PLUGINS_BEGIN("load_plugins_beg"),
        LOAD_PLUGINS_END("load_plugins_end"),
        REQUESTING_DETAIL_LAYOUT("requesting_layout"),
        GOT_DETAIL_LAYOUT("got_layout"),
        PARSED_DETAIL_LAYOUT("parsed_layout"),

        DRAW_CARD_LAYOUT_BEGIN("draw_card_layout_beg"),
        DRAW_CARD_LAYOUT_END("draw_card_layout_end"),
        PARSED_NORMAL_SEC_REQUEST("parsed_normal"),
        PARSED_LIVE_SUBSCRIBE_SEC_REQUEST("parsed_lives"),
        PARSED_SERIES_CARD_SEC_REQUEST("parsed_series"),
        PARSED_FEED_SEC_REQUEST("parsed_feed"),
        DRAW_SERIES_CARD_BEGIN("draw_series_card_beg"),
        DRAW_SERIES_CARD_END("draw_series_card_end");


        private String name;

        BootMoment(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Labels for the values that describe a run; the static initializer fills ON_CREATE,
     * DEVICE_SCORE and DEVICE_TIER, and the rest get no value in this file.
     */
    public enum BootDimension implements NamedType {
        DEVICE_TIER("device_tier"),
        DEVICE_SCORE("device_score"),

        ON_CREATE("on_create"),
        PRE_LOAD_DONE("pre_load_done"),
        PLACE_HOLDER_ENABLED("place_holder_enabled"),
        AUTO_PLAY("auto_play"), //标识是否自动播放
        FROM("from");


        private String name;

        BootDimension(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String getName() {
            return name;
        }
    }


    /**
     * Private names for duration metrics: a COST/DELAYED pair per stage, two GAP entries, and
     * single plugin-loading and lifecycle costs; only the eight parse measures have a moment in
     * measureMoments.
     */
    private enum BootMeasure implements NamedType {
        REQUESTING_DETAIL_LAYOUT_DELAYED("requesting_detail_layout_delayed"),

        GET_DETAIL_LAYOUT_COST("get_detail_layout_cost"),
        GET_DETAIL_LAYOUT_DELAYED("get_detail_layout_delayed"),

        PARSE_DETAIL_LAYOUT_COST("parse_detail_layout_cost"),
        PARSE_DETAIL_LAYOUT_DELAYED("parse_detail_layout_delayed"),

        PARSE_NORMAL_COST("parse_normal_cost"),
        PARSE_NORMAL_DELAYED("parse_normal_delayed"),

        PARSE_LIVE_SUBSCRIBE_COST("parse_live_subscribe_cost"),
        PARSE_LIVE_SUBSCRIBE_DELAYED("parse_live_subscribe_delayed"),

        PARSE_SERIES_CARD_COST("parse_series_card_cost"),
        PARSE_SERIES_CARD_DELAYED("parse_series_card_delayed"),

        PARSE_SEED_COST("parse_seed_cost"),
        PARSE_SEED_DELAYED("parse_seed_delayed"),

        DRAW_CARD_LAYOUT_COST("draw_card_layout_cost"),
        DRAW_CARD_LAYOUT_DELAYED("draw_card_layout_delayed"),

        DRAW_SERIES_CARD_COST("draw_series_card_cost"),
        DRAW_SERIES_CARD_DELAYED("draw_series_card_delayed"),

        LIFECYCLE_DRAW_CARD_LAYOUT_GAP("lifecycle_draw_card_layout_gap"),

        DRAW_CARD_LAYOUT_SERIES_CARD_GAP("draw_card_layout_series_card_gap"),


        LOAD_PLUGINS_COST("load_plugins_cost"),

        LIFE_CYCLE_COST("lifecycle_cost");

        private String name;

        BootMeasure(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * Common accessor for the label each enum constant carries, so the three enums can be handled
     * alike.
     */
    private interface NamedType {

        public String getName();
    }

}
