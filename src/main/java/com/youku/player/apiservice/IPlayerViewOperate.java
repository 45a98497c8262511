/*
 * Declares operations on the video display: access to its texture or surface view, resizing,
 * orientation, surface recreation, a real-start flag with getter and setter, black overlay
 * toggling, and watermark and danmaku visibility.
 */
package com.youku.player.apiservice;

import android.view.TextureView;

import com.youku.phone.detail.IDetailPresenter;
import com.youku.player.NewSurfaceView;

/**
 * 播放器视频呈现类接口
 */
public interface IPlayerViewOperate {

	public TextureView getTextureView();

	public NewSurfaceView getSurfaceView();

	public void resizeMediaPlayer();

	public void setOrientation(int orientation);

	public void recreateSurfaceHolder();

	public boolean isRealVideoStart();

	public void setRealVideoStart(boolean isRealVideoShow);
	
	public void setPlayerBlack();
	
	public void setPlayerBlackGone();

	public void setWaterMarkVisible(boolean useHasWatermark, boolean watermrkVisible);
	
	public void setDanmakuIsVisible(boolean danmakuIsVisible);

	public void setIDetailPresenter(IDetailPresenter iDetailPresenter);
}
