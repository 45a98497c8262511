/*
 * Remote image view that resets its background before every draw. When isDrawableSameWith(null)
 * holds, it sets the shared default head drawable, sized to the recorded width and height, as
 * background; otherwise it clears the background.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.renvomex.searchsdk.util.UiResources;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class HeadImageView extends TUrlImageView{
	public HeadImageView(Context context) {
		super(context);
		init();
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		enableLoadOnFling(false);
		setFadeIn(true);
	}


	/**
	 * Read from getWidth and getHeight in onMeasure, so they hold the size from the most recent
	 * layout, not the new measurement.
	 */
	private int width, height;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getWidth();
		height = getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		drawBackgroud();
		super.draw(canvas);
	}

	private void drawBackgroud() {
		if (isDrawableSameWith(null)) {
			Drawable drawable = UiResources.getInstance().getDefaultHeadDrawable();
			if (drawable != null) {
				drawable.setBounds(0, 0, width, height);
				setBackgroundDrawable(drawable);
			}
		} else {
			setBackgroundDrawable(null);
		}
	}
}
