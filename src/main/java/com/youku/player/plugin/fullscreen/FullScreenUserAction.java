/*
 * Hides the fullscreen controls MAX_CONTROLLER_SHOWTIME after a user action. userAction restarts
 * the popupHide timer on mHandler. When the timer fires with lastInteractTime set, it re-arms for
 * the rest of the window; otherwise it hides the controller, unless stopUserAction is set, and
 * dismisses ph.
 */
package com.youku.player.plugin.fullscreen;

import android.os.Handler;

public class FullScreenUserAction {

	protected final int MAX_CONTROLLER_SHOWTIME = 5 * 1000;// 控制器显示时间（毫秒）
	protected long lastInteractTime = 0;// 上次触屏时间
	private Handler mHandler;
	private PluginFullScreenPlay pluginFullScreenPlay;
	
	public FullScreenUserAction(Handler mHandler,PluginFullScreenPlay pluginFullScreenPlay) {
		this.mHandler = mHandler;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
	}

	protected void userAction() {
		if (mHandler != null) {
			mHandler.removeCallbacks(popupHide);
			mHandler.postDelayed(popupHide, MAX_CONTROLLER_SHOWTIME);
		}
	}
	
	private Runnable popupHide = new Runnable() {

		@Override
		public void run() {

			if (lastInteractTime != 0 && mHandler !=null) {// 重延时显示

				// Example: a touch 2000 ms before firing gives a delay of 5000 - 2000 = 3000 ms.
				// The timestamp is then cleared, so the next run hides the controls.
				mHandler.postDelayed(popupHide, MAX_CONTROLLER_SHOWTIME
						- (System.currentTimeMillis() - lastInteractTime));
				lastInteractTime = 0;

			} else {// 隐藏控制器
				try {
					if (!pluginFullScreenPlay.stopUserAction) {
						pluginFullScreenPlay.hideControllerAndSystemUI();
					}
					// 隐藏选项窗口
					if (pluginFullScreenPlay.ph != null) {
						pluginFullScreenPlay.ph.dismiss();
					}	
				} catch (Exception e) {

				}

			}
		}
	};
}
