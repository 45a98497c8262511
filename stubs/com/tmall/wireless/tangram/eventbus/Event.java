// Stand-in for the Tangram SDK: an event on the page's bus.
package com.tmall.wireless.tangram.eventbus;

import android.support.v4.util.ArrayMap;

public class Event {
    public String type;
    public String sourceId;
    public ArrayMap<String, String> args;
}
