package com.youku.xadsdk.adp.model;

import java.io.Serializable;

/**
 * 一条推荐广告的资源：u 资源地址，v 缓存文件名，m 资源MD5，rst 资源类型(img/video)，p 广告位。
 */
public class RecommendAdItem implements Serializable {
    public String u;
    public String v;
    public String m;
    public String rst;
    public String p;

    @Override
    public String toString() {
        return "RecommendAdItem{u=" + u + ", v=" + v + ", m=" + m + ", rst=" + rst + ", p=" + p + "}";
    }
}
