/*
 * Declares the remote configuration (orange) contract. IOrange hands out typed config objects per
 * namespace, and each object is refreshed by onUpdated with that namespace's key-value map.
 * AppOrangeCfg_multiscreen copies three JSON strings and four 0/1 flags out of the map, using
 * built-in defaults when a key is absent. Its toString renders the current values for debugging.
 */
package com.yunos.tvhelper.support.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * orange 模块, 向其它模块 / bu 提供的接口宣告
 */
public class OrangePublic {

    public interface IOrange {
        <T extends IAppOCfg> T cfg(OrangeNamespace namespace, Class<T> clazz);
        AppOrangeCfg_multiscreen multiscreen();
        String getCfgDebugStr(OrangeNamespace namespace);
    } // interface IOrange

    public interface IAppOCfg {
        void onUpdated(@NonNull Map<String, String> map);
    } // interface IAppOCfg

    public enum OrangeNamespace {
        /**
         * The second argument must equal the nested config class's binary name, with $ before the
         * nested name, so renaming or moving AppOrangeCfg_multiscreen requires updating this
         * string.
         */
        MULTISCREEN("multiscreen_config",
                "com.yunos.tvhelper.support.api.OrangePublic$AppOrangeCfg_multiscreen")
        ;

        OrangeNamespace(String namespace, String cls) {
            mNamespace = namespace;
            mCls = cls;
        }

        // - def member below

        public final String mNamespace;
        public final String mCls;

        // - def member above
    } // enum OrangeNamespace

    public static class AppOrangeCfg_multiscreen implements IAppOCfg {
        private String tag() {
            return LogEx.tag(this);
        }

        @Override
        public void onUpdated(@NonNull Map<String, String> map) {
            // Absent keys take the defaults; a key present with a null value sets the string field
            // to null.
            branding_pre_stop = getOrDefault(map, "branding_pre_stop", DEFAULT_branding_pre_stop);
            branding_url_dlnaopt = getOrDefault(map, "branding_url_dlnaopt", DEFAULT_branding_url_dlnaopt);
            branding_use_mp4 = getOrDefault(map, "branding_use_mp4", DEFAULT_branding_use_mp4);
            // commit
            try {
                // A flag is true only for an integer equal to 1, and a missing key parses as 0 and
                // gives false. A non-integer such as "yes" throws before the assignment, so the
                // field keeps its previous value.
                need_dev_discover_ut = 1 == Integer.parseInt(getOrDefault(map, "need_dev_discover_ut", "0"));
            } catch (NumberFormatException e) {
                LogEx.i("", "get need_dev_discover_ut failed");
            }
            try {
                ignore_tp_req_error = 1 == Integer.parseInt(getOrDefault(map, "ignore_tp_req_error", "0"));
            } catch (NumberFormatException e) {
                LogEx.i("", "get ignore_tp_req_error failed");
            }
            // dop
            try {
                dop_enable_danmaku = 1 == Integer.parseInt(getOrDefault(map, "dop_enable_danmaku", "0"));
            } catch (NumberFormatException e) {
                LogEx.i("", "get dop_enable_danmaku failed");
            }
            // danmaku
            try {
                enable_worldcup_danmaku = 1 == Integer.parseInt(getOrDefault(map, "enable_worldcup_danmaku", "0"));
            } catch (NumberFormatException e) {
                LogEx.i("", "get enable_worldcup_danmaku failed");
            }
        }

        private String getOrDefault(Map<String, String> map, String key, String defVal) {
            AssertEx.logic(null != map);
            AssertEx.logic(StrUtil.isValidStr(key));
            // Checks containsKey rather than testing for null, so a present key returns its stored
            // value even when that value is null.
            return map.containsKey(key) ? map.get(key) : defVal;
        }

