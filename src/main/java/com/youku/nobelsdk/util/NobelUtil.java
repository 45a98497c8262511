package com.youku.nobelsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the A/B test rules: plain (not regex) splitting, bucket hashing, spm parsing.
 */
public class NobelUtil {
    /** Buckets are numbered 0..999. */
    public static final int BUCKET_COUNT = 1000;

    public static String getUtdid(Context context) {
        return context == null ? "" : UTDevice.getUtdid(context);
    }

    /** "a,b,,c" with "," gives [a, b, , c]; an empty input gives an empty list. */
    public static List<String> split(String str, String separator) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        int start = 0;
        int idx;
        while ((idx = str.indexOf(separator, start)) >= 0) {
            list.add(str.substring(start, idx));
            start = idx + separator.length();
        }
        list.add(str.substring(start));
        return list;
    }

    /** Like split, with blank items dropped and the rest trimmed. */
    public static List<String> splitToList(String str, String separator) {
        List<String> list = new ArrayList<>();
        for (String item : split(str, separator)) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** Stable bucket 0..999 of the text. */
    public static int hash(String str) {
        if (str == null) {
            return 0;
        }
        return (str.hashCode() & 0x7fffffff) % BUCKET_COUNT;
    }

    /** "a.b.c.d" gives "a.b"; fewer than two parts gives "". */
    public static String parseSpmAB(String spm) {
        List<String> parts = split(spm, ".");
        if (parts.size() < 2) {
            return "";
        }
        return parts.get(0) + "." + parts.get(1);
    }

    /** Whether item is one of the separated items of list. */
    public static boolean containsItem(String list, String item, String separator) {
        return !TextUtils.isEmpty(item) && split(list, separator).contains(item);
    }
}
