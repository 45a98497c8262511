package com.youku.player.ad;

import android.content.Context;
import android.text.TextUtils;

import com.lorravio.request.param.AdRequestParams;
import com.lorravio.request.param.AdRequestUrlBuilder;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.apiservice.UserHelper;

import java.util.Map;

/** The parameters of an ad request, as the ad SDK builds them for its own requests. */
public class AdParamsBuilder {

    public static Map<String, String> build(Context context, PlayVideoInfo playVideoInfo, AdRequest adRequest) {
        AdRequestParams params = new AdRequestParams();
        params.vid = adRequest.vid;
        params.position = adRequest.position;
        params.isFullscreen = adRequest.isFullscreen;
        params.offline = adRequest.isOffline ? 1 : 0;
        params.isVertical = adRequest.isVertical ? 1 : 0;
        params.paid = adRequest.paid;
        params.isVip = UserHelper.isVip();
        params.playlistId = adRequest.playlistId == null ? "" : adRequest.playlistId;
        params.playlistCode = adRequest.playlistCode == null ? "" : adRequest.playlistCode;
        if (playVideoInfo != null) {
            params.showId = playVideoInfo.showid;
        }
        Map<String, String> map = AdRequestUrlBuilder.buildAdRequestParams(params);
        if (!TextUtils.isEmpty(adRequest.adExt)) {
            map.put("adext", adRequest.adExt);
        }
        if (adRequest.position == 7 && !TextUtils.isEmpty(adRequest.preAdParam)) {
            map.put("preadparam", adRequest.preAdParam);
        }
        return map;
    }
}
