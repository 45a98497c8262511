// Stand-in for the HA (crash and log) adapter SDK: the plugins it can start.
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter, onlineMonitor, ut, tlog, watch
}
