/*
 * Reports per-segment download details to AppMonitor under module video-download and point
 * youku_download_seg_md5. SegmentStat's nine string fields map one for one onto the nine
 * registered dimension names. commitSegment registers the point on its first call, guarded by the
 * static hasRegister flag, then copies each field into a DimensionValueSet and commits it with no
 * measures.
 */
package com.youku.service.download.stats;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class DownloadMonitor {

    public static final String TAG = DownloadMonitor.class.getName();

    /**
     * Filled by the caller; every value is a string, even counts and times, matching the string
     * values set in commitSegment.
     */
    public static class SegmentStat {
        /**
         * 分片序列号
         */
        public String segIndex;

        /**
         * 视频id
         */
        public String vid;

        /**
         * 格式
         */
        public String format;

        /**
         * 是否成功
         */
        public String isSuccess;

        /**
         * 重试次数
         */
        public String repeatCount;

        /**
         * 分片id
         */
        public String segId;

        /**
         * 服务端MD5
         */
        public String serverMD5;

        /**
         * 分片url
         */
        public String segUrl;

        /**
         * 创建时间
         */
        public String createTime;
    }

    //注册监控点及其数据结构(维度和度量)，上报之前必须进行该步骤
    private static void registerDimensions() {
        //注册维度
        DimensionSet dimensionSet = DimensionSet.create();
        // These names must match the keys set in commitSegment one for one.
        String[] dimension = {"segIndex",
                "vid",
                "format",
                "isSuccess",
                "repeatCount",
                "segId",
                "serverMD5",
                "segUrl",
                "createTime"};
        for (String string : dimension) {
            dimensionSet.addDimension(string);
        }
        //注册度量
        MeasureSet measureSet = MeasureSet.create();
        // The measure set is empty: the point records only dimensions, and commitSegment likewise
        // commits an empty MeasureValueSet.
        AppMonitor.register("video-download", "youku_download_seg_md5", measureSet, dimensionSet);
    }

    //只需要注册一次
    public static volatile boolean hasRegister = false;

    /**
     * 上报分片信息
     */
    public static void commitSegment(SegmentStat segmentStat) {
        try {
            // The flag is set before registerMonitor runs, so later calls skip registration even
            // if this attempt throws.
            if (!hasRegister) {
                hasRegister = true;
                registerMonitor();
            }
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("segIndex", segmentStat.segIndex);
            dimensionValueSet.setValue("vid", segmentStat.vid);
            dimensionValueSet.setValue("format", segmentStat.format);
            dimensionValueSet.setValue("isSuccess", segmentStat.isSuccess);
            dimensionValueSet.setValue("repeatCount", segmentStat.repeatCount);
            dimensionValueSet.setValue("segId", segmentStat.segId);
            dimensionValueSet.setValue("serverMD5", segmentStat.serverMD5);
            dimensionValueSet.setValue("segUrl", segmentStat.segUrl);
            dimensionValueSet.setValue("createTime", segmentStat.createTime);
            // A null segmentStat or any library failure lands in the empty catch below, and the
            // segment is simply not reported.
            AppMonitor.Stat.commit("video-download", "youku_download_seg_md5", dimensionValueSet, MeasureValueSet.create());
        } catch (Exception e) {
        }
    }

    /**
     * 采集注册
     */
    public static void registerMonitor() {
        // Calling this directly does not set hasRegister, so commitSegment still registers again
        // on its own first call.
        registerDimensions();
    }

}
