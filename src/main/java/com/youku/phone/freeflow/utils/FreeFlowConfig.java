/*
 * Holds a process-wide free-flow switch that stays false unless set elsewhere.
 */
package com.youku.phone.freeflow.utils;

public class FreeFlowConfig {
    // 免流开关
    public static boolean enabled = false;
}
