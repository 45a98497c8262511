package com.youku.xadsdk.adp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐广告(PMI)接口的应答：adp.add 为可下载缓存的广告，adp.del 为需要删除的广告文件名。
 */
public class RecommendAdInfo implements Serializable {
    public Adp adp;

    public static class Adp implements Serializable {
        public ArrayList<RecommendAdItem> add;
        public ArrayList<String> del;
    }

    @Override
    public String toString() {
        return "RecommendAdInfo{add=" + (adp == null ? null : adp.add) + ", del=" + (adp == null ? null : adp.del) + "}";
    }
}
