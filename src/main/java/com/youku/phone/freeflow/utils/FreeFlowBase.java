package com.youku.phone.freeflow.utils;

/**
 * 免流管理类的基类。
 */
public abstract class FreeFlowBase {
}
