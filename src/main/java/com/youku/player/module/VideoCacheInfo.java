package com.youku.player.module;

import com.youku.player.goplay.Point;
import com.youku.service.download.DownloadInfo;
import com.youku.upsplayer.module.VideoInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A downloaded video as the player plays it from the device: where its files are, its title,
 * show, episode, length, language and quality, its ads and ad points, the play info it was
 * downloaded with, and how far each segment has come.
 */
public class VideoCacheInfo {
    public String title;
    public String showid;
    public String savePath;
    /** The id of the video that follows this one. */
    public String nextVid;
    public String picUrl;
    public String language;
    public int seconds;
    public int show_videoseq;
    public int quality;
    public int advance_cache;
    public boolean isHaveWaterMark;
    public boolean isVerticalVideo;
    public boolean panorama;
    public JSONObject ad;
    public VideoInfo videoinfo;
    public ArrayList<DownloadInfo.SegmentInfo> segInfos = new ArrayList<DownloadInfo.SegmentInfo>();
    private ArrayList<Point> adPoints = new ArrayList<Point>();

    public ArrayList<Point> getAdPoints() {
        return adPoints;
    }

    public void setAdPoints(ArrayList<Point> adPoints) {
        this.adPoints = adPoints;
    }

    /** Each segment's state: 1 when it is on the device, 0 while it still downloads. */
    public int[] getSegState() {
        int[] states = new int[segInfos.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = segInfos.get(i).isComplete() ? 1 : 0;
        }
        return states;
    }

    public boolean isSegsDownloading() {
        for (DownloadInfo.SegmentInfo seg : segInfos) {
            if (!seg.isComplete()) {
                return true;
            }
        }
        return false;
    }

    /** The ms that can be played: the length of the segments that are on the device, in order. */
    public int getDownloadedDuration() {
        int seconds = 0;
        for (DownloadInfo.SegmentInfo seg : segInfos) {
            if (!seg.isComplete()) {
                break;
            }
            seconds += seg.seconds;
        }
        return seconds * 1000;
    }
}
