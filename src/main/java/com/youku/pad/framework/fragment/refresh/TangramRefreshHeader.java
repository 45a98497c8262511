/*
 * Drives an arrow refresh header from refresh layout callbacks, using one pixel distance from
 * resources as the pull threshold. A pull is tracked through onScroll until onRefresh, which stops
 * scroll updates until onReset runs. onComplete shows a result hint and resets the view 200 ms
 * later.
 */
package com.youku.pad.framework.fragment.refresh;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.youku.pad.R;
import com.youku.widget.ArrowRefreshHeader;

public class TangramRefreshHeader extends ArrowRefreshHeader implements JRefreshHeader {
	protected static final int ROTATE_ANIM_DURATION = 400;
	private int mArrowRotateHeight;

	/**
	 * Cleared by onRefresh and set again by onReset; while false, onScroll ignores every height
	 * update.
	 */
	boolean isReset = true;
	boolean attain = false;
	public TangramRefreshHeader(@NonNull Context context) {
		super(context);
		init();
	}

	public TangramRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public long succeedRetention() {
		return 0;
	}

	@Override
	public long failingRetention() {
		return 0;
	}

	@Override
	public int refreshHeight() {
		return mArrowRotateHeight;
	}

	@Override
	public int maxOffsetHeight() {
		// Four times the threshold, for example 120 px gives 480 px.
		return mArrowRotateHeight << 2;
	}

	@Override
	public void onReset(JRefreshLayout layout) {
		mHintView.setText("下拉刷新...");
		reset();
		setVisibleHeight(0);
		isReset = true;
	}

	@Override
	public void onPrepare(JRefreshLayout layout) {
		setVisibleHeight(0);
		setState(0);
	}

	@Override
	public void onRefresh(JRefreshLayout layout) {
		setState(2);
		isReset = false;
	}

	@Override
	public void onComplete(JRefreshLayout layout, boolean success) {
		if (success) {
			mHintView.setText("刷新完成...");
		} else {
			mHintView.setText("刷新失败...");
		}
		// A no-argument Handler binds to the calling thread's Looper, so onComplete must run on a
		// thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reset();
			}
		}, 200);
	}

	@Override
	public void onScroll(JRefreshLayout layout, int height, float maxOffsetHeight, boolean isFling) {
		// Fling motion and scrolls after a refresh has started leave the visible height untouched.
		if (isFling || !isReset)
			return;
		setVisibleHeight(height);
		// Past the threshold the header enters state 1 with the release hint; at or below it, it
		// stays in state 0. With a 120 px threshold, 121 px switches and 120 px does not.
		if (getVisibleHeight() > mArrowRotateHeight) {
			setState(1);
			attain = true;
			mHintView.setText("释放刷新...");
		} else {
			setState(0);
			attain = false;
			mHintView.setText("下拉刷新...");
		}
	}

	void init() {
		// onMove(0) then starts the header from zero movement.
		mArrowRotateHeight = getResources().getDimensionPixelOffset(R.dimen.homepage_arrow_rotate_distance);
		onMove(0);
		findViewById(R.id.header_container).setBackgroundResource(R.color.global_background_color);
	}

}
