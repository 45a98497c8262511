/*
 * Describes the MTOP query for a video's basic info. The constructor fixes the API name, the
 * version and the no-encode flag, and setVid records the id. getParams returns the two request
 * parameters, with the id serialized by fastjson into the "arguments" JSON string.
 */
package com.youku.pad.player.module.cache.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class MTOPVideoBaseInfoRequest extends MtopRequest {

    private VideoArgument argument;

    private static final String MTOP_VIDEO_BASIC_INFO = "mtop.youku.chorus.data.query";
    private static final String KEY_SCENENAME = "sceneName";
    private static final String VERSION = "1.0";
    private static final String KEY_ARGUMNETS = "arguments";
    private static final boolean NEED_CODE = false;

    public MTOPVideoBaseInfoRequest() {
        super();
        argument = new VideoArgument();
        setNeedEcode(NEED_CODE);
        setVersion(VERSION);
        setApiName(MTOP_VIDEO_BASIC_INFO);
    }

    public void setVid(String vid) {
        argument.vid = vid;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // For vid "abc" this yields {"vid":"abc"}. Under fastjson's default settings a null vid is
        // omitted, which gives {}.
        params.put(KEY_ARGUMNETS, JSON.toJSONString(argument));
        params.put(KEY_SCENENAME, "getVideoBasicInfo");
        return params;
    }

    /**
     * 参数
     */
    class VideoArgument {
        public String vid;
    }

}
