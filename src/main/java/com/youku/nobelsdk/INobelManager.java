/*
 * Contract for the experiment manager. It is set up with a config group and an interceptor, fed
 * server and client rules, and then tags tracking parameters and reports hit buckets.
 */
package com.youku.nobelsdk;

import android.content.Context;

import anetwork.channel.interceptor.Interceptor;

import java.util.Map;

public interface INobelManager {
    void init(Context context, String orangeGroupKey, Interceptor inter);
    void setNobelInit(INobelTools initInterface);
    INobelTools getNobelInit();
    void updateClientMap(Map<String, String> rules);
    void updateServerMap(String rules);
    Map<String, String> addUtparam(Map<String, String> args);
    Map<String, String> addUtparamCnt(Map<String, String> args);
    String hitAB(String key);
}
