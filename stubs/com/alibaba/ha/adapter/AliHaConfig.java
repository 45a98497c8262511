// Stand-in for the HA (crash and log) adapter SDK: what the app tells HA about itself when a plugin starts.
package com.alibaba.ha.adapter;

import android.app.Application;
import android.content.Context;

public class AliHaConfig {
    public Application application;
    public Context context;
    public String appKey;
    public String appVersion;
    public String channel;
}
