/*
 * Draws outlined text by pairing this TextView with a hidden second TextView whose paint uses the
 * STROKE style. The second view copies this view's text, layout params, measure specs and bounds.
 * onDraw draws it first, so the normal fill text lands on top of its outline.
 */
package com.youku.player2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;

public class StrokeTextView extends TextView {
	/**
	 * Each constructor creates this view with the same context, attributes and style it was given,
	 * so both views start from matching settings.
	 */
	private TextView borderText = null;

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context, attrs, defStyle);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderText = new TextView(context, attrs);
		init();
	}

	public StrokeTextView(Context context) {
		super(context);
		borderText = new TextView(context);
		init();
	}

	/**
	 * Defaults are a stroke width from subtitle_stroke_width and a color from
	 * watermark_border_text. Gravity is copied only here and in setStroke, so later setGravity
	 * calls are not mirrored.
	 */
	public void init() {
		TextPaint tp1 = borderText.getPaint();
		tp1.setStrokeWidth(getResources().getDimension(R.dimen.subtitle_stroke_width));
		tp1.setStyle(Paint.Style.STROKE);
		borderText.setTextColor(getResources().getColor(R.color.watermark_border_text));
		borderText.setGravity(getGravity());
	}

	public void setStroke(float width, int color) {
		if (borderText != null) {
			TextPaint tp1 = borderText.getPaint();
			tp1.setStrokeWidth(width);
			tp1.setStyle(Paint.Style.STROKE);
			borderText.setTextColor(color);
			borderText.setGravity(getGravity());
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		borderText.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Text is synced at measure time: when the outline view's text differs from this view's
		// text, it is copied over and a redraw is posted.
		CharSequence tt = borderText.getText();
		if (tt == null || !tt.equals(this.getText())) {
			borderText.setText(getText());
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		borderText.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		borderText.draw(canvas);
		super.onDraw(canvas);
	}
}
