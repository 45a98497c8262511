/*
 * Copies parsed download permissions onto series items by matching video ids, over a position
 * range of the list. Each item that finds a match is marked with isDownloadFlagAssigned, the
 * marker the download-page scroll listener reads to decide which pages still need a request.
 */
package com.youku.series.util;

import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.ArrayList;

public class SeriesUtils {

    public static void applyFlags(ArrayList<SeriesVideo> videoList,
            ArrayList<SeriesVideo.SeriesVideoPermission> flagList, int startPos, int endPos) {
        int size = videoList.size();
        // startPos is clamped into 0..size-1 and endPos is capped at size-1, so an endPos below
        // startPos runs no iterations; example: size 50 with range 40..139 updates 40..49, and an
        // empty list ends in an index exception that is caught and logged.
        if (startPos < 0) {
            startPos = 0;
        } else if (startPos >= size) {
            startPos = size - 1;
        } 
        endPos = (endPos >= size) ? (size - 1) : endPos;
        
        int i = startPos;
        try {
            for (; i <= endPos; i++) {
                SeriesVideo video = videoList.get(i);
                applyFlagToVideo(video, flagList);
            }
        } catch (Exception e) {
            Logger2.e("SeriesUtils", e);
        }
    }

    private static void applyFlagToVideo(SeriesVideo video,
            ArrayList<SeriesVideo.SeriesVideoPermission> flagList) {
        // Linear search per item in which the first permission with an equal vid wins, and
        // TextUtils.equals treats two nulls as equal; an item without a match keeps its old
        // values.
        for (SeriesVideo.SeriesVideoPermission permission : flagList) {
            if (TextUtils.equals(permission.vid, video.videoId)) {
                video.newLimit = permission.limit;
                video.vipDownloadFlag = permission.vipDownloadFlag;
                video.description = permission.description;
                video.privateDownloadFlag = permission.privateDownloadFlag;
                video.passwordDownloadFlag = permission.passwordDownloadFlag;

                video.subScribeDownloadFlag = permission.subScribeDownloadFlag;

                video.vipMark = permission.vipMark;
                video.vid = permission.vid;
                video.videoId = permission.vid;
                video.isDownloadFlagAssigned = true;
                break;
            }
        }
    }
}
