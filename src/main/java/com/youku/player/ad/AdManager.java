package com.youku.player.ad;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.lorravio.pluginad.vip.VipErrorInfo;
import com.youku.player.Track;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;

import java.util.Map;

/** The older player's ads of the video that plays: the pre-roll that came with its play info. */
public class AdManager {

    private static AdManager sInstance;

    private VideoAdvInfo mPreAdModel;
    private VipErrorInfo mVipErrorInfo;

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Whether the video may show ads: not one that plays from a download, nor for a member whose
     * rights leave ads out.
     */
    public boolean canPlayAd(String vid, VideoUrlInfo videoUrlInfo, Track track) {
        if (videoUrlInfo == null) {
            return true;
        }
        if (videoUrlInfo.isCached()) {
            return false;
        }
        return videoUrlInfo.mVipInfo == null || !videoUrlInfo.mVipInfo.ad;
    }

    public void setPreAdModel(VideoAdvInfo videoAdvInfo) {
        mPreAdModel = videoAdvInfo;
    }

    public void setVipErrorInfo(VipErrorInfo vipErrorInfo) {
        mVipErrorInfo = vipErrorInfo;
    }

    /** The pre-roll's parameters that go with the play-info request. */
    public Map<String, String> getPreAdParameter(PlayVideoInfo playVideoInfo, AdRequest adRequest) {
        return AdParamsBuilder.build(null, playVideoInfo, adRequest);
    }
}
