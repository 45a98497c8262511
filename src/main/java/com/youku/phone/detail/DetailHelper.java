package com.youku.phone.detail;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;

import java.util.Map;

/**
 * Layout and display checks of the detail page.
 */
public class DetailHelper {

    /** The player size for landscape has been measured and kept. */
    public static boolean hasLandSize() {
        return DetailUtil.haveLandScreen();
    }

    /** The player size for portrait has been measured and kept. */
    public static boolean hasPortSize() {
        return DetailUtil.havePortScreen();
    }

    /** Keeps the status bar's height as the bar offset of both orientations. */
    public static void applySystemBarOffset(FragmentActivity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        DetailUtil.writePortActionBarHeight(height);
        DetailUtil.writeLandActionBarHeight(height);
    }

    public static boolean isVideoList() {
        return DetailUtil.isVideoList2();
    }

    public static boolean canShowGridSeries() {
        return DetailUtil.canShowGridSeries();
    }

    /**
     * The follow-the-show button shows for the page's own video while its binge-watching status
     * is 0 (not followed) or 2 (may follow again).
     */
    public static boolean isShowBingeWatchingBtn(String vid, Map<String, Object> playerInfo) {
        DetailVideoInfo info = DetailDataStore.detailVideoInfo != null ? DetailDataStore.detailVideoInfo : DetailDataStore.detailInfo;
        if (info == null) {
            return false;
        }
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(info.videoId) && !vid.equals(info.videoId)) {
            return false;
        }
        return info.bingeWatchingStatus == 0 || info.bingeWatchingStatus == 2;
    }
}
