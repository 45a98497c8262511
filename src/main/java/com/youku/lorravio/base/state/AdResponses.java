/*
 * One ad response: total, source P, request id and ad list; getAdCount counts VAL, treating null
 * as zero.
 */
package com.youku.lorravio.base.state;

import com.lorravio.base.model.ad.AdvInfo;

import java.util.ArrayList;

public class AdResponses extends BaseInfo {

    public int adTotal;//广告总数
    public String P;//广告来源
    public ArrayList<AdvInfo> VAL;//广告信息
    public String REQID;//请求ID

    @Override
    public String toString() {
        return "{AdResponsesInfo: id=" + mId + ",P=" + P + ",REQID=" + REQID + "}@" + Integer.toHexString(hashCode());
    }

    public int getAdCount() {
        return VAL == null ? 0 : VAL.size();
    }
}
