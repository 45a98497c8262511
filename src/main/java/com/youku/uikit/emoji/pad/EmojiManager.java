/*
 * Turns bracketed tokens such as "[哈哈]" inside text into inline icons, using a fixed
 * token-to-drawable table that the singleton's constructor loads into a lookup map and an ordered
 * list. createSpannable passes the text to applySpans, which finds candidates with a regex and
 * looks each one up in the map. For each hit it decodes the drawable, scales it to a square bitmap
 * and covers the token with an EmojiSpan. getCount and subList expose the ordered list so callers
 * can page through the icons.
 */
package com.youku.uikit.emoji.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.youku.pad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiManager {
	private static volatile EmojiManager instance;
	/**
	 * Each token text is the exact map key, so lookups match character for character: "[HAHA]"
	 * fits the regex but finds no entry. The order here is the order that getCount and subList
	 * expose.
	 */
	private static EmojiItem[] emojis = { new EmojiItem("[呵呵]", R.drawable.uikit_em_1), new EmojiItem("[哈哈]", R.drawable.uikit_em_2), new EmojiItem("[吐舌]", R.drawable.uikit_em_3), new EmojiItem("[啊]", R.drawable.uikit_em_4),
			new EmojiItem("[酷]", R.drawable.uikit_em_5), new EmojiItem("[怒]", R.drawable.uikit_em_6), new EmojiItem("[开心]", R.drawable.uikit_em_7), new EmojiItem("[汗]", R.drawable.uikit_em_8),
			new EmojiItem("[泪]", R.drawable.uikit_em_9), new EmojiItem("[黑线]", R.drawable.uikit_em_10), new EmojiItem("[鄙视]", R.drawable.uikit_em_11), new EmojiItem("[不高兴]", R.drawable.uikit_em_12),
			new EmojiItem("[真棒]", R.drawable.uikit_em_13), new EmojiItem("[钱]", R.drawable.uikit_em_14), new EmojiItem("[疑问]", R.drawable.uikit_em_15), new EmojiItem("[阴险]", R.drawable.uikit_em_16),
			new EmojiItem("[吐]", R.drawable.uikit_em_17), new EmojiItem("[咦]", R.drawable.uikit_em_18), new EmojiItem("[委屈]", R.drawable.uikit_em_19), new EmojiItem("[花心]", R.drawable.uikit_em_20),
			new EmojiItem("[呼]", R.drawable.uikit_em_21), new EmojiItem("[笑眼]", R.drawable.uikit_em_22), new EmojiItem("[冷]", R.drawable.uikit_em_23), new EmojiItem("[太开心]", R.drawable.uikit_em_24),
			new EmojiItem("[滑稽]", R.drawable.uikit_em_25), new EmojiItem("[勉强]", R.drawable.uikit_em_26), new EmojiItem("[狂汗]", R.drawable.uikit_em_27), new EmojiItem("[乖]", R.drawable.uikit_em_28),
			new EmojiItem("[睡觉]", R.drawable.uikit_em_29), new EmojiItem("[惊哭]", R.drawable.uikit_em_30), new EmojiItem("[升起]", R.drawable.uikit_em_31), new EmojiItem("[惊讶]", R.drawable.uikit_em_32),
			new EmojiItem("[喷]", R.drawable.uikit_em_33), new EmojiItem("[爱心]", R.drawable.uikit_em_34), new EmojiItem("[心碎]", R.drawable.uikit_em_35), new EmojiItem("[玫瑰]", R.drawable.uikit_em_36),
			new EmojiItem("[礼物]", R.drawable.uikit_em_37), new EmojiItem("[彩虹]", R.drawable.uikit_em_38), new EmojiItem("[星星月亮]", R.drawable.uikit_em_39), new EmojiItem("[太阳]", R.drawable.uikit_em_40),
			new EmojiItem("[钱币]", R.drawable.uikit_em_41), new EmojiItem("[灯泡]", R.drawable.uikit_em_42), new EmojiItem("[茶杯]", R.drawable.uikit_em_43), new EmojiItem("[蛋糕]", R.drawable.uikit_em_44),
			new EmojiItem("[音乐]", R.drawable.uikit_em_45), new EmojiItem("[haha]", R.drawable.uikit_em_46), new EmojiItem("[胜利]", R.drawable.uikit_em_47), new EmojiItem("[大拇指]", R.drawable.uikit_em_48),
			new EmojiItem("[弱弱]", R.drawable.uikit_em_49), new EmojiItem("[ok]", R.drawable.uikit_em_50) };

	// icon宽高，单位dp
	private int iconSizeDp = 18;

	private HashMap<String, EmojiItem> emojiMap = new HashMap<String, EmojiItem>();
	private List<EmojiItem> emojiList = new ArrayList<EmojiItem>();
	// 表情符号的规则式
	private final Pattern emojiPattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

	private EmojiManager() {
		init();
	}

	public static EmojiManager getInstance() {
		if (instance == null) {
			synchronized (EmojiManager.class) {
				if (instance == null) {
					instance = new EmojiManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A SpannableString is reused, so new spans are added to that same object; any other non-empty
	 * text is copied. Null or empty plain text yields null, but an empty SpannableString is
	 * returned as is. Errors are printed and the text is still returned, possibly with only some
	 * icons set.
	 */
	public SpannableString createSpannable(Context context, CharSequence s) {
		SpannableString spannable = null;
		if (s instanceof SpannableString) {
			spannable = (SpannableString) s;
		} else if (s == null || s.length() <= 0) {
			return null;
		} else {
			spannable = new SpannableString(s);
		}

		try {
			applySpans(context, spannable);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return spannable;
	}

	public int getCount() {
		return emojiList.size();
	}

	List<EmojiItem> subList(int start, int count) {
		// Clamps the end to the list size. With 50 items, start 48 and count 21 give end 48 +
		// min(2, 21) = 50, which returns 2 items. A start at or past the size gives an empty list.
		int end = start + Math.min(emojiList.size() - start, count);
		List<EmojiItem> list = new ArrayList<EmojiItem>();
		for (int i = start; i < end; i++) {
			list.add(emojiList.get(i));
		}

		return list;
	}

	private void applySpans(Context context, SpannableString spannable) throws Exception {
		// 尝试设置表情
		final float deskDensity = context.getResources().getDisplayMetrics().density;
		// Icon side in pixels, truncated: 18 dp at density 2.75 is 49.5, giving 49. The icon is
		// square.
		final int w = (int) (iconSizeDp * deskDensity);
		final int h = w;

		// 缓存所有表情图标(保证每个图标只创建一个Bitmap，优化内存)
		final SparseArray<Bitmap> bitmapDic = new SparseArray<Bitmap>();

		// 收集（表情文字，要显示的表情图标）
		Matcher matcher = emojiPattern.matcher(spannable);
		while (matcher.find()) {
			EmojiItem icon = emojiMap.get(matcher.group());
			if (icon != null) {
				applyEmoji(context, spannable, matcher, icon, w, h, bitmapDic);
			}
		}

		// Only drops the cache's references; the bitmaps stay held by the spans that were set.
		bitmapDic.clear();
	}

	private void applyEmoji(Context context, SpannableString spannable, Matcher matcher, EmojiItem icon, int w, int h, SparseArray<Bitmap> bitmapDic) {
		Bitmap bmp = loadScaledBitmap(context, icon, w, h, bitmapDic);

		if (bmp != null) {
			addSpan(context, spannable, matcher, bmp);
		}
	}

	private Bitmap loadScaledBitmap(Context context, EmojiItem item, int w, int h, SparseArray<Bitmap> bitmapDic) {
		// 创建表情图标，相同的图标只创建一次Bitmap(节点内存)
		Bitmap bmp = bitmapDic.get(item.iconRes);
		// The cache is keyed by resource id and lives for one applySpans call, so repeated tokens
		// in one text share a bitmap. An id of 0 returns null, and that token gets no span.
		if (bmp == null && item.iconRes != 0) {
			Bitmap oldBitmap = BitmapFactory.decodeResource(context.getResources(), item.iconRes);
			// 根据表情图标和字体大小缩放表情图标的Bitmap
			bmp = Bitmap.createScaledBitmap(oldBitmap, w, h, true);

			// createScaledBitmap can return the source itself when no scaling is needed; recycling
			// it then would leave the span holding a recycled bitmap.
			if (bmp != oldBitmap) {
				oldBitmap.recycle();
			}

			bitmapDic.put(item.iconRes, bmp);
		}

		return bmp;
	}

	private void addSpan(Context context, SpannableString spannable, Matcher matcher, Bitmap bmp) {
		// 将对应文字设为表情
		ImageSpan span = new EmojiSpan(context, bmp);
		// The span covers the whole token, e.g. all four characters of "[哈哈]". Exclusive ends mean
		// text typed right before or after it is not drawn as part of the image.
		spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void init() {
		if (emojiList.size() == 0) {
			parse();
		}
	}

	private void parse() {
		for (EmojiItem emojiItem : emojis) {
			emojiList.add(emojiItem);
			emojiMap.put(emojiItem.mText, emojiItem);
		}
	}
}
