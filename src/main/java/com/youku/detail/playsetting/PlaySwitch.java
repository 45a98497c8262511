/*
 * Static reads of playback settings: playback on 3G is always allowed, and barrage is on unless
 * the "barrage" preference holds a value other than 1.
 */
package com.youku.detail.playsetting;

import com.youku.player.util.PreferenceUtil;

/**
 * 播放开关辅助类（提供播放设置的读取操作）
 * 
 */
public class PlaySwitch {

	/**
	 * 3G网络下是否允许播放视频
	 * 
	 * @return
	 */
	public static boolean is3GAllowPlay() {
		return true;
	}

	/**
	 * 是否开启弹幕
	 * 
	 * @return true为开启，false为关闭
	 */
	public static boolean isBarrageEnabled() {
		// 取默认值为"开启"
		return PreferenceUtil.getPreferenceInt("barrage", 1) == 1 ? true : false;
	}
}
