/*
 * Static queries about what is playing on the detail screen. They read shared state in
 * DetailDataStore (currentVideo, relatedParts, cardList) and the player's PluginOverlay delegate,
 * and each one checks the reference chain for null before reading a field. Some checks build on
 * others: isPreviewVideo uses isInRelatedList, hasCurrentVideo and isMusic, and hasShowId uses
 * hasVideoInfo. The file also holds a reflection tweak for SwipeRefreshLayout, a VIP check, and a
 * tablet check whose result is cached.
 */
package com.youku.phone.detail.util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.config.YoukuConfig;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.player.data.VideoItem;
import com.youku.player.plugin.PluginOverlay;
import com.youku.vip.api.VipPayAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;

public final class DetailUtil {
    private DetailUtil() {
    }

    /**
     * 上次、当前点击时间
     */
    public static long lastClickTime = 0;
    public static long currentClickTime = 0;
    public static long screenWidthPx = 0;
    public static long screenHeightPx = 0;
    public static long playerWidthHeight = 0;
    public static long lastAlyTime = 0;
    /**
     * Cache for isTablet: -1 means not yet computed, 2 means a large or extra-large screen, and 1
     * means anything smaller.
     */
    private static int screenClass = -1;
    /**
     * 调整swipe ProgressBar高度
     */
    public static void adjustSwipeProgressHeight(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        // Writes the private mProgressBarHeight field by reflection and sets it to 2 dp,
        // truncated: at density 2.75 that is 5 px. If the field is missing or cannot be written,
        // the stack trace is printed and the layout is left as it was.
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mProgressBarHeight");
            field.setAccessible(true);
            field.set(swipeRefreshLayout, (int) (2 * context.getResources().getDisplayMetrics().density));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a current video whose type is 303, 304, 307 or 308; false when there is no
     * current video.
     */
    public static boolean isSpecialVideoType() {
        if (DetailDataStore.currentVideo != null)
            switch (DetailDataStore.currentVideo.getType()) {
                case 303:
                case 304:
                case 307:
                case 308:
                    return true;
                default:
                    return false;
            }
        else
            return false;
    }
    /**
     * 视频信息,是否有视频信息
     */
    public static boolean hasVideoInfo(PluginOverlay pluginOverlay) {
        return pluginOverlay != null && pluginOverlay.mMediaPlayerDelegate != null && pluginOverlay.mMediaPlayerDelegate.videoInfo != null;
    }
    /**
     * 节目编号,是否有节目编号
     */
    public static boolean hasShowId(PluginOverlay pluginOverlay) {
        // The show id must be non-empty, so an empty string counts the same as no show id at all.
        return hasVideoInfo(pluginOverlay) && !TextUtils.isEmpty(pluginOverlay.mMediaPlayerDelegate.videoInfo.getShowId());
    }

    public static boolean isPlayerReady(PluginOverlay pluginOverlay) {
        return pluginOverlay != null && pluginOverlay.mMediaPlayerDelegate != null && pluginOverlay.mMediaPlayerDelegate.isPlayerReady();
    }

    /**
     * Hls视频
     */
    public static boolean isHlsVideo(PluginOverlay pluginOverlay) {
        return pluginOverlay != null && pluginOverlay.mMediaPlayerDelegate != null && pluginOverlay.mMediaPlayerDelegate.videoInfo != null &&
                pluginOverlay.mMediaPlayerDelegate.videoInfo.isHLS;
    }

    /**
     * Drm视频
     */
    public static boolean isDrmVideo(PluginOverlay pluginOverlay) {
        return pluginOverlay != null && pluginOverlay.mMediaPlayerDelegate != null && pluginOverlay.mMediaPlayerDelegate.videoInfo != null &&
                pluginOverlay.mMediaPlayerDelegate.videoInfo.isDRMVideo();
    }

    /**
     * True only when the current video's type is 309.
     */
    public static boolean isMusic() {
        if (DetailDataStore.currentVideo != null)
            switch (DetailDataStore.currentVideo.getType()) {
                case 309:
                    return true;
                default:
                    return false;
            }
        else
            return false;
    }

    /**
     * 预告片
     */
    public static boolean isPreviewVideo(PluginOverlay pluginOverlay) {
        // The || is evaluated last. The method is true either when the player's video is in the
        // related list, or when a current video exists that is not type 309 and has a non-empty
        // show video type other than "正片".
        return isInRelatedList(pluginOverlay) || hasCurrentVideo() && !isMusic() && !TextUtils.isEmpty(DetailDataStore.currentVideo.getShow_videotype())
                && !"正片".equals(DetailDataStore.currentVideo.getShow_videotype());
    }
    /**
     * 是否有当前视频
     */
    public static boolean hasCurrentVideo() {
        return DetailDataStore.currentVideo != null;
    }

    public static String[] getVideoIds(Set<VideoItem> set) {
        // The array follows the set's iteration order. It lines up index by index with
        // getVideoTitles only when both methods walk the set in the same order.
        String[] mids = new String[set.size()];
        int j = 0;
        for (VideoItem midVideo : set) {
            mids[j] = midVideo.getVid();
            j++;
        }
        return mids;
    }

    public static String[] getVideoTitles(Set<VideoItem> set) {
        String[] titles = new String[set.size()];
        int j = 0;
        for (VideoItem midVideo : set) {
            titles[j] = midVideo.getTitle();
            j++;
        }
        return titles;
    }

    /**
     * 视频ID是否在相关视频中包含
     */
    public static boolean isInRelatedList(PluginOverlay pluginOverlay) {
        // Searches only when the player has a show id. It then compares that video's vid, which
        // must be non-empty, against each related part in turn, stopping at the first match.
        if (hasShowId(pluginOverlay)) {
            String vid = pluginOverlay.mMediaPlayerDelegate.videoInfo.getVid();
            int size = DetailDataStore.relatedParts.size();
            if (size > 0 && !TextUtils.isEmpty(vid))
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(vid, DetailDataStore.relatedParts.get(i).getVideoid()))
                        return true;
                }
        }
        return false;
    }


    /**
     * Matches the given number against each card's playlistId and returns false when cardList is
     * null.
     */
    public static boolean containsVideoId(int playlistId) {
        if (DetailDataStore.cardList != null) {
            for (CardData cardData : DetailDataStore.cardList) {
                if (cardData.playlistId == playlistId)
                    return true;
            }
        }
        return false;
    }

    /**
     * 找到相关视频项
     */
    public static PlayRelatedPart findRelatedPart(String videoId) {
        int size;
        // Returns the first related part whose video id equals videoId, skipping null entries. It
        // returns null for an empty id, an empty list or no match.
        if (DetailDataStore.relatedParts.size() > 0 && !TextUtils.isEmpty(videoId)) {
            ArrayList<PlayRelatedPart> RelatedParts = DetailDataStore.relatedParts;
            size = RelatedParts.size();
            for (int i = 0; i < size; i++) {
                if (RelatedParts.get(i) != null && TextUtils.equals(videoId, RelatedParts.get(i).getVideoid()))
                    return RelatedParts.get(i);
            }
        }
        return null;
    }

    /**
     * 是否VIP用户
     */
    public static boolean isVipUser() {
        // The temporary flag in YoukuConfig also counts, so either source on its own makes the
        // user a VIP.
        boolean isVipUser = VipPayAPI.isVip();
        if (isVipUser || YoukuConfig.isVipUserTemp)
            return true;
        else
            return false;
    }

    public static boolean isTablet(){
        boolean isTabletType = true;
        // Computed once and then cached. Configuration.SCREENLAYOUT_SIZE_LARGE and XLARGE map to
        // 2, SMALL and NORMAL to 1. If reading the configuration throws, screenClass stays -1,
        // this call returns false, and the next call tries again.
        if(-1 == screenClass) {
            try {
                Configuration config = AppContextHolder.mContext.getResources().getConfiguration();
                int screenLayout = config.screenLayout;
                screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                screenClass = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2: 1;
            } catch (Throwable e) { }
        }
        if(2 == screenClass) {
            isTabletType = true;
        }else {
            isTabletType = false;
        }
        return isTabletType;
    }

}
