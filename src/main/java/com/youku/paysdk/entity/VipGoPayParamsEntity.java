/*
 * Builds the parameters for a VIP order-render request and turns them into JSON text and a URL
 * query tail. The constructor fills defaults for the activity code, page key, biz, tags and
 * channel, and copies the current vip version from VipAbstractAppContext. toUrlParams appends a
 * pagekey and the URL-encoded output of toString to a caller-given api string, so any setter
 * changes made before that call show up in the encoded params.
 */
package com.youku.paysdk.entity;

import com.alibaba.fastjson.JSON;
import com.youku.vip.lib.appcompat.VipAbstractAppContext;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

public class VipGoPayParamsEntity implements Serializable {
    private String activityCode;//活动code
    private String deviceType;//设备类型

    private String biz;//业务线：默认 default
    private String tags;//标签

    private List<ProductsBean> products;//商品列表
    private String channel;// 渠道名字：默认：android@yk

    private String vipVersion;
    private String pagekey;

    /**
     * vipVersion is read once here, so a later change to the app context's value is not seen
     * unless setVipVersion is called.
     */
    public VipGoPayParamsEntity() {
        activityCode = "youku_app_android";
        pagekey = "vip.trade.order.render.default";
        biz = "default";
        tags = "";
        channel = "android@yk";
        vipVersion = VipAbstractAppContext.vipVersion;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    public String getVipVersion() {
        return vipVersion;
    }

    public void setVipVersion(String vipVersion) {
        this.vipVersion = vipVersion;
    }

    @Override
    public String toString() {
        // Builds JSON text by hand: activityCode and channel fall back to their default values
        // when null, while deviceType, biz, tags and products are left out when null.
        StringBuffer buffer = new StringBuffer("{");
        if (activityCode == null) {
            buffer.append("\"activityCode\":\"youku_app_android\"");
        } else {
            buffer.append("\"activityCode\":\"" + activityCode + "\"");
        }
        if (deviceType != null) {
            buffer.append(",\"deviceType\":\"" + deviceType + "\"");
        }
        if (biz != null) {
            buffer.append(",\"biz\":\"" + biz + "\"");
        }
        if (tags != null) {
            buffer.append(",\"tags\":\"" + tags + "\"");
        }
        if (channel == null) {
            buffer.append(",\"channel\":\"android@yk\"");
        } else {
            buffer.append(",\"channel\":\"" + channel + "\"");
        }
        if (products != null) {
            // fastjson's JSON.toJSON turns the product list into a JSON array whose string form is
            // appended without quotes.
            buffer.append(",\"products\":" + JSON.toJSON(products));
        }

        // vipVersion is always written; if it is null, string concatenation puts the text null
        // between the quotes.
        buffer.append(",\"vipVersion\":\"" + vipVersion + "\"");

        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Only & separators are added, so api must already contain the start of a query; the result
     * reads api&pagekey=...&params=<encoded JSON>.
     */
    public String toUrlParams(String api) {
        StringBuffer sb = new StringBuffer(api);
        if (pagekey != null) {
            sb.append("&pagekey=vip.trade.order.render.default");
        } else {
            sb.append("&pagekey=").append(pagekey);
        }
        // URLEncoder.encode without a charset uses the platform default encoding.
        sb.append("&params=").append(URLEncoder.encode(toString()));
        return sb.toString();
    }

}
