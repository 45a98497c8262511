package com.youku.vo;

/**
 * 游戏中心类型（7、8、9）入口的游戏信息。
 */
public class GameCenterVideoInfo {
    public String game_id;
}
