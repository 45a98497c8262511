package com.lorravio.base.model.ad;

import com.lorravio.request.param.AdRequestParams;
import com.youku.lorravio.base.state.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad answer, as the ad server's JSON names it: P the ad position, REQID the request id, VAL
 * its ads, ATS the seconds of corner ads, EMBED the embedded ad, BFVAL and BFSTREAM the backup
 * ads and stream, FG the control mode, FLOWEXP whether a flow ad may be closed, vip_tips the
 * VIP offer shown on the ad.
 */
public class VideoAdvInfo extends BaseInfo implements Serializable {
    public String P;
    public String REQID;
    public ArrayList<AdvInfo> VAL;
    public ArrayList<Integer> ATS;
    public List<AdvInfo> EMBED;
    public String BFVAL;
    public String BFSTREAM;
    public int FG;
    public FlowExp FLOWEXP;
    public VipTips vip_tips;
    /** The ad server's error for this answer (62001, 62002...), 0 when there is none. */
    public int errorCode;
    private transient AdRequestParams adRequestParams;
    private transient int liveAdPlayTime;

    public AdRequestParams getAdRequestParams() {
        return adRequestParams;
    }

    public void setAdRequestParams(AdRequestParams adRequestParams) {
        this.adRequestParams = adRequestParams;
    }

    public void setLiveAdPlayTime(int liveAdPlayTime) {
        this.liveAdPlayTime = liveAdPlayTime;
    }

    public static class FlowExp implements Serializable {
        /** 1 when the viewer may close the flow ad. */
        public int CLOSE;

        public boolean canClose() {
            return CLOSE == 1;
        }
    }

    public static class VipTips implements Serializable {
        public String label;
        public String link;
        public String tag;
    }
}
