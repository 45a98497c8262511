/*
 * String helpers: one compacts a count into a Chinese-unit short form, the other tests a string
 * for CJK ideographs using a regex.
 */
package com.youku.broadchat.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串格式化工具类
 */

public class StringFormatUtil {

    /**
     * 1~9999    显示实际数字
     * 10000~99999999    显示为x.x万（9999后直接显示为1.0万，直至9999.9万）
     * 100000000以上    显示为x.x亿（9999.9万后直接显示1.0亿）
     *
     * @param count 被格式化的数据
     * @return 格式化后的字符串
     */
    public static String formatCount(int count) {
        String showCount = "";
        if (count < 10000) {
            showCount = count + "";
        } else if (count < 1_0000_0000) {
            // The decimal digit is truncated, not rounded. For 123456, part1 = 12 and part2 = 123
            // % 10 = 3, giving 12.3万; 19999 gives 1.9万.
            int part1 = count / 10000;
            int part2 = count / 1000 % 10;
            showCount = part1 + "." + part2 + "万";
        } else {
            // The same truncation applies at the 亿 unit: 1234567890 gives 12 and 123 % 10 = 3, so
            // 12.3亿. Negative counts are below 10000 and are shown unchanged.
            int part1 = count / 1_0000_0000;
            int part2 = count / 1000_0000 % 10;
            showCount = part1 + "." + part2 + "亿";
        }
        return showCount;
    }

    /**
     * 正则匹配字符串中是否存在汉字
     *
     * @param content string
     * @return true if 如果字符串中存在汉字
     */
    public static boolean containsChinese(String content) {
        // The range covers the basic CJK Unified Ideographs block, so Chinese punctuation and
        // extension-block characters do not match.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }
}
