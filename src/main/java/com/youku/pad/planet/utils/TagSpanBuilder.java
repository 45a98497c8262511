/*
 * Prefixes text with image tags chosen from a list of integer tag codes. For each present code, a
 * two-character label plus a space is appended, and the two label characters are covered by an
 * EmojiSpan drawn from a bitmap resource, so the image shows in place of the label text. The
 * source text follows all tags. buildTags picks the basic set (codes 1 and 2) for scene 0 and the
 * full set (5, 6, 2, 1) for any other scene.
 */
package com.youku.pad.planet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.youku.pad.R;
import com.youku.uikit.emoji.pad.EmojiSpan;

import java.util.List;

public class TagSpanBuilder {

    /**
     * Tag order comes from this code, not from the list: 5, 6, 2, 1. Duplicates and unknown codes
     * have no effect, and a null tag list throws. Example: tags [1, 5] give a span over 0..2,
     * start becomes 3, the second span covers 3..5, and the source begins at 6.
     */
    public static CharSequence buildFullTags(Context context, CharSequence source, List<Integer> tags) {
        if (null == source) {
            source = "";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        //置顶
        int start = 0;
        if (tags.contains(5)) {
            stringBuilder.append("置顶 ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.planet_comment_card_tag_top);
            // The cast requires each tag drawable to be a BitmapDrawable; any other drawable type
            // throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            EmojiSpan span = new EmojiSpan(context, bitmap);
            // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join the span, while text
            // inserted at its end stays outside.
            stringBuilder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // start moves past the trailing space, so the next tag's span begins on its own label.
            start = stringBuilder.length();
        }
        //热评
        if (tags.contains(6)) {
            stringBuilder.append("热评 ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.planet_comment_card_tag_hot);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            EmojiSpan span = new EmojiSpan(context, bitmap);
            stringBuilder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = stringBuilder.length();
        }
        //独家
        if (tags.contains(2)) {
            stringBuilder.append("独家 ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.planet_card_tag_exclusive);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            EmojiSpan span = new EmojiSpan(context, bitmap);
            stringBuilder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = stringBuilder.length();
        }

        //优质
        if (tags.contains(1)) {
            stringBuilder.append("优质 ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.planet_card_tag_high_quality);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            EmojiSpan span = new EmojiSpan(context, bitmap);
            stringBuilder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = stringBuilder.length();
        }

        stringBuilder.append(source);
        return stringBuilder;
    }

    public static CharSequence buildBasicTags(Context context, CharSequence source, List<Integer> tags) {

        if (source == null) {
            source = "";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        //优质
        int start = 0;
        if (tags.contains(1)) {
            stringBuilder.append("优质 ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.planet_card_tag_high_quality);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            EmojiSpan span = new EmojiSpan(context, bitmap);
            // The fixed range 0..2 equals start here, because this is the first possible tag.
            stringBuilder.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = stringBuilder.length();
        }

        //独家
        if (tags.contains(2)) {
            stringBuilder.append("独家 ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.planet_card_tag_exclusive);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            EmojiSpan span = new EmojiSpan(context, bitmap);
            stringBuilder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = stringBuilder.length();
        }
        stringBuilder.append(source);
        return stringBuilder;
    }

    /**
     * Scene 1 and any unrecognised scene both get the full tag set.
     */
    public static CharSequence buildTags(Context context, CharSequence source, List<Integer> tags, int scene) {
        if (0 == scene) {
            return buildBasicTags(context, source, tags);
        } else if (1 == scene) {
            return buildFullTags(context, source, tags);
        }
        return buildFullTags(context, source, tags);
    }

}
