/*
 * Shared base holding tracking page values and a parameter map, each non-null by default.
 */
package com.youku.pad.planet.list.data.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseVO implements Serializable{

    // UT追踪相关参数
    public String mUtPageAB = "default.default";
    public String mUtPageName = "default";
    public Map<String, String> mUtParams = new HashMap<>();

}
