package com.youku.network;

import com.youku.http.ApiUrls;

/**
 * The app's server addresses (the domains of ApiUrls) and the common query of its API calls.
 */
public class YoukuUrls extends ApiUrls {

    /** "path?..." with the request method and the time of the call, which every API call carries. */
    public static String getStatisticsParameter(String method, String path) {
        return path + "?_m_=" + method + "&_t_=" + System.currentTimeMillis() / 1000;
    }
}
