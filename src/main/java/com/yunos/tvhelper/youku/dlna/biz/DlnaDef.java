package com.yunos.tvhelper.youku.dlna.biz;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;

import java.util.Properties;

public class DlnaDef {

    public static class DlnaDevDiscoverUt {

        public int code;

        public int source;

        public String uuid; // may be null or empty string

        public String url; // may be null or empty string

        public String extra; // may be null or empty string

        @Override
        public boolean equals(Object rhs) {
            if (null == rhs) {
                return false;
            }
            if (this == rhs) {
                return true;
            }
            if (!(rhs instanceof DlnaDevDiscoverUt)) {
                return false;
            }
            // Compares the fastjson text of both objects ignoring case, so records whose uuid, url
            // or extra differ only in letter case count as equal.
            return JSON.toJSONString(this).equalsIgnoreCase(JSON.toJSONString(rhs));
        }

        @Override
        public int hashCode() {
            String json = JSON.toJSONString(this);
            int h = 0;
            for (int i = 0; i < json.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(json.charAt(i)));
            }
            return h;
        }

        /**
         * Builds a new Properties for UT logging; uuid, url and extra are passed as they are, so
         * they may be null or empty.
         */
        public Properties toUtProp() {
            Properties prop = new Properties();
            return PropUtil.get(prop, //
                    "discover_retcode", String.valueOf(code), //
                    "discover_source", String.valueOf(source), //
                    "discover_uuid", uuid, //
                    "discover_url", url, //
                    "discover_extramsg", extra);
        }

    }

    // BEG// proj error code in the 10K space
    public static final int DLNA_REQ_ERR_PRE_BIZ_FAILED = 10000;
    // END// proj error code in the 10K space

}
