package com.youku.vo;

import java.io.Serializable;

/**
 * The answer of the app's init request: the offered update, the advertising messages, the
 * decoder switch, the area and the home page's menu tags. The fields carry the names of the
 * answer's JSON keys, which the parser fills by name.
 */
public class Initial implements Serializable {
    public int area_code;
    public boolean soft_decoder = true;
    public Update update;
    public AdvMessage adv_message;
    public AdvMessage alipay_adv_message;

    public static class Update implements Serializable {
        public int type;
        public String version;
        public String desc;
        public String download;
    }

    public static class AdvMessage implements Serializable {
        public String title;
        public String content;
        public String direct_url;
        public int url_open_way;
    }

    public static class HomeInit implements Serializable {
        public static class SubTag implements Serializable {
            public String id;
            public String title;
        }
    }
}
