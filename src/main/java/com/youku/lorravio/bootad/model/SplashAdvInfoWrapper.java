/*
 * Holds the bootAdv object that fastjson fills from both the network response and the cached
 * response file.
 */
package com.youku.lorravio.bootad.model;

import com.youku.lorravio.base.state.AdResponses;

/**
 * 和Json数据结构对应的ValueObject。
 */
public class SplashAdvInfoWrapper {

    /**
     * 开机广告信息。
     */
    public AdResponses bootAdv;

    @Override
    public String toString() {
        return "{SplashAdvInfoWrapper: bootAdv = " + bootAdv + "}";
    }
}
