/*
 * Runnable that sets a view's layout height to a given percentage of the host view's current
 * height, or of the display height when there is no host. It must run on the UI thread to touch
 * the view, and any exception is swallowed, leaving the view unchanged.
 */
package com.youku.danmaku.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class PercentViewHeightTask implements Runnable {
	final Context context;
	final ViewGroup hostView;
	final int height;
	final View view;

	PercentViewHeightTask(ViewGroup hostView, Context context, int height, View view) {
		this.hostView = hostView;
		this.context = context;
		this.height = height;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			int viewHeight;
			if (this.hostView == null) {
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) this.context.getSystemService("window"))
						.getDefaultDisplay().getMetrics(metrics);
				viewHeight = metrics.heightPixels;
			} else {
				viewHeight = this.hostView.getHeight();
			}

			// height is a percentage of the available height
			int newHeight = viewHeight * this.height / 100;
			// newHeight is computed by multiplying first in integer math, so a 1081px host at 33
			// gives 1081 * 33 / 100 = 356, with the fraction dropped.
			ViewGroup.LayoutParams params = this.view.getLayoutParams();
			params.height = newHeight;
			this.view.setLayoutParams(params);
		} catch (Exception e) {
			// ignored
		}
	}
}