        /**
         * Each default is a JSON object with a "cfgs" array of values and a "devs" list. Each
         * "devs" entry pairs a "manu" regular expression, and sometimes a "model" one, with a
         * "bucket".
         */
        private static final String DEFAULT_branding_pre_stop = "{\"cfgs\":[true,false],\"devs\":[{\"manu\":\"^www.yunos.com.*?$\",\"bucket\":[[1]]},{\"manu\":\"^.+?$\",\"bucket\":[[0]]}]}";
        private static final String DEFAULT_branding_url_dlnaopt = "{\"cfgs\":[\"1\",\"2\"],\"devs\":[{\"manu\":\"^samsung electronics$\",\"bucket\":[[0]]},{\"manu\":\"^.+?$\",\"bucket\":[[1]]}]}";
        private static final String DEFAULT_branding_use_mp4 = "{\"cfgs\":[true,false],\"devs\":[{\"manu\":\"^(lg electronics.?|mstar|skyworthsri)$\",\"bucket\":[[0]]},{\"manu\":\"^samsung electronics$\",\"model\":\"^(ua32f5500|ua40es5500|ua40es6100|ua40f5500|ua40hu5900|ua40hu6000|ua40ju5900|ua46d6000|ua46es5500|ua46es6100|ua46f5500|ua46f6400|ua48hu5900|ua48hu6000|ua48ju5900|ua50hu7000|ua50js6900|ua55d6000|ua55d7000|ua55es6100|ua55es6700|ua55es7000|ua55es8000|ua55f6300|ua55f6400|ua55f7500|ua55f8000|ua55h6800|ua55hu5900|ua55hu6000|ua55hu7000|ua55hu7800|ua55hu8500|ua55hu9800|ua55js6900|ua55js9800|ua55ju5900|ua55ju6800|ua55ju7800|ua55ku6100|ua60es8000|ua60f6088|ua60f6300|ua60f6400|ua60f8000|ua60h6400|ua60h7000|ua65f8000|ua65f9000|ua65h6400|ua65h8800|ua65hu7800|ua65hu9800|ua65js9800|ua65ju5900|ua65ju6800|ua65ju7000|ua65ju7800|ua65ku6300|ua65mu7700|ua75f6400|ps60e550)$\",\"bucket\":[[0]]},{\"manu\":\"^sony corporation$\",\"model\":\"^((?!mediarenderer$).)+$\",\"bucket\":[[0]]}]}";
        public String branding_pre_stop; // json string
        public String branding_url_dlnaopt; // json string
        public String branding_use_mp4; // json string

        // commit
        public boolean need_dev_discover_ut;
        public boolean ignore_tp_req_error;

        // dop
        public boolean dop_enable_danmaku;

        // danmaku
        public boolean enable_worldcup_danmaku;

        @Override
        public String toString() {
            // Values are read from the multiscreen config returned through SupportApiBu, not from
            // this object's fields; each JSON string passes through JsonUtil.safeParseJsonObj
            // before printing.
            List<String> list = new LinkedList<>();
            {
                list.add("branding_pre_stop:" + JsonUtil.safeParseJsonObj(SupportApiBu.api().orange().multiscreen().branding_pre_stop));
                list.add("branding_url_dlnaopt:" + JsonUtil.safeParseJsonObj(SupportApiBu.api().orange().multiscreen().branding_url_dlnaopt));
                list.add("branding_use_mp4:" + JsonUtil.safeParseJsonObj(SupportApiBu.api().orange().multiscreen().branding_use_mp4));

                list.add("need_dev_discover_ut:" + SupportApiBu.api().orange().multiscreen().need_dev_discover_ut);
                list.add("ignore_tp_req_error:" + SupportApiBu.api().orange().multiscreen().ignore_tp_req_error);

                list.add("dop_enable_danmaku:" + SupportApiBu.api().orange().multiscreen().dop_enable_danmaku);

                list.add("enable_worldcup_danmaku:" + SupportApiBu.api().orange().multiscreen().enable_worldcup_danmaku);
            }

            // Entries are separated by two line separators, leaving a blank line between them.
            return TextUtils.join(StrUtil.LINE_SEPARATOR + StrUtil.LINE_SEPARATOR, list);
        }

    } // class AppOrangeCfg_multiscreen

} // class OrangePublic
