package com.youku.player2.detail.base;

import com.youku.oneplayer.api.IPlayerContextRegister;

/**
 * 播放Activity的回调接口
 */

@Deprecated
public interface Player2LifeCycleInterface extends IPlayerContextRegister {
}
