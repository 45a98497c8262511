package com.youku.pad.player.playermanager;

/**
 * @desc 播放事件向外部发送事件接口
 */
public interface IEventListener {

    /**
     * 播放器初始化
     */
    void onPlayerInit();

    /**
     * 横竖屏切换
     * @param full 是否全屏
     */
    void onScreenModeChange(boolean full);

    /**
     * 跳转非全屏
     */
    void onFullscreenBackBtnClick();

    /**
     * 跳转全屏
     */
    void onGoFullscreenClick();
}
