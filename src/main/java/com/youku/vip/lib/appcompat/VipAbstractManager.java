package com.youku.vip.lib.appcompat;

/**
 * A manager of the VIP code, set up once and released with it.
 */
public abstract class VipAbstractManager {
    public abstract void init();

    public abstract void release();
}
