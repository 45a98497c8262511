/*
 * Draws the default loading placeholder for a NetworkImageView. It is a dark gray fill shaped like
 * the view, as a rounded rectangle, a centered circle or a full rectangle, with an icon centered
 * at a third of the shorter side. Sizes are read from the view at each draw, not from the
 * drawable's bounds. The icon is decoded once into static fields and shared by every instance
 * until it is recycled.
 */
package com.youku.pad.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youku.pad.R;

public class PlaceholderDrawable extends Drawable {
	private NetworkImageView imageView;
	private Paint mPaint;
	/**
	 * Shared by all instances; it is decoded again only when null or recycled, and
	 * placeholderSrcRect follows it.
	 */
	private static Bitmap placeholderBitmap;
	private static final int placeholderColor = Color.rgb(43, 43, 43);
	private static Rect placeholderSrcRect;
	private Rect placeholderDstRect;

	public PlaceholderDrawable(NetworkImageView view) {
		super();
		imageView = view;

		if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
			placeholderBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.pad_default_image);
			if (null != placeholderBitmap) {
				placeholderSrcRect = new Rect(0, 0, placeholderBitmap.getWidth(), placeholderBitmap.getHeight());
			}
		}

		placeholderDstRect = new Rect();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(placeholderColor);
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		// Translucent because the area outside a rounded or circular shape is left unpainted.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// For a 300x150 view, size is 50, dx is 125 and dy is 50, so the icon lands at
		// (125,50)-(175,100). A zero size, as before layout, draws nothing.
		int size = Math.min(width, height) / 3;

		if (size > 0) {
			int dx = (width - size) / 2;
			int dy = (height - size) / 2;
			placeholderDstRect.set(dx, dy, dx + size, dy + size);

			canvas.save();
			int corn = imageView.getCornerRadius();
			// Only the uniform corner radius is read and it is checked before the circle flag, so
			// a view with both gets a rounded rectangle.
			if (corn > 0) {
				canvas.drawRoundRect(new RectF(0f, 0f, width, height), corn, corn, mPaint);
			} else if (imageView.isCircle()) {
				drawCircleShape(canvas, width, height);
			} else {
				canvas.drawColor(placeholderColor);
			}

			canvas.drawBitmap(placeholderBitmap, placeholderSrcRect, placeholderDstRect, null);
			canvas.restore();
		}
	}

	private void drawCircleShape(Canvas canvas, int width, int height) {
		int size = Math.min(height, width);
		int left = width / 2 - size / 2;
		int top = height / 2 - size / 2;
		int right = width / 2 + size / 2;
		int bottom = height / 2 + size / 2;
		// A square with a corner radius of half its side is a circle. For a 300x150 view this
		// gives the square (75,0)-(225,150) with radius 75; odd sizes lose a pixel to integer
		// halving.
		canvas.drawRoundRect(new RectF(left, top, right, bottom), size / 2, size / 2, mPaint);
	}
}
