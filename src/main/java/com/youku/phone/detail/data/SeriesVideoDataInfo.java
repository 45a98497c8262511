package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes card of a show: its episodes (one page at a time), which may be cached, and the
 * card's title, order and statistics tags.
 */
public class SeriesVideoDataInfo {
    public String title;
    /** The video the episodes are listed for. */
    public String videoId;
    public ActionDTO titleAction;
    public long componentId;
    public String cmsCardType;
    public String module_id;
    public String tag;
    public String type;
    public String text;
    public String firstText;
    public String secondText;
    public String stripe_bottom;
    public String arg1;
    public String spm;
    public String scm;
    public String trackInfo;
    public ActionDTO.Extra extra;
    public String order;
    public int total;
    public int currentPage;
    public String show_id;
    public String show_update;
    public String showcats;
    public String source;
    public String collectionName;
    public String backgroundImg;
    public int line;
    public boolean asyncLoad;
    public boolean embedded;
    public boolean isExternal;
    public boolean isSubscribed;
    public boolean downloadStatus;
    public ArrayList<SeriesVideo> seriesVideos = new ArrayList<SeriesVideo>();
    public ArrayList<SeriesVideo.SeriesVideoPermission> newFlagPermissions = new ArrayList<SeriesVideo.SeriesVideoPermission>();

    public ArrayList<SeriesVideo> getSeriesVideos() {
        return seriesVideos;
    }

    /** The episodes as plain videos (the same list). */
    @SuppressWarnings("unchecked")
    public List<Video> getVideos() {
        return (List<Video>) (List<?>) seriesVideos;
    }

    /**
     * Takes over what another card holds (a field it leaves null keeps this one's). Its episodes
     * replace those of this list in place, since the episode strips' adapters hold this list; its
     * cache permissions are copied.
     */
    public void setData(SeriesVideoDataInfo other) {
        if (other == null || other == this) {
            return;
        }
        title = other.title != null ? other.title : title;
        videoId = other.videoId != null ? other.videoId : videoId;
        titleAction = other.titleAction != null ? other.titleAction : titleAction;
        componentId = other.componentId;
        cmsCardType = other.cmsCardType != null ? other.cmsCardType : cmsCardType;
        module_id = other.module_id != null ? other.module_id : module_id;
        tag = other.tag != null ? other.tag : tag;
        type = other.type != null ? other.type : type;
        text = other.text != null ? other.text : text;
        firstText = other.firstText != null ? other.firstText : firstText;
        secondText = other.secondText != null ? other.secondText : secondText;
        stripe_bottom = other.stripe_bottom != null ? other.stripe_bottom : stripe_bottom;
        arg1 = other.arg1 != null ? other.arg1 : arg1;
        spm = other.spm != null ? other.spm : spm;
        scm = other.scm != null ? other.scm : scm;
        trackInfo = other.trackInfo != null ? other.trackInfo : trackInfo;
        extra = other.extra != null ? other.extra : extra;
        order = other.order != null ? other.order : order;
        total = other.total;
        currentPage = other.currentPage;
        show_id = other.show_id != null ? other.show_id : show_id;
        show_update = other.show_update != null ? other.show_update : show_update;
        showcats = other.showcats != null ? other.showcats : showcats;
        source = other.source != null ? other.source : source;
        collectionName = other.collectionName != null ? other.collectionName : collectionName;
        backgroundImg = other.backgroundImg != null ? other.backgroundImg : backgroundImg;
        line = other.line;
        asyncLoad = other.asyncLoad;
        embedded = other.embedded;
        isExternal = other.isExternal;
        isSubscribed = other.isSubscribed;
        downloadStatus = other.downloadStatus;
        seriesVideos.clear();
        seriesVideos.addAll(other.seriesVideos);
        newFlagPermissions = new ArrayList<SeriesVideo.SeriesVideoPermission>(other.newFlagPermissions);
    }

    /** Drops the episodes and their cache permissions. */
    public void clear() {
        seriesVideos.clear();
        newFlagPermissions.clear();
        currentPage = 0;
        total = 0;
    }
}
