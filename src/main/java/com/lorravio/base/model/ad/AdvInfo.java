package com.lorravio.base.model.ad;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One ad of an ad answer (VideoAdvInfo.VAL), under the names of the ad server's JSON: RS the
 * resource and RST its type, AL its length in seconds, CU the click URL and CUF how a click is
 * forwarded, the tracking lists SUS (start), SU (during), SUE (end), CUM (click), SHU, and EM
 * for the interactions.
 */
public class AdvInfo implements Serializable {
    public String RS;
    /** The ad's type code ("76": an image ad). */
    public String AT;
    public String RST;
    public String LU;
    public String MD;
    public String FP;
    public int AL;
    public String BRS;
    public int CB;
    public String CU;
    public int CUF;
    public String CUU;
    public int CZ;
    public String TI;
    public String TX;
    public String DESC;
    public String DSPNAME;
    public int EF;
    public String IE;
    public String IMPID;
    public String VID;
    public String SHOWID;
    public String SC;
    /** The address that counts a view of the ad. */
    public String VC;
    public String VDT;
    public int SDKID;
    public int PST;
    public long STA;
    public long END;
    public PressFlowDot DOT;
    /** Where a corner or scene ad sits on the picture. */
    public SceneStyleInfo LOT;
    public EMInfo EM;
    public List<Stat> SUS;
    public List<Stat> SU;
    public List<Stat> SUE;
    public List<Stat> CUM;
    public List<Stat> SHU;
    public List<AdvInfo> VIRVAL;
    /** The ad position (p) of the answer it came in; set by the client. */
    public String POSITION;
    /** 1-based index in its answer; set by the client. */
    public int INDEX;
    public String cdnUrl;
    public boolean mDeepLinkForwardSucceed;
    public Map<String, String> mExtend;

    public boolean containsSUS() {
        return SUS != null && !SUS.isEmpty();
    }

    public String getPackageName() {
        return mExtend != null ? mExtend.get("pkgname") : null;
    }
}
