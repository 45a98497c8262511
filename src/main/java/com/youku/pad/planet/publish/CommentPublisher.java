/*
 * Sends the add-comment request through PlanetMtopClient as a POST with needEcode set. Base
 * parameters from PlanetMtopParams are merged with the caller's, and then fixed values overwrite
 * any caller keys of the same name. The user agent and guid headers are added only when non-empty.
 * The response reaches the callback through a PlanetMtopListener tagged 1006, which is the bizId
 * SendPostPresenter checks for.
 */
package com.youku.pad.planet.publish;

import android.text.TextUtils;

import com.youku.pad.planet.publish.mtop.IPlanetMtopResponse;
import com.youku.pad.planet.publish.mtop.PlanetMtopClient;
import com.youku.pad.planet.publish.mtop.PlanetMtopListener;
import com.youku.pad.planet.publish.mtop.PlanetMtopParams;
import com.youku.pad.planet.utils.UserSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MethodEnum;

public class CommentPublisher {

    public CommentPublisher() {
    }

    public void publishComment(Map<String, Object> extraParams, IPlanetMtopResponse callback) {
        ConcurrentHashMap<String, Object> mtopParams = PlanetMtopParams.buildParams();
        if (mtopParams == null) {
            mtopParams = new ConcurrentHashMap<>();
        }

        if (extraParams != null) {
            // ConcurrentHashMap rejects null keys and values, so a null entry in extraParams
            // throws NullPointerException here.
            mtopParams.putAll(extraParams);
        }

        mtopParams.put("objectType", 1);
        mtopParams.put("commentType", 1);
        mtopParams.put("source", "21001");
        mtopParams.put("version", 2);
        ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
        String userAgent = UserSession.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("app-User-Agen", userAgent);
        }

        String guid = UserSession.getGuid();

        if (!TextUtils.isEmpty(guid)) {
            headers.put("guid", guid);
        }


        PlanetMtopParams params = new PlanetMtopParams();
        params.apiName = "mtop.youku.ycp.mobile.comment.add";
        params.mVersion = "1.0";
        params.needEcode = true;
        PlanetMtopClient.getInstance().sendRequest(params,
                MethodEnum.POST,
                new PlanetMtopListener(1006, callback), mtopParams, true, headers);


    }
}
