/*
 * Holds one shared, ascending list of twelve integer level thresholds.
 */
package com.youku.danmaku.util;

import java.util.Arrays;
import java.util.List;

public class DanmakuConstants {

    public static final List<Integer> LEVELS = Arrays.asList(1, 10, 20, 25, 35, 45, 50, 60, 65, 75, 85, 90);
}
