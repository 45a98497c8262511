package com.youku.danmaku.time;

import android.text.TextUtils;

import com.youku.danmaku.model.DanmakuAdvInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

/**
 * Converts between the danmaku timeline (the "mixture" time: the video with its ads played in
 * between) and the times the server knows: a video position, or a position inside one ad.
 * An ad shown at video time advStartTime starts on the mixture timeline at advOffsetStartTime,
 * that is advStartTime plus the durations of the ads before it.
 */
public class TimeAligner {

    private final long mVideoDuration;
    private static final long PRELOAD_WINDOW = 10000L;

    private final List<DanmakuAdvInfo> mDanmakuAdvInfos = new ArrayList<>();
    private final Set<String> mPreloadedAdvIds = new HashSet<>();

    public TimeAligner(long videoDuration, List<DanmakuAdvInfo> danmakuAdvInfos) {
        mVideoDuration = videoDuration;
        if (danmakuAdvInfos != null) {
            for (DanmakuAdvInfo info : danmakuAdvInfos) {
                if (info != null) {
                    mDanmakuAdvInfos.add(info);
                }
            }
        }
        Collections.sort(mDanmakuAdvInfos, new Comparator<DanmakuAdvInfo>() {
            @Override
            public int compare(DanmakuAdvInfo lhs, DanmakuAdvInfo rhs) {
                return Long.compare(lhs.getAdvStartTime(), rhs.getAdvStartTime());
            }
        });
        long adsBefore = 0;
        for (DanmakuAdvInfo info : mDanmakuAdvInfos) {
            info.setAdvOffsetStartTime(info.getAdvStartTime() + adsBefore);
            adsBefore += info.getAdvDuration();
        }
    }

    /**
     * The ad that starts within PRELOAD_WINDOW ms after the video position, once per ad, so that
     * its danmaku can be fetched before it plays; null when none is coming.
     */
    public DanmakuAdvInfo preGetAdvList(int position) {
        for (DanmakuAdvInfo info : mDanmakuAdvInfos) {
            long until = info.getAdvStartTime() - position;
            if (until >= 0 && until <= PRELOAD_WINDOW && mPreloadedAdvIds.add(info.getAdvId())) {
                return info;
            }
        }
        return null;
    }

    public void release() {
        mDanmakuAdvInfos.clear();
        mPreloadedAdvIds.clear();
    }

    public List<DanmakuAdvInfo> getDanmakuAdvInfos() {
        return mDanmakuAdvInfos;
    }

    private DanmakuAdvInfo findAdv(String advId) {
        for (DanmakuAdvInfo info : mDanmakuAdvInfos) {
            if (advId.equals(info.getAdvId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The mixture time of a video position (advId empty) or of a position inside the ad advId;
     * -1 when the ad is unknown or the position lies outside the video or the ad.
     */
    public long alignTime(long time, String advId) {
        if (time < 0) {
            return -1;
        }
        if (!TextUtils.isEmpty(advId)) {
            DanmakuAdvInfo info = findAdv(advId);
            if (info == null || time > info.getAdvDuration()) {
                return -1;
            }
            return info.getAdvOffsetStartTime() + time;
        }
        if (mVideoDuration > 0 && time > mVideoDuration) {
            return -1;
        }
        long mixture = time;
        for (DanmakuAdvInfo info : mDanmakuAdvInfos) {
            if (info.getAdvStartTime() <= time) {
                mixture += info.getAdvDuration();
            }
        }
        return mixture;
    }

    /** Like alignTime, but a position that cannot be aligned gives 0. */
    public long getMixtureTime(long position, String advId) {
        long mixture = alignTime(position, advId);
        return mixture < 0 ? 0 : mixture;
    }

    /**
     * The server's time of a mixture time: "time" (ms, in the ad when "advid" is not empty, else
     * in the video) and "advid".
     */
    public Map<String, String> getOriginalTime(long mixtureTime) {
        Map<String, String> result = new HashMap<>();
        long adsBefore = 0;
        for (DanmakuAdvInfo info : mDanmakuAdvInfos) {
            long start = info.getAdvOffsetStartTime();
            if (mixtureTime < start) {
                break;
            }
            if (mixtureTime < start + info.getAdvDuration()) {
                result.put("time", String.valueOf(mixtureTime - start));
                result.put("advid", info.getAdvId());
                return result;
            }
            adsBefore += info.getAdvDuration();
        }
        result.put("time", String.valueOf(mixtureTime - adsBefore));
        result.put("advid", "");
        return result;
    }
}
