/*
 * Holds the 0 to 4 level from ChinaMobileFlowChecker, starting at 0.
 */
package com.youku.player.mobile;

/**
 * 保存当前流量情况的状态
 */
public class FreeFlowState {

  public static int flowState = 0;
}
