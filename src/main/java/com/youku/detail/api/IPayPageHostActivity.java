/*
 * Lets a pay page reach its host: the PlayerContext, a ViewGroup, a show-pay flag and a start-play
 * call.
 */
package com.youku.detail.api;

import android.view.ViewGroup;

import com.youku.oneplayer.PlayerContext;

public interface IPayPageHostActivity {
	public PlayerContext getPayPagePlayerContext();

	public void userStartPlay();

	public void setShowPay(boolean isShowPay);

	public ViewGroup getPayPageViewGrop();
}
