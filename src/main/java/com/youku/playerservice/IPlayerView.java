/*
 * Lets a view build the Player it renders for, from a config and a context.
 */
package com.youku.playerservice;

import android.content.Context;

/**
 * 用于显示视频的控件，负责播放器初始化
 */

public interface IPlayerView {

	Player initialize(PlayerConfig config, Context context);

}
