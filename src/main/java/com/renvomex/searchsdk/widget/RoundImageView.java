/*
 * Draws an image view with rounded corners, text badges and an optional cover overlay. draw()
 * renders into an offscreen ARGB_4444 bitmap in this order: the view itself (whose onDraw first
 * puts a default play icon under the image), the top-right gradient badge, the bottom-left
 * duration or score, the bottom-right text, the cover, and finally the corner masks, which erase
 * pixels. It then copies the bitmap to the real canvas. The public setters only store text and
 * type fields, and onLayout caches the size that every helper uses. paint3 is shared by all badge
 * helpers, so each one sets its own size and colour before drawing.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renvomex.searchsdk.util.BitmapCache;
import com.renvomex.searchsdk.util.ImageLoader;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

/**
 * 圆角+角标图片
 */
public class RoundImageView extends TUrlImageView {

	/**
	 * Cached in onLayout and read by every drawing helper. They stay 0 until the first layout
	 * pass.
	 */
	private int width, height;

	private String top_right_text;
	private int top_right_type;

	private String bottom_left_text;
	private int bottom_left_type;

	private String bottom_right_text;
	private int bottom_right_type;

	private int coverRes;

	/**
	 * paint erases the corner masks, paint2 copies bitmaps unchanged, and paint3 is reconfigured
	 * by each badge helper in turn.
	 */
	private Paint paint, paint2, paint3;

	private int radius;
	private int conerPadding;
	private int conerHeight;
	private int textSize;

	private Bitmap defaultBitmap;

	private int dp2, dp5, dp10, dp12, dp18, dp20, dp30, dp50;

	/**
	 * Values for setBottomLeft's type. Type 0 draws plain text, 1 draws an orange score, and 2
	 * draws the douban icon plus a green score.
	 */
	public static final int TYPE_DURATION_NUM = 0, TYPE_YOUKU_SCORE = 1,
			TYPE_DOUBAN_SCORE = 2;

	private boolean isCorner = true;

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		enableLoadOnFling(false);
		Resources resources = getResources();
		radius = resources.getDimensionPixelSize(R.dimen.soku_size_2);
		paint = new Paint();
		paint.setColor(resources.getColor(R.color.soku_default_video_bg));
		paint.setAntiAlias(true);
		// DST_OUT keeps the destination only where this paint draws nothing, so the corner paths
		// below cut transparent holes in the offscreen bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		paint2 = new Paint();
		paint2.setAntiAlias(true);

		dp30 = resources.getDimensionPixelSize(R.dimen.soku_size_30);
		dp20 = resources.getDimensionPixelSize(R.dimen.soku_size_20);
		dp5 = resources.getDimensionPixelSize(R.dimen.soku_size_5);
		dp2 = resources.getDimensionPixelSize(R.dimen.soku_size_2);
		dp10 = resources.getDimensionPixelSize(R.dimen.soku_size_10);
		dp12 = resources.getDimensionPixelSize(R.dimen.soku_size_12);
		dp18 = resources.getDimensionPixelSize(R.dimen.soku_size_18);
		dp50 = resources.getDimensionPixelSize(R.dimen.soku_size_50);

		conerPadding = getResources().getDimensionPixelOffset(
				R.dimen.corner_mask_padding);
		conerHeight = getResources().getDimensionPixelOffset(
				R.dimen.corner_mask_height);
		textSize = getResources().getDimensionPixelSize(
				R.dimen.corner_mask_text_size);

