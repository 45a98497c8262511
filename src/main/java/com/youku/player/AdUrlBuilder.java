package com.youku.player;

import android.content.Context;
import android.net.Uri;

import com.lorravio.request.param.AdRequestUrlBuilder;
import com.youku.player.ad.AdParamsBuilder;
import com.youku.player.ad.AdRequest;

import java.util.Map;

/** The address of an ad request at the ad host. */
public class AdUrlBuilder {

    public static String build(AdRequest adRequest, Context context) {
        if (adRequest == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(AdRequestUrlBuilder.YOUKU_AD_DOMAIN + "/adv").buildUpon();
        for (Map.Entry<String, String> e : AdParamsBuilder.build(context, null, adRequest).entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
