/*
 * Builds detail-page request URLs from a base domain plus the statistics query that
 * BaseUrlBuilder.getStatisticsParameter returns for a method and path. Each method then appends
 * paging, id or option parameters, and most add area_code whenever YoukuSwitch reports a positive
 * value.
 */
package com.youku.phone.detail.http;

import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.config.YoukuConfig;
import com.youku.config.YoukuSwitch;
import com.youku.network.BaseUrlBuilder;

public class DetailUrlBuilder extends BaseUrlBuilder {

    public static String getVideoListUrl(String showId, int pageNumber, int pageSize) {
        // Page number and size are appended as given. With showId "abc", page 2 and size 20, the
        // path /albums/abc/videos/v3 is followed by &pg=2&pz=20. showId itself is concatenated
        // without encoding.
        String url = YOUKU_DOMAIN + getStatisticsParameter("GET", "/albums/" + showId + "/videos/v3") + "&fields=vid|titl|pv&pg=" + pageNumber + "&pz=" + pageSize + "&is_ret_all=1";
        if (YoukuSwitch.getArea_code() > 0) {
            url = url + "&area_code=" + YoukuSwitch.getArea_code();
        }
        return url;
    }

    public static String getReverseVideosUrl(String showId, int pageNumber, int pageSize) {
        String url = YOUKU_NEW_DETAIL_DOMAIN + getStatisticsParameter("GET", "/shows/" + showId + "/reverse/videos") + "&fields=vid|titl|lim|is_new|pv|img&pg=" + pageNumber + "&pz=" + pageSize + "&is_ret_all=1";
        if (YoukuSwitch.getArea_code() > 0) {
            url = url + "&area_code=" + YoukuSwitch.getArea_code();
        }
        return url;
    }

    public static String getMvListUrl(String showId, int pageNumber, int pageSize) {
        // Here the id is URL-encoded and sent as singer, unlike the path ids in the other
        // builders.
        String url = YOUKU_DOMAIN + getStatisticsParameter("GET", "/show/mv/list") + "&singer=" + Util.URLEncoder(showId) + "&pg=" + pageNumber + "&pz=" + pageSize + "&is_ret_all=1";
        if (YoukuSwitch.getArea_code() > 0) {
            url = url + "&area_code=" + YoukuSwitch.getArea_code();
        }
        return url;
    }

    public static String getDetailUrl(String vid, String showId, boolean isOutStation) {
        // format is empty on high-end devices, which gives a bare &format=.
        String url = YOUKU_DETAIL_DOMAIN + getStatisticsParameter("GET", "/layout/android5_0/play/detail") + "&format=" + getFormatParam();
        // With no vid, showId is id (empty if showId is also unset). With only vid, vid becomes id. With
        // both, showId is id and vid goes as video_id.
        if (TextUtils.isEmpty(vid)) {
            url = url + "&id=" + (TextUtils.isEmpty(showId) ? "" : showId);
        } else if (TextUtils.isEmpty(showId)) {
            url = url + "&id=" + vid;
        } else {
            url = url + "&id=" + showId + "&video_id=" + vid;
        }

        if (YoukuSwitch.getArea_code() > 0) {
            url = url + "&area_code=" + YoukuSwitch.getArea_code();
        }

        // external=1 is added only for out-station requests.
        if (isOutStation) {
            url = url + "&external=1";
        }
        return url;
    }

    public static String getFormatParam() {
        // High-end devices get an empty value; all others get "4".
        return YoukuConfig.isHighEnd ? "" : String.valueOf(4);
    }

    public static String getEvaluateUpUrl(String vid) {
        // Passes POST to the statistics builder and adds no area code or other parameters.
        return YOUKU_DOMAIN +
                getStatisticsParameter("POST", "/videos/" + vid + "/evaluation/up");
    }
}
