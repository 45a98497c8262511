/*
 * Renders a title followed by a category badge image, cut to one or two lines with "..."
 * truncation, and adds colour spans for a leading segment and for highlight words. setTitleText
 * shows the raw text, then on the next pre-draw records the view width and calls handleText.
 * onLayout repeats handleText whenever the bounds change. handleText picks the badge bitmap:
 * either a caller-supplied bitmap scaled to the line height, or one drawn from mCateText and
 * cached. It asks getSuggestionLineCount how many lines are needed, inserts line breaks and
 * ellipses itself, then appends a placeholder character that carries a CateImageSpan. Badge
 * bitmaps live in a static cache shared by every instance.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.BitmapCache;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.pad.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
以分类信息开头，后接标题，显示两行标题,超出范围显示省略号
 */
public class CateTextView extends AppCompatTextView {

	/**
	 * Inner padding around the label drawn by createTextBitmap: 2dp above and below, 3dp on each
	 * side.
	 */
	private static int CATE_PADDING_TB = SearchSdkUtil.dip2px(2);
	private static int CATE_PADDING_LR = SearchSdkUtil.dip2px(3);

	private StyleUtil.StyleSet mStyle;

	private float mCateTextSize;

	private int mShowLineCount = 0;
	/**
	 * Gap between the text and the badge; getLineWidth subtracts it from the room left for text,
	 * and CateImageSpan.draw shifts the badge right by it.
	 */
	private int mCatePadding = SearchSdkUtil.dip2px(8);
	private int mTextViewWidth = 0;//TextView的宽度px（可能会是变长的，不是标准的屏宽，因此不能用屏宽判断）

	private int mCateColor = Color.parseColor("#ffffffff");
	private String mCateText;
	private Bitmap mBitmap;//依赖的Bitmap
	private String mOriginText;//原生标题
	private String[] mHighlightText;//高亮显示的文字
	private int mHighlightColor = Color.parseColor("#2692ff");//高亮颜色

	private int mFirstTextColor = Color.parseColor("#b5b7b9");//第一段出现文字的颜色
	private int mFirstTextLength = 0;//第一段出现文字的长度


