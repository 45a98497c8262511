package com.youku.player.module;

/**
 * An audio language a video can be cached in: its id (as the download settings keep it), the code
 * the servers use, and its name.
 */
public class LanguageBean {
    public int id;
    public String code;
    public String desc;

    public LanguageBean(int id, String code, String desc) {
        this.id = id;
        this.code = code;
        this.desc = desc;
    }

    /** Indexed by id; 0 is the default language. */
    public static final LanguageBean ALL_LANGAUGE[] = {
            new LanguageBean(0, "default", "默认语言"),
            new LanguageBean(1, "guoyu", "国语"),
            new LanguageBean(2, "yue", "粤语"),
            new LanguageBean(3, "chuan", "川话"),
            new LanguageBean(4, "tai", "台语"),
            new LanguageBean(5, "min", "闽南语"),
            new LanguageBean(6, "en", "英语"),
            new LanguageBean(7, "ja", "日语"),
            new LanguageBean(8, "kr", "韩语"),
            new LanguageBean(9, "in", "印度语"),
            new LanguageBean(10, "ru", "俄语"),
            new LanguageBean(11, "fr", "法语"),
            new LanguageBean(12, "de", "德语"),
            new LanguageBean(13, "it", "意大利语"),
            new LanguageBean(14, "es", "西班牙语"),
            new LanguageBean(15, "th", "泰语"),
            new LanguageBean(16, "po", "葡萄牙语"),
    };

    /** The language with this id, or null. */
    public static LanguageBean getLanguageById(int id) {
        for (LanguageBean bean : ALL_LANGAUGE) {
            if (bean.id == id) {
                return bean;
            }
        }
        return null;
    }

    /** The id of the language with this name; 0 (the default language) for a name not known. */
    public static int getSelectLanguage(String desc) {
        for (LanguageBean bean : ALL_LANGAUGE) {
            if (bean.desc.equals(desc)) {
                return bean.id;
            }
        }
        return 0;
    }
}