		paint3 = new Paint();
		paint3.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The offscreen bitmap and all badge positions take their size from here.
		width = getWidth();
		height = getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// Runs before rendering so the placeholder background is set while the image has not
			// yet loaded.
			drawBackgroud();
			// draw everything into an offscreen bitmap so the corner masks can cut it
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_4444);
			Canvas c = canvas;
			if (bitmap != null) {
				c = new Canvas(bitmap);
			}
			// Draws background, image and onDraw's default icon into the offscreen canvas. The
			// badges, cover and masks are then layered on top, and the masks come last so they
			// also trim the badges and cover.
			super.draw(c);
			drawTopRightCorner(c);
			drawBottomLeft(c);
			drawBottomRight(c);
			drawCover(c);
			drawCorner(c);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, paint2);
				// The bitmap is freed on every frame because a new one is made on the next draw.
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super.onDraw, so a loaded image would paint over the icon.
		drawDefaultImage(canvas);
		super.onDraw(canvas);
	}

	private void drawBackgroud() {
		if (isDrawableSameWith(null)) {
			setBackgroundResource(R.color.soku_default_video_bg);
		} else {
			setBackgroundResource(0);
		}
	}

	/** 绘制默认图片 */
	private void drawDefaultImage(Canvas canvas) {
		// Runs only when there is no cover and isDrawableSameWith(null) holds.
		if (coverRes == 0 && isDrawableSameWith(null)) {
			// 默认图片
			StringBuffer sb = new StringBuffer("imgicon:");
			sb.append(R.drawable.soku_default_play_icon);
			String key = sb.toString();
			// The key joins "imgicon:" with the resource id, so the icon is decoded at most once
			// per cache lifetime and then shared.
			defaultBitmap = BitmapCache.getInstance().get(key);
			if (defaultBitmap == null) {
				defaultBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.soku_default_play_icon);
				BitmapCache.getInstance().put(key, defaultBitmap);
			}
			// The offsets dp50 and dp10 are subtracted from the view size before halving to pick
			// the top-left point. With width 300, height 200, dp50 = 100 and dp10 = 20, the icon
			// starts at (100, 90).
			canvas.drawBitmap(defaultBitmap, (width - dp50) / 2,
					(height - dp10) / 2, paint2);
		}
	}

	/**
	 * 绘制4个角
	 */
	private void drawCorner(Canvas canvas) {
		if (isCorner) {
			drawLeftUp(canvas);
			drawLeftDown(canvas);
			drawRightUp(canvas);
			drawRightDown(canvas);
		}
	}

	@SuppressWarnings("deprecation")
	private void drawCover(Canvas canvas) {
		if (coverRes != 0) {
			// Decoded on every draw and drawn at its natural size from the top-left corner.
			Bitmap bg = BitmapFactory.decodeResource(getResources(), coverRes);
			canvas.drawBitmap(bg, 0, 0, paint3);
		}
	}

	/**
	 * 右上角的
	 */
	private void drawTopRightCorner(Canvas canvas) {
		// The badge appears only when there is text and isDrawableSameWith(null) is false.
		if (!TextUtils.isEmpty(top_right_text) && !isDrawableSameWith(null)) {
			paint3.setColor(0xFFFFFFFF);
			paint3.setTextSize(textSize);
			// Badge width is the text width plus padding on both sides, for example 60 + 2*6 = 72.
			int w = (int) (paint3.measureText(top_right_text) + (conerPadding << 1));
			drawTopRightBg(canvas, w);
			drawTopRightInfo(canvas, w);
		}
	}

	private void drawTopRightBg(Canvas canvas, int w) {
		int startColor = getStartColor(top_right_type);
		int endColor = getEndColor(top_right_type);
		// The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the bottom-left corner of the badge is rounded.
		float[] rad = new float[] { 0, 0, 0, 0, 0, 0, dp2, dp2 };
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR,
				new int[] { startColor, endColor });
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadii(rad);
		// Right-aligned strip of height conerHeight along the top edge.
		gradientDrawable.setBounds(width - w, 0, width, conerHeight);
		gradientDrawable.draw(canvas);
	}

	private void drawTopRightInfo(Canvas canvas, int rectangleWidth) {
		int zero = 0;
		android.graphics.Rect rect = new android.graphics.Rect(zero, zero,
				rectangleWidth, conerHeight);
		Paint.FontMetricsInt fontMetricsInt = paint3.getFontMetricsInt();
		// Centres the text vertically in 0..conerHeight. With height 40, metrics top -30 and
		// bottom 8, the baseline is (40 + 0 - 8 + 30) / 2 = 31.
		int baseline = ((rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
		// The badge's left edge plus conerPadding, so the text sits inside the padding computed in
		// drawTopRightCorner.
		int startX = width - rectangleWidth + conerPadding;
		canvas.drawText(top_right_text, (float) startX, baseline, paint3);

	}

	private void drawBottomLeft(Canvas canvas) {
		if (!TextUtils.isEmpty(bottom_left_text) && !isDrawableSameWith(null)) {
			drawBottomBg(canvas);
			// Types other than 0, 1 and 2 draw only the bottom shadow.
			if (bottom_left_type == TYPE_DURATION_NUM) {
				drawBottomLeftInfo(canvas);
			} else if (bottom_left_type == TYPE_YOUKU_SCORE) {
				paint3.setColor(getResources().getColor(R.color.color_ff8900));
				drawBottomScore(canvas);
			} else if (bottom_left_type == TYPE_DOUBAN_SCORE) {
				drawDoubanBitmap(canvas);
				paint3.setColor(getResources().getColor(R.color.color_2aae33));
				drawBottomScore(canvas);
			}
		}
	}

	private void drawBottomRight(Canvas canvas) {
		if (!TextUtils.isEmpty(bottom_right_text) && !isDrawableSameWith(null)) {
			drawBottomRightInfo(canvas);
		}
	}

	private void drawBottomBg(Canvas canvas) {
		// A vertical fade from transparent to translucent black over the bottom dp30 pixels, which
		// keeps the white or coloured text readable.
		int startColor = Color.parseColor("#00000000");
		int endColor = Color.parseColor("#80000000");
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor });
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setBounds(0, height - dp30, width, height);
		gradientDrawable.draw(canvas);
	}

	private void drawBottomLeftInfo(Canvas canvas) {
		paint3.setTextSize(textSize);
		paint3.setColor(Color.parseColor("#FFFFFFFF"));
		android.graphics.Rect rect = new android.graphics.Rect();
		paint3.getTextBounds(bottom_left_text, 0, bottom_left_text.length(),
				rect);
		Paint.FontMetrics fontMetrics = paint3
				.getFontMetrics();
		// rect.height()/2 uses integer division. With height 200, bounds height 20, metrics top
		// -25 and bottom 7, the baseline is 200 - 10 + 16 - 7 = 199, and drawText then lifts it by
		// dp5 + dp2.
		float baseline = height - rect.height() / 2 + (fontMetrics.bottom - fontMetrics.top)
				/ 2 - fontMetrics.bottom;
		canvas.drawText(bottom_left_text, dp5, baseline - dp5 - dp2, paint3);
	}

	private void drawBottomRightInfo(Canvas canvas) {
		paint3.setTextSize(textSize);
		paint3.setColor(Color.parseColor("#FFFFFFFF"));
		android.graphics.Rect rect = new android.graphics.Rect();
		paint3.getTextBounds(bottom_right_text, 0, bottom_right_text.length(),
				rect);
		Paint.FontMetrics fontMetrics = paint3
				.getFontMetrics();
		float baseline = height - rect.height() / 2 + (fontMetrics.bottom - fontMetrics.top)
				/ 2 - fontMetrics.bottom;
		// Right-aligned: the text's bounds width and a dp5 margin are taken from the view width.
		canvas.drawText(bottom_right_text, width - (rect.right - rect.left)
				- dp5, baseline - dp5 - dp2, paint3);
	}

	private void drawDoubanBitmap(Canvas canvas) {
		int left = dp5;
		// Places the icon dp20 plus twice dp2 above the bottom edge. drawBottomScore shifts its
		// text right by dp20 + dp2 to clear it.
		int top = height - dp20 - (dp2 << 1);
		Bitmap bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.soku_douban);
		canvas.drawBitmap(bg, left, top, paint3);
	}

	private void drawBottomScore(Canvas canvas) {
		int offset = dp5;
		if (bottom_left_type == TYPE_DOUBAN_SCORE) {
			offset = offset + dp20 + dp2;
		}
		paint3.setTextSize(dp18);
		// Splits on a literal dot. For example, "8.5" gives {"8", "5"}, and a lone "." gives an
		// empty array because trailing empty strings are dropped.
		String[] array = bottom_left_text.split("\\.");
		if (array.length <= 0) {
			return;
		}
		// A whole number is drawn entirely at the dp18 size.
		if (array.length == 1) {
			array[0] = array[0];
			canvas.drawText(array[0], 0, array[0].length(), offset, height
					- dp5 - dp2, paint3);
		} else {
			// integer part in the large size, decimal part in the small size
			array[0] = array[0] + ".";
			canvas.drawText(array[0], 0, array[0].length(), offset, height
					- dp5 - dp2, paint3);
			// The width of "8." at dp18 becomes the x offset for the smaller decimal part. Any
			// parts after the second dot are not drawn.
			int w = (int) paint3.measureText(array[0]);
			paint3.setTextSize(dp12);

			android.graphics.Rect rect = new android.graphics.Rect();
			// The bounds are taken from the whole score text at the dp12 size, using the same
			// baseline formula as the bottom texts.
			paint3.getTextBounds(bottom_left_text, 0, bottom_left_text.length(),
					rect);
			Paint.FontMetrics fontMetrics = paint3
					.getFontMetrics();

			float baseline = height - rect.height() / 2 + (fontMetrics.bottom - fontMetrics.top)
					/ 2 - fontMetrics.bottom;
			canvas.drawText(array[1], 0, array[1].length(), w + offset,
					baseline - dp5 - dp2, paint3);
		}
	}

	/**
	 * 左上角的那个角
	 */
	private void drawLeftUp(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, radius);
		path.lineTo(0, 0);
		path.lineTo(radius, 0);
		// The arc runs from (radius, 0) back to (0, radius). The closed region between the square
		// corner and the arc is what the DST_OUT paint erases.
		path.arcTo(new RectF(0, 0, radius << 1, radius << 1), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 左下角的那个角
	 */
	private void drawLeftDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, height - radius);
		path.lineTo(0, height);
		path.lineTo(radius, height);
		// This mirrors drawLeftUp at the bottom edge. The arc sweeps from the bottom point to the
		// left point of a 2*radius box anchored at (0, height).
		path.arcTo(new RectF(0, height - (radius << 1), radius << 1, height), 90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 右下角角
	 */
	private void drawRightDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(width - radius, height);
		path.lineTo(width, height);
		path.lineTo(width, height - radius);
		// The quarter arc from 0 to 90 degrees of the bottom-right 2*radius box closes the wedge
		// that starts at the corner (width, height).
		path.arcTo(new RectF(width - (radius << 1), height - (radius << 1),
				width, height), 0, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 右上角的那个圆角
	 */
	private void drawRightUp(Canvas canvas) {
		Path path = new Path();
		path.moveTo(width, radius);
		path.lineTo(width, 0);
		path.lineTo(width - radius, 0);
		// The sweep goes from the top of the box to its right side, meeting the path's start at
		// (width, radius).
		path.arcTo(
				new RectF(width - (radius << 1), 0, width, 0 + (radius << 1)),
				-90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * The setters only store values and do not trigger a redraw. Changes appear the next time the
	 * view draws.
	 */
	public void setTopRight(String top_right, int type) {
		this.top_right_text = top_right;
		this.top_right_type = type;
	}

	public void clearTopRight() {
		// Empty text is enough to hide the badge, so the type is left as it is.
		this.top_right_text = null;
	}

	/**
	 * 
	 * @param bottom_left
	 * @param type
	 *            0：时间和集数，其他：评分
	 */
	public void setBottomLeft(String bottom_left, int type) {
		this.bottom_left_text = bottom_left;
		this.bottom_left_type = type;
	}

	public void setBottomRight(String bottom_right, int type) {
		this.bottom_right_text = bottom_right;
		this.bottom_right_type = type;
	}

	private int getStartColor(int type) {
		// Type 2 and every unlisted type share the same default colour, and types 3 and 4 override
		// it. getEndColor follows the same pattern.
		int color = 0xdc2692ff;
		if (type == 2) {
			color = 0xdc2692ff;
		} else if (type == 3) {
			color = 0xdcff0000;
		} else if (type == 4) {
			color = 0xdcff660a;
		}
		return color;
	}

	private int getEndColor(int type) {
		int color = 0xdc00beff;
		if (type == 2) {
			color = 0xdc00beff;
		} else if (type == 3) {
			color = 0xdcff7a56;
		} else if (type == 4) {
			color = 0xdcff9313;
		}
		return color;
	}

	public void setConer(boolean isCorner) {
		// When false, drawCorner skips all four masks and the image keeps square corners.
		this.isCorner = isCorner;
	}

	public void displayVideoImg(String img) {
		setImageUrl(null);
		ImageLoader.load2(img, this);
	}

	public void setCoverRes(int res) {
		// A non-zero value also stops drawDefaultImage from drawing the play icon.
		this.coverRes = res;
	}

}