	/**
	 * Preloads the style's category icon file into the shared cache under KEY_CATE plus the file
	 * name, or the bundled asset when the style has no icon. The decode is skipped when that key
	 * is already cached, and load failures are only logged.
	 */
	public CateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStyle = StyleUtil.getInstance().getCurrentStyle();
		mCateTextSize = context.getResources().getDimensionPixelSize(R.dimen.cate_text_size);
		if (mStyle.videoStyle.cateIcon != null && mStyle.videoStyle.cateIcon.file.exists()) {
			String key = KEY_CATE + mStyle.videoStyle.cateIcon.file.getName();
			if (sIconCache.get(key) == null) {
				try {
					FileInputStream in = new FileInputStream(mStyle.videoStyle.cateIcon.file);
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						sIconCache.put(key, bitmap);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					if (AppContext.isShowLog) Log.e("!!!", "load cate bitmap", e);
				}
			}
		} else {
			if (sIconCache.get(KEY_CATE + "leixing.9.png") == null) {
				try {
					InputStream in = context.getAssets().open("leixing.9.png");
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						sIconCache.put(KEY_CATE + "leixing.9.png", bitmap);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					if (AppContext.isShowLog) Log.e("!!!", "load cate bitmap", e);
				}
			}
		}
	}

	/**
	 * splitStr is passed to String.split, so it is read as a regular expression; an empty or null
	 * text clears all highlights.
	 */
	public void setHighlightText(String text, String splitStr) {
		if (TextUtils.isEmpty(text)) {
			mHighlightText = null;
		} else {
			mHighlightText = text.split(splitStr);
		}
	}

	public void setHighlightText(String text) {
		setHighlightText(text, ",");
	}

	public void setHighlightTextColor(int color) {
		mHighlightColor = color;
	}

	public void setFirstText(int length, int color) {
		mFirstTextLength = length;
		mFirstTextColor = color;
	}

	public void setCateText(String cateText) {
		mCateText = cateText;
	}

	public void setCateTextSize(float textSize) {
		mCateTextSize = textSize;
	}

	public void setRealLineCount(int count) {
		mShowLineCount = count;
	}

	public void setCatePadding(int padding) {
		mCatePadding = padding;
	}

	public void setCateBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void setCateColor(int cateColor) {
		mCateColor = cateColor;
	}

	/**
	 * Returns 2 when the whole original text is wider than the view width minus paddings, badge
	 * width and mCatePadding, and 1 otherwise, including when no text is set. It rebuilds the
	 * badge bitmap the same way handleText does, so both see the same width.
	 */
	public int getSuggestionLineCount() {
		if (TextUtils.isEmpty(mOriginText)) {
			return 1;
		} else {
			Bitmap bitmap = null;
			if (mBitmap != null && !mBitmap.isRecycled()) {
				bitmap = CateBitmaps.scaleBitmap(mBitmap, getLineHeight());
			} else if (!TextUtils.isEmpty(mCateText)) {
				// The key pairs the style hash, colour and text size with the label, so the same
				// label under another style, colour or size gets its own bitmap.
				String key = mStyle.hashCode() + ":" + mCateColor + ":" + mCateTextSize + ":" + mCateText;
				bitmap = sIconCache.get(key);
				if (bitmap == null) {
					bitmap = CateBitmaps.createTextBitmap(mCateText, mCateColor, mCateTextSize);
					sIconCache.put(key, bitmap);
				}
			}

			float originWidth = getPaint().measureText(mOriginText);
			//判断原生能否放得下 -begin
			int lineWidth = getLineWidth(bitmap);
			if (lineWidth < originWidth) {
				return 2;
			}
			return 1;
		}
	}

	/**
	 * Room in pixels for text on a line: view width minus horizontal padding, and also minus the
	 * badge width and mCatePadding when a badge is passed. Passing null gives the full line, as
	 * used for the first of two lines.
	 */
	private int getLineWidth(Bitmap bitmap) {
		if (bitmap != null) {
			return mTextViewWidth - mCatePadding - bitmap.getWidth() - getPaddingLeft() - getPaddingRight();
		} else {
			return mTextViewWidth - getPaddingLeft() - getPaddingRight();
		}
	}

	/**
	 * Must run after mTextViewWidth holds the laid-out width, since every fit check measures
	 * against it.
	 */
	private void handleText(String text) {
		mOriginText = text;

		Bitmap bitmap = null;
		CateImageSpan imageSpan = null;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			bitmap = CateBitmaps.scaleBitmap(mBitmap, getLineHeight());
			imageSpan = new CateImageSpan(getContext(), bitmap);
		} else if (!TextUtils.isEmpty(mCateText)) {
			String key = mStyle.hashCode() + ":" + mCateColor + ":" + mCateTextSize + ":" + mCateText;
			bitmap = sIconCache.get(key);
			if (bitmap == null) {
				bitmap = CateBitmaps.createTextBitmap(mCateText, mCateColor, mCateTextSize);
				sIconCache.put(key, bitmap);
			}
			imageSpan = new CateImageSpan(getContext(), bitmap);
		}

		float originWidth = getPaint().measureText(text);
		int lineWidth;
		if (getSuggestionLineCount() == 1) {
			//判断原生能否放得下 -begin
			lineWidth = getLineWidth(bitmap);
			if (lineWidth < originWidth) {
				float textWidth = getPaint().measureText("...");
				int end = text.length();
				//逐个字符遍历
				for (int i = 0; i < text.length(); i++) {
					CharSequence tempText = text.subSequence(i, i + 1);
					textWidth += getPaint().measureText(tempText.toString());
					if (textWidth >= lineWidth) {
						end = i;
						break;
					}
				}
				text = text.subSequence(0, end) + "...";
			}
			//判断原生能否放得下 -end
			setMaxLines(1);
		} else if (getSuggestionLineCount() == 2) {
			// Two-line layout: the first line gets the full width without the badge, and the
			// second line holds the rest plus the badge.
			lineWidth = getLineWidth(bitmap);
			if (lineWidth < originWidth) {
				//判断原生能否放得下 -begin
				lineWidth = getLineWidth(null);
				float textWidth = 0;
				int end = text.length();
				//逐个字符遍历
				for (int i = 0; i < text.length(); i++) {
					CharSequence tempText = text.subSequence(i, i + 1);
					textWidth += getPaint().measureText(tempText.toString());
					if (textWidth >= lineWidth) {
						end = i;
						break;
					}
				}
				// The text fits on a full-width first line but not beside the badge, so the badge
				// moves alone to a second line; mIsBitmapStart tells CateImageSpan.draw to place
				// it at the left edge.
				if (end == text.length()) {
					text = text.toString() + "\n ";
					mIsBitmapStart = true;
				} else {
					mIsBitmapStart = false;
					CharSequence part1 = text.subSequence(0, end);
					CharSequence part2 = text.subSequence(end, text.length());
					float part2Width = getPaint().measureText(part2.toString());
					int line2Width = getLineWidth(bitmap);
					// The remainder after the break is truncated with "..." against the narrower
					// second line, using the same character walk as the one-line case.
					if (line2Width < part2Width) {
						float part2TextWidth = getPaint().measureText("...");
						int end2 = part2.length();
						//逐个字符遍历
						for (int i = 0; i < part2.length(); i++) {
							CharSequence tempText = part2.subSequence(i, i + 1);
							part2TextWidth += getPaint().measureText(tempText.toString());
							if (part2TextWidth >= line2Width) {
								end2 = i;
								break;
							}
						}
						part2 = part2.subSequence(0, end2) + "...";
					}
					text = part1.toString() + "\n" + part2.toString();
				}
			}
			//判断原生能否放的下 -end
			setMaxLines(2);
		} else {
			throw new RuntimeException("line count >2");
		}

		// The image span needs a character to cover, so a "." is appended and shown on screen as
		// the badge.
		if (bitmap != null) {//为每个控件指定一个占位字符
			text += ".";
		}
		SpannableString sString = new SpannableString(text);

		if (bitmap != null) {
			sString.setSpan(imageSpan, text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		//第一段设置别的颜色
		if (mFirstTextLength > 0) {
			// mFirstTextLength counts characters of the displayed text; if it exceeds that length,
			// setSpan throws.
			sString.setSpan(new ForegroundColorSpan(mFirstTextColor), 0, mFirstTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (mHighlightText != null && mHighlightText.length > 0) {
			for (String hit : mHighlightText) {
				// Empty pieces are skipped, because an empty hit would match at the same index
				// forever in handleHighlight's search loop. The suffix passed is "...." when a
				// badge placeholder follows the ellipsis.
				if (!TextUtils.isEmpty(hit))
					handleHighlight(sString, text.toString(), mOriginText, hit, bitmap != null ? "...." : "...");
			}
		}
		super.setText(sString);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-running handleText on every bound change keeps the line breaks and truncation in step
		// with the new width.
		if (changed && !TextUtils.isEmpty(mOriginText)) {
			mTextViewWidth = right - left;
			handleText(mOriginText);
		}
	}

	/**
	 * Set by handleText when the badge sits alone on the second line; read by CateImageSpan.draw.
	 */
	private boolean mIsBitmapStart = false;

	public void setTitleText(String text) {
		final String title = text;
		super.setText(text);
		if (!TextUtils.isEmpty(text)) {
			// The width is not known until layout, so processing waits for the first pre-draw; the
			// listener removes itself, so it runs once per call.
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					mTextViewWidth = getWidth();
					handleText(title);
					getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}

	/**
	 * Image span that reserves the badge's width and centres it vertically on the text instead of
	 * resting it on the baseline.
	 */
	private class CateImageSpan extends ImageSpan {
		public CateImageSpan(Context context, Bitmap bitmap) {
			super(context, bitmap);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			// Rewrites the line's font metrics so the line is as tall as the badge, centred on the
			// middle of the font's ascent-to-descent box. The returned advance is the badge width
			// only; the gap is added when drawing.
			if (fm != null) {
				Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
				int fontHeight = paintFm.descent - paintFm.ascent;
				int drHeight = rect.bottom - rect.top;
				int centerY = paintFm.ascent + fontHeight / 2;

				fm.ascent = centerY - drHeight / 2;
				fm.top = fm.ascent;
				fm.bottom = centerY + drHeight / 2;
				fm.descent = fm.bottom;
			}
			return rect.right;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			Drawable drawable = getDrawable();
			canvas.save();
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			int transY = 0;
			int fontHeight = fm.descent - fm.ascent;
			// centerY is the middle of the glyph box at baseline y; the badge is shifted up by
			// half its height so the two centres match.
			int centerY = fm.descent + y - fontHeight / 2;
			transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

			// When the badge begins the second line, x is ignored and the badge is drawn at the
			// left edge with no gap; otherwise it sits mCatePadding after the text.
			if (getSuggestionLineCount() == 2 && mIsBitmapStart) {
				canvas.translate(0, transY);
			} else {
				canvas.translate(x + mCatePadding, transY);
			}
			drawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Marks every case-insensitive occurrence of hit in the original title, then carries the marks
	 * onto the displayed text, which may contain inserted line breaks and be cut short.
	 */
	private void handleHighlight(SpannableString sString, String text, String originText, String hit, String append) {
		hit = hit.toLowerCase();
		originText = originText.toLowerCase();
		// The ellipsis, or ellipsis plus placeholder, is removed so that displayed positions line
		// up with the original characters.
		text = text.replace(append, "");
		text = text.toLowerCase();

		// One extra slot stays 0, so a highlighted run that reaches the last character is still
		// closed by the scan below.
		int[] textLabel = new int[text.length() + 1];
		int[] originTextLabel = new int[originText.length()];

		// The search starts after the first coloured segment, so that segment is never
		// highlighted; each match moves start past itself, so matches do not overlap.
		int start = mFirstTextLength > 0 ? mFirstTextLength : 0;
		//原标题直接标记，得到需要高亮的标记
		int temp;
		while ((temp = originText.indexOf(hit, start)) >= 0) {
			start = temp + hit.length();
			for (int i = temp; i < start; i++) {
				originTextLabel[i] = 1;
			}
		}

		//整理真正显示的标题,标记相同的位置，加上省略号
		for (int i = 0, j = 0; i < textLabel.length - 1 && j < originTextLabel.length; j++) {
			// A line break inserted by handleText takes the mark of the character before it, so a
			// hit split across the lines stays one span. The displayed index then skips past the
			// break without consuming an original character.
			if (TextUtils.equals(text.subSequence(i, i + 1), "\n")) {
				if (i - 1 > 0) {
					textLabel[i] = textLabel[i - 1];
				}
				i++;
			}
			textLabel[i++] = originTextLabel[j];
		}

		//处理最后标记
		int start2 = -1, end2 = -1;
		// Collects runs of 1s: start2 marks the first 1 and end2 the first following 0, and each
		// closed run becomes one colour span.
		for (int i = 0; i < textLabel.length; i++) {
			if (start2 == -1 && textLabel[i] == 1) {//开始标记
				start2 = i;
			} else if (start2 != -1 && textLabel[i] != 1) {
				end2 = i;
			}
			if (start2 != -1 && end2 != -1) {
				if (!TextUtils.isEmpty(sString) && sString.length() >= end2) {
					sString.setSpan(new ForegroundColorSpan(mHighlightColor), start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					start2 = -1;
					end2 = -1;
				}
			}
		}
	}

	private static final String KEY_CATE = "imgcate:";//分类图片缓存键前缀
	/**
	 * Process-wide cache shared by all instances. It holds preloaded icons under KEY_CATE keys and
	 * generated label bitmaps under keys of style, colour, size and text.
	 */
	private static BitmapCache sIconCache = BitmapCache.getInstance();

	private static class CateBitmaps {
		public static Bitmap createTextBitmap(String text, int color, float textSize) {
			Paint p = new Paint();
			p.setTextSize(textSize);
			p.setAntiAlias(true);
			final Rect bounds = new Rect();
			p.getTextBounds(text, 0, text.length(), bounds);

			// Bitmap size is the text's tight bounds plus padding; a new ARGB_8888 bitmap starts
			// transparent, so only the bold label shows.
			final int bitmapWidth = bounds.width() + CATE_PADDING_LR * 2;
			final int bitmapHeight = bounds.height() + CATE_PADDING_TB * 2;

			Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
			Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			p.setFakeBoldText(true);
			p.setColor(color);
			final Paint.FontMetricsInt fm2 = p.getFontMetricsInt();
			// Baseline that centres the font's top-to-bottom box in the bitmap, so the label sits
			// in the middle whatever the glyphs' descent.
			int baseline = (rect.bottom + rect.top - fm2.bottom - fm2.top) / 2;//居中
			p.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, rect.centerX(), baseline, p);
			return bitmap;
		}

		/**
		 * Scales to four pixels less than the line height, keeping the aspect ratio; a bitmap
		 * already that tall is returned as is. Example: 80x40 with a 34px line becomes 60x30.
		 */
		public static Bitmap scaleBitmap(Bitmap bitmap, int height) {
			final int bmWidth = bitmap.getWidth();
			final int bmHeight = bitmap.getHeight();
			height = height - 4;
			if (bmHeight != height) {
				final int newWidth = bmWidth * height / bmHeight;
				return Bitmap.createScaledBitmap(bitmap, newWidth, height, true);
			} else {
				return bitmap;
			}
		}
	}

}
