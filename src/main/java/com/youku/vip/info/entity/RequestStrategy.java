package com.youku.vip.info.entity;

/**
 * 请求策略
 * 
 */
public interface RequestStrategy {

    /**
     * 优先使用持久化数据，没有时请求网络
     */
    public static final int PRIORITY_CACHE = 0;
    /**
     * 只请求网络，不使用持久化数据
     */
    public static final int ONLY_NET = 1;
    /**
     * 只获取本地持久化数据，不发起网络请求
     */
    public static final int ONLY_CACHE = 2;
}
