/*
 * Opens an ad's CUU as an app deep link and records analytics about it: forwardToDeepLink resolves
 * and starts the parsed intent, then reports success or failure. On success it remembers the ad
 * and the start time, so that a later checkIfWasDeepLink can report how long the user stayed away.
 * The singleton keeps the last known session and request ids in fields and attaches them to both
 * events. getDeepLinkAppName reuses the same parsing and resolution to label the target app.
 */
package com.lorravio.forward;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.base.state.BaseInfo;
import com.youku.lorravio.base.ut.AdUtAnalytics;
import com.youku.lorravio.base.util.AdLog;

import java.net.URISyntaxException;
import java.util.HashMap;

public class DeepLinkManager {

    /**
     * Set only after a successful forward and cleared when checkIfWasDeepLink reports it, so the
     * return is reported at most once per forward.
     */
    private AdvInfo deepLinkAdvInfo;
    private long deepLinkStartTime;

    /**
     * Overwritten only when a new value is available, so a call without one reuses the previous
     * call's id.
     */
    private String mSessionId;
    private String mRequestId;

    private DeepLinkManager() {
    }

    public static DeepLinkManager getInstance() {
        return Holder.instance;
    }

    public boolean forwardToDeepLink(PlayerAdManager adManager, Context context, AdvInfo advInfo) {
        // The mDeepLinkForwardSucceed flag and the pending return state below both follow this
        // result; a failure clears any return still pending from an earlier forward.
        boolean forwardSucceed = forwardToActivity(context, advInfo);
        if (forwardSucceed) {
            advInfo.mDeepLinkForwardSucceed = true;
            deepLinkAdvInfo = advInfo;
            deepLinkStartTime = System.currentTimeMillis();
        } else {
            advInfo.mDeepLinkForwardSucceed = false;
            deepLinkAdvInfo = null;
            deepLinkStartTime = -1;
        }

        if (adManager != null &&
                adManager.getVideoUrlInfo() != null &&
                adManager.getVideoUrlInfo().getAdRequestParams() != null) {
            mSessionId = adManager.getVideoUrlInfo().getAdRequestParams().sessionid;
        }
        // The request id comes from the cached info for this ad's POSITION and is used only when
        // that info is a VideoAdvInfo.
        BaseInfo baseInfo = AdInfoManager.getInstance().getInfo(advInfo.POSITION);
        if (baseInfo != null && baseInfo instanceof VideoAdvInfo) {
            mRequestId = ((VideoAdvInfo) baseInfo).REQID;
        }
        AdLog.verbose("DeepLinkManager", "forwardToDeepLink: forwardSucceed = "
                + forwardSucceed + ", mDeepLinkAdvInfo = "
                + deepLinkAdvInfo + ", mSessionId = "
                + mSessionId + ", mRequestId = " + mRequestId);

        recordDeepLinkResult(advInfo, forwardSucceed);
        return forwardSucceed;
    }

    /**
     * Reports the time since a successful forward, then clears it; with no pending ad it does
     * nothing, so repeated calls send one event.
     */
    public void checkIfWasDeepLink() {
        AdLog.debug("DeepLinkManager", "checkIfWasDeepLink: mDeepLinkAdvInfo = " + deepLinkAdvInfo);
        if (deepLinkAdvInfo != null) {
            recordDeepLinkBackTime(deepLinkAdvInfo, System.currentTimeMillis() - deepLinkStartTime);
            deepLinkAdvInfo = null;
        }
    }

    /**
     * Returns the label of the activity that would handle CUU, or an empty string when CUU is
     * empty, cannot be parsed or resolves to nothing.
     */
    public String getDeepLinkAppName(Context context, String cuu) {
        if (TextUtils.isEmpty(cuu)) {
            AdLog.debug("DeepLinkManager", "getDeepLinkAppName URL is null or empty.");
            return "";
        }

        Intent intent = null;
        try {
            intent = parseDeepLinkIntent(cuu);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                return resolveInfo.loadLabel(context.getPackageManager()).toString();
            }
        }
        return "";
    }

    private void recordDeepLinkResult(AdvInfo advInfo, boolean forwardSucceed) {
        AdLog.verbose("DeepLinkManager", "recordDeepLinkResult: advInfo = "
                + advInfo + ", forwardSucceed = " + forwardSucceed);
        String rst;
        // Success reports result code 5000 and failure 5001; the ad's own RST travels separately
        // in the rst argument.
        if (forwardSucceed) {
            rst = String.valueOf(5000);
        } else {
            rst = String.valueOf(5001);
        }
        HashMap<String, String> args = new HashMap<>(16);
        args.put("session_id", mSessionId);
        args.put("reqid", mRequestId);
        args.put("ad_type", advInfo.POSITION);
        args.put("ad_index", String.valueOf(advInfo.INDEX));
        args.put("ie", advInfo.IE);
        args.put("impid", advInfo.IMPID);
        args.put("rst", advInfo.RST);
        args.put("pst", String.valueOf(advInfo.PST));
        if (advInfo.mExtend != null) {
            args.putAll(advInfo.mExtend);
        }
        AdUtAnalytics.getInstance().sendUtNoPage("xad_deeplink", rst, advInfo.CUU, args);
    }

    private void recordDeepLinkBackTime(AdvInfo advInfo, long timeDuration) {
        AdLog.debug("DeepLinkManager", "recordDeepLinkBackTime: advInfo = "
                + advInfo + ", timeDuration = " + timeDuration);
        String rst = String.valueOf(5002);
        HashMap<String, String> args = new HashMap<>(16);
        args.put("session_id", mSessionId);
        args.put("reqid", mRequestId);
        args.put("ad_type", advInfo.POSITION);
        args.put("ad_index", String.valueOf(advInfo.INDEX));
        args.put("ie", advInfo.IE);
        // Integer division reports whole seconds, e.g. 4500 ms gives "4".
        args.put("xad_deeplink_time", String.valueOf(timeDuration / 1000));
        args.put("impid", advInfo.IMPID);
        args.put("rst", advInfo.RST);
        args.put("pst", String.valueOf(advInfo.PST));
        if (advInfo.mExtend != null) {
            args.putAll(advInfo.mExtend);
        }
        AdUtAnalytics.getInstance().sendUtNoPage("xad_deeplink", rst, advInfo.CUU, args);
    }

    private boolean forwardToActivity(Context context, AdvInfo advInfo) {
        String cuu = advInfo.CUU;
        if (TextUtils.isEmpty(cuu)) {
            AdLog.debug("DeepLinkManager", "forwardToActivity CUU is null or empty.");
            return false;
        }
        Intent intent = null;
        // A URISyntaxException leaves intent null, so the method returns false without starting
        // anything.
        try {
            intent = parseDeepLinkIntent(cuu);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // The intent is started only when some activity resolves it; startActivitySafely can
            // still return false if the start throws.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                return startActivitySafely(context, intent);
            }
        }
        return false;
    }

    private Intent parseDeepLinkIntent(String uri) throws URISyntaxException {
        // URI_INTENT_SCHEME accepts URIs in the intent scheme. Adding BROWSABLE limits matches to
        // activities whose filters declare that category, and clearing component and selector
        // makes resolution go through intent filters instead of a named target.
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Turns ActivityNotFoundException and SecurityException into false; other exceptions propagate
     * to the caller.
     */
    private boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AdLog.info("DeepLinkManager", "startActivity failed.");
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            AdLog.info("DeepLinkManager", "startActivity failed.");
            return false;
        }
        return true;
    }

    private static class Holder {
        private static final DeepLinkManager instance = new DeepLinkManager();
    }
}
