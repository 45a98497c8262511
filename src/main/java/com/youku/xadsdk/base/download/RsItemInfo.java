/*
 * Plain data holder for one resource to download: its URL, the file name used in the cache, an
 * optional md5, and a type ("img" or another type treated as video).
 */
package com.youku.xadsdk.base.download;

/**
 * 下载SDK中可用材料的实体信息
 */
public class RsItemInfo {
    public String mUrl;
    public String mFileName;
    public String md5;
    public String type;

    public RsItemInfo(String url, String fileName, String md5, String type) {
        this.mUrl = url;
        this.mFileName = fileName;
        this.md5 = md5;
        this.type = type;
    }

    @Override
    public String toString() {
        return "RsItemInfo{" +
                "fileName = " + mFileName +
                ",type = " + type +
                ",md5 = " + md5 +
                "}";
    }
}
