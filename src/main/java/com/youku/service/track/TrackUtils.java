/*
 * Static helpers that derive UT fields from DetailDataStore.videoInfo, the detail data and app
 * config, each falling back to a default instead of returning null.
 */
package com.youku.service.track;

import android.text.TextUtils;

import com.youku.config.YoukuConfig;
import com.youku.detail.api.IDetail;
import com.youku.network.NetworkTime;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.util.DetailUtil;

/**
 * @Describe UT打点辅助类
 */
public class TrackUtils {

    public static String getSpmAB() {
        // Each part falls back on its own: a null videoInfo gives "a2h08.8165823", and an spmA of
        // "x" with an empty spmB gives "x.8165823".
        return DetailDataStore.videoInfo == null ? "a2h08.8165823" :
                (TextUtils.isEmpty(DetailDataStore.videoInfo.spmA) ? "a2h08" : DetailDataStore.videoInfo.spmA) + "." + (TextUtils.isEmpty(DetailDataStore.videoInfo.spmB) ? "8165823" : DetailDataStore.videoInfo.spmB);
    }

    public static String getUtParam() {
        if (DetailDataStore.videoInfo != null) {
            if (!TextUtils.isEmpty(DetailDataStore.videoInfo.utparam)) {
                return DetailDataStore.videoInfo.utparam;
            } else if (!TextUtils.isEmpty(DetailDataStore.videoInfo.abtest)) {
                return "{\"abtest\":\"" + DetailDataStore.videoInfo.abtest + "\"}";
            }
        }
        return "";
    }

    public static String getVvElapsedTime(IDetail detailInterface) {
        long vvBegin = 0;
        if(detailInterface != null && detailInterface.getDetailData() != null) {
            vvBegin = detailInterface.getDetailData().getVVBegin();
        }
        // A missing detail, missing detail data or a zero begin value yields "0" rather than a
        // difference.
        return vvBegin == 0 ? "0" : String.valueOf(System.nanoTime() + NetworkTime.TIMESTAMP * 1000L - vvBegin);
    }

    public static String getVvId(IDetail detailInterface) {
        String vvId = "";
        if (detailInterface != null && detailInterface.getDetailData() != null) {
            vvId = detailInterface.getDetailData().getVVid();
        }
        if (TextUtils.isEmpty(vvId)) {
            // The fallback id joins the GUID (or "") with the VV begin time (or 0), so with no
            // GUID and no detail data the id is "0".
            vvId = (TextUtils.isEmpty(YoukuConfig.GUID) ? "" : YoukuConfig.GUID) + (detailInterface == null || detailInterface.getDetailData() == null ? 0 : detailInterface.getDetailData().getVvBeginTime());
        }
        return vvId;
    }

    public static String getVipFlag() {
        // 是会员为1，否则为0
        return DetailUtil.isVipUser() ? "1" : "0";
    }

}
