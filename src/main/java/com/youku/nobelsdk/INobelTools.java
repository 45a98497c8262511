/*
 * Supplies host facilities: system info, request client and device id.
 */
package com.youku.nobelsdk;

import mtopsdk.mtop.intf.Mtop;

public interface INobelTools {
    String getSystemInfo();
    Mtop getMtopInstance();
    String getUtdid();
}
