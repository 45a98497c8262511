package com.lorravio.base.model.video;

import com.lorravio.request.param.AdRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * What the ad SDK knows of the feature being played: its length, its ad points, the ad request
 * it is played under, where it comes from, and which ads it allows.
 */
public class VideoUrlInfo {

    public enum Source {
        YOUKU, LOCAL, OTHER
    }

    public Source source = Source.YOUKU;
    public int duration;
    public boolean isInteract;
    public boolean hasActions;
    public boolean showIcon;
    public boolean isVerticalVideo;
    public boolean noMid;
    public boolean noPause;
    public StatInfo statInfo = new StatInfo();
    /** The ad request whose tracking URLs the pause and corner ads fire. */
    public AdRequestParams statsParam;
    private List<Point> points = new ArrayList<>();
    private AdRequestParams adRequestParams;

    public List<Point> getPoints() {
        return points;
    }

    public void setAdPoints(List<Point> points) {
        this.points = points;
    }

    public AdRequestParams getAdRequestParams() {
        return adRequestParams;
    }

    public void setAdRequestParams(AdRequestParams adRequestParams) {
        this.adRequestParams = adRequestParams;
        this.statsParam = adRequestParams;
    }

    /** How the feature is played, as the embedded ad's tracking reports it. */
    public static class StatInfo {
        public int mediaType;
    }
}
