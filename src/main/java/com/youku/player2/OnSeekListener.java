/*
 * Callback for seek-bar touch start, progress change and touch end, each carrying the progress and
 * a language flag.
 */
package com.youku.player2;

import com.youku.kubus.NoProguard;

@NoProguard
public interface OnSeekListener {
	public void onStartTrackingTouch(int progress, boolean isInChinese);
	public void onProgressChanged(int progress, boolean fromUser,boolean isInChinese);
	public void onStopTrackingTouch(int progress, boolean isInChinese);
}
