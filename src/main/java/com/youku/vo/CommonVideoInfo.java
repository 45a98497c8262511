package com.youku.vo;

/**
 * 通用的视频入口信息（视频、节目、播单、链接、游戏……），与搜索的CommonVideoInfo同一结构，另带游戏中心信息。
 */
public class CommonVideoInfo extends com.renvomex.searchsdk.data.CommonVideoInfo {
    private GameCenterVideoInfo gameCenterVideoInfo;

    public GameCenterVideoInfo getGameCenterVideoInfo() {
        return gameCenterVideoInfo;
    }

}
