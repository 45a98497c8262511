/*
 * Resolves per-device DLNA projection tweaks (whether to use MP4, a URL option string, and whether
 * to stop before projecting) from JSON text held in the multiscreen orange config. Each public
 * query passes its config text to getBrandingVal. That method parses the text into a
 * DlnaBrandingUnit, walks its device buckets in order with getCfgIdx to find an index, and returns
 * the cfgs entry at that index or the caller's default. getBrandingDesc and addUtProp combine the
 * three queries for display and stats. The class is a process-wide singleton, managed through
 * createInst and freeInstIf.
 */
package com.yunos.tvhelper.youku.dlna.biz.branding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DlnaBranding implements DlnaPublic.IDlnaBranding {

    private String tag() {
        return LogEx.tag(this);
    }

    /**
     * Singleton slot: createInst asserts that it is empty, and getInst asserts that it is set.
     */
    private static DlnaBranding mInst;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaBranding();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            // The field is cleared before closeObj runs, so haveInst already reports false during
            // teardown.
            DlnaBranding t = mInst;
            mInst = null;
            t.closeObj();
        }
    }

    public static DlnaBranding getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private DlnaBranding() {
        LogEx.i(tag(), "hit");
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
    }

    @Override
    public boolean shouldUseMp4(Client device) {
        // A true local flag skips the branding lookup. Otherwise the per-device text, defaulting
        // to "false", is parsed, so any text other than "true" (case ignored) gives false.
        boolean force = AppCfgs.getInst().getBoolean(AppCfgs.AppCfgKey.FORCE_USE_MP4);
        String forceStr = force ? "true" : getBrandingVal( //
                device, SupportApiBu.api().orange().multiscreen().branding_use_mp4, "false");
        return Boolean.parseBoolean(forceStr);
    }

    @Override
    public String getUrlDlnaopt(Client device) {
        // Returns the empty default when no branding entry applies to the device.
        return getBrandingVal(device,
                SupportApiBu.api().orange().multiscreen().branding_url_dlnaopt, "");
    }

    @Override
    public boolean shouldPreStop(Client device) {
        return Boolean.parseBoolean(getBrandingVal(device,
                SupportApiBu.api().orange().multiscreen().branding_pre_stop, "false"));
    }

    @Override
    public String getBrandingDesc(Client device) {
        AssertEx.logic(null != device);

        // Example: with MP4 on, an option of "a=1" and no pre-stop, the result is "mp4;opt a=1".
        // If none of the three applies, the result is null rather than an empty string.
        List<String> dl = new LinkedList<String>();

        if (shouldUseMp4(device)) {
            dl.add("mp4");
        }

        String urlDlnaopt = getUrlDlnaopt(device);
        if (StrUtil.isValidStr(urlDlnaopt)) {
            dl.add("opt " + urlDlnaopt);
        }

        if (shouldPreStop(device)) {
            dl.add("stop");
        }

        return dl.isEmpty() ? null : TextUtils.join(";", dl);
    }

    @Override
    public void addUtProp(Client device, Properties prop) {
        AssertEx.logic(null != device);
        // Unlike getBrandingDesc, this adds all three resolved values as strings, including ones
        // that fell back to defaults.
        PropUtil.get(prop, //
                "proj_branding_use_mp4", String.valueOf(shouldUseMp4(device)), //
                "proj_branding_url_dlnaopt", String.valueOf(getUrlDlnaopt(device)), //
                "proj_branding_pre_stop", String.valueOf(shouldPreStop(device)));
    }

    @SuppressWarnings("unused")
    private <T> T getBrandingValAs(Client device //
            , String key //
            , Class<T> tblass //
            , T defVal //
    ) {
        String str = getBrandingVal(device, key, JSON.toJSONString(defVal));
        T obj = JsonUtil.safeParseObject(str, tblass);
        return null != obj ? obj : defVal;
    }

    /**
     * The key argument is the JSON config text itself, which is parsed directly. It is not a name
     * to look up.
     */
    private String getBrandingVal(Client device, String key, String defVal) {
        AssertEx.logic(null != device);

        // (1) orange config may empty

        // (2) json parse may not ok

        DlnaBrandingUnit u = JsonUtil.safeParseObject(key, DlnaBrandingUnit.class);

        // Empty or unparsable config, missing devs, or missing cfgs each make the lookup fall back
        // to defVal.
        if (null == u) {
            LogEx.e(tag(), "parse json failed");
            return defVal;
        } else if (null == u.devs) {
            LogEx.e(tag(), "null branding devs");
            return defVal;
        } else if (null == u.cfgs) {
            LogEx.e(tag(), "null branding cfgs");
            return defVal;
        }

        // The first bucket that yields a non-negative index wins, so the order of devs sets
        // precedence and later buckets are never consulted.
        int idx = -1;
        for (DlnaDevBucket i : u.devs) {
            idx = getCfgIdx(device, i);
            if (idx >= 0) {
                break;
            }
        }

        // No match (-1) or an index past the list, such as 3 when cfgs has two entries, gives
        // null. Null or an invalid string in cfgs also ends in defVal.
        String val = idx >= 0 && idx < u.cfgs.size() ? u.cfgs.get(idx) : null;

        return !StrUtil.isValidStr(val) ? defVal : val;
    }

    /**
     * JSON shape for one config: each devs bucket maps a device to a position in cfgs through the
     * first element of its bucket entries.
     */
    public static class DlnaBrandingUnit {

        public List<DlnaDevBucket> devs;

        public List<String> cfgs;

    }

    public static class DlnaDevBucket {

        public String uuid;

        public String manu;

        public String model;

        public String name;

        /**
         * Each entry is [idx], which matches any device, or [idx, lo, hi], which matches when the
         * device bucket lies in lo..hi inclusive. getCfgIdx skips entries of any other length.
         */
        public List<Integer[]> bucket; // the first element is index

    }

    /**
     * Returns the cfgs index this bucket selects for the device, or -1 when the device does not
     * match or no entry applies.
     */
    private int getCfgIdx(Client device, DlnaDevBucket bucket) {
        AssertEx.logic(null != device);

        if (null == bucket) {
            return -1;
        }

        boolean match = false;

        // A valid uuid takes priority and matches by substring: the bucket uuid must contain the
        // device uuid, ignoring case. In that case manu, model and name are not checked.
        if (StrUtil.isValidStr(bucket.uuid)) {
            match = bucket.uuid.toLowerCase().contains(device.getDeviceUuid().toLowerCase());
            LogEx.i(tag(), "dev uuid match: " + match);
        } else { // as uuid is NOT valid, try to match others

            // Without a uuid, every pattern given among manu, model and name must fully match its
            // device field. A bucket with none of them set matches every device.
            if ((StrUtil.isValidStr(bucket.manu) && !isRegExMatchIgnoreCase(device.getManufacturer()
                    , bucket.manu)) || (StrUtil.isValidStr(bucket.model) && !isRegExMatchIgnoreCase(device
                    .getModel(), bucket.model)) || (StrUtil.isValidStr(bucket.name) && !isRegExMatchIgnoreCase(device
                    .getName(), bucket.name))) {
                // some given field does not match, keep match false
            } else {
                match = true;
            }
        }

        if (!match) {
            return -1;
        }

        if (null == bucket.bucket) {
            return -1;
        }

        // Entries are tried in order. For example, with device bucket 42, the list
        // [[0,0,9],[1,10,99],[2]] returns 1, and [2] is never reached.
        for (Integer[] i : bucket.bucket) {
            if (null == i) {
                continue;
            }

            if (1 == i.length) {
                return i[0];
            } else if (3 == i.length) {
                if (device.getBucket() >= i[1] && device.getBucket() <= i[2]) {
                    return i[0];
                }
            }
        }

        return -1;
    }

    private boolean isRegExMatchIgnoreCase(String candidate, String regEx) {
        AssertEx.logic(StrUtil.isValidStr(candidate));
        AssertEx.logic(StrUtil.isValidStr(regEx));

        try {
            // matches() needs the whole field to match, so the pattern "Sony" does not match "Sony
            // TV" unless it ends with ".*".
            return Pattern.compile(regEx, Pattern.CASE_INSENSITIVE).matcher(candidate).matches();
        } catch (PatternSyntaxException e) {
            // A malformed pattern counts as no match, so the bucket is treated as not matching.
            LogEx.e(tag(), "PatternSyntaxException: " + e.toString());
        }

        return false;
    }

}
