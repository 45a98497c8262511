/*
 * Public playback progress percentage and cached flag, read and written directly.
 */
package com.youku.player.plugin;

public class PlayerInfo {
	  //播放进度百分比
	  public int progress;
	  //该视频是否缓存
	  public boolean isCached;
}
