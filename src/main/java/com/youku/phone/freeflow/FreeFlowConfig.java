/*
 * Holds two product blocklists parsed from JSON with fastjson. One is a map from product type to
 * product ids, seeded in the static block. The other is a flat list that stays null until
 * loadProductList is called. isProductBlackListed checks the flat list first and then the list
 * under the given type. All three methods are synchronized on the class, so a reload never
 * overlaps a lookup.
 */
package com.youku.phone.freeflow;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.youku.phone.freeflow.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 免流量参数配置
 */
public class FreeFlowConfig {

    private static HashMap<String, ArrayList<String>> liveProductMap = null;
    private static List<String> liveProductList = null;

    static {
        // Default map with a single "live" key; loadProductMap can replace it later.
        String JSONString = "{\"live\":[\"10101\",\"10102\",\"101\",\"202\",\"20201\",\"20202\",\"201\",\"20101\",\"102\",\"302\",\"30201\",\"21156\",\"1161\",\"22201\",\"10103\"]}";
        loadProductMap(JSONString);
    }

    public static synchronized void loadProductMap(String mapString) {
        // Empty input or a parse failure leaves the previous map in place; failures are reported,
        // not thrown.
        if (!TextUtils.isEmpty(mapString)) {
            try {
                liveProductMap = JSON.parseObject(mapString, new TypeReference<HashMap<String, ArrayList<String>>>() {
                });
            } catch (Throwable e) {
                ErrorReporter.reportError(e);
            }
        }
    }

    public static synchronized void loadProductList(String listString) {
        if (!TextUtils.isEmpty(listString)) {
            try {
                liveProductList = JSON.parseObject(listString, new TypeReference<ArrayList<String>>() {
                });
            } catch (Throwable e) {
                ErrorReporter.reportError(e);
            }
        }
    }

    public static synchronized boolean isProductBlackListed(String productType, String productId) {
        // The flat list matches a product id whatever its type, so a null or empty type can still
        // be blocked here.
        if (liveProductList != null && liveProductList.contains(productId)) return true;
        if (!TextUtils.isEmpty(productType) && liveProductMap != null && !liveProductMap.isEmpty()) {
            List<String> list = liveProductMap.get(productType);
            if (list != null && list.contains(productId)) {
                return true;
            }
        }
        return false;
    }
}
