package com.youku.planet.input.utils;

public class StringUtils2 {
    /** Null and "" count as empty; blanks do not. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
