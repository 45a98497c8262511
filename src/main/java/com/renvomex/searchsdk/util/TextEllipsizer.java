/*
 * Sets text with an ellipsis at the start or middle by hand and leaves every other truncation mode
 * to the TextView. For start and middle it forces a single line, turns off built-in ellipsizing
 * and sets the full text. On the next pre-draw, it replaces that text with a string cut to fit the
 * view's inner width, summing character widths measured by the view's Paint. truncateStart keeps
 * the tail after '...', and truncateMiddle keeps a head, '...', and a tail.
 */
package com.renvomex.searchsdk.util;

import android.graphics.Paint;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextEllipsizer {
	
	public static void setEllipsizeAt(TextView textView, TextUtils.TruncateAt truncateAt) {
        setTextWithEllipsis(textView, textView.getText().toString(), truncateAt);
    }
	
 // 保证text按照textView里面设置好的大小和样式展示后，前方或中间出现省略号...
    public static void setTextWithEllipsis (final TextView textView, final String text, final TextUtils.TruncateAt truncateAt) {
        if(truncateAt == TextUtils.TruncateAt.START || truncateAt == TextUtils.TruncateAt.MIDDLE) {
            final int maxLines = TextViewCompat.getMaxLines(textView); 
            if (maxLines != 1) {
                textView.setMaxLines(1);
            }
            // The listener removes itself, so truncation runs only once, on the first pre-draw
            // after this call, when getWidth reflects layout.
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (truncateAt == TextUtils.TruncateAt.START) {
                        textView.setText(truncateStart(textView, text));
                    } else if(truncateAt == TextUtils.TruncateAt.MIDDLE) {
                        textView.setText(truncateMiddle(textView, text));
                    }
                    return true;
                }
            });
            // Built-in ellipsizing is cleared so that only the hand-made '...' appears.
            textView.setEllipsize(null);
        } else {
            textView.setEllipsize(truncateAt);
        }
        textView.setText(text);
    }
    /**
     * Walks backwards from the last character, inserting each one right after '...', until adding
     * the next character would make the width reach the available width. offset counts the
     * characters kept so far, so each new character goes in front of them; index 0 is never taken.
     * For example, 'abcdef' with room for '...' plus three characters gives '...def'.
     */
    private static String truncateStart(final TextView textView, final String text) {
        Paint textPaint = textView.getPaint();
        float textWidth = textPaint.measureText(text);	// 文本宽度
        int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();	// textview显示宽度
        if (viewWidth < textWidth) {
            StringBuilder sb = new StringBuilder();
            sb.append("...");
            float totalLen = textPaint.measureText("..."); // 已截取部分宽度
            int i = text.length() - 1;
            int offset = 0;
            while (0 < i) {
                final String tmp = text.substring(i, i + 1);
                totalLen += textPaint.measureText(tmp);
                if (totalLen >= viewWidth) {
                    break;
                }
                sb.insert(sb.length() - offset, tmp);
                i--;
                offset++;
            }
            return sb.toString();
        }
        return text;
    }
    
    /**
     * Appends characters from the start until the running width, which counts '...', reaches half
     * the available width; the character that crosses the half is kept, then '...' is added. The
     * tail loop carries on the same running total from the last character inward until the full
     * width is reached. It inserts each character before the tail already kept, using offset as
     * truncateStart does.
     */
    private static String truncateMiddle (final TextView textView, final String text) {
        int offset = 0;
        Paint textPaint = textView.getPaint();
        float textWidth = textPaint.measureText(text);	// 文本宽度
        int viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int middleViewWidth = viewWidth / 2;	// 一半展示区域
        if (viewWidth < textWidth) {
            StringBuilder sb = new StringBuilder();
            
            float totalLen = textPaint.measureText("...");
            int i = 0;
            for (; i < text.length(); i++) {
                final String tmp = text.substring(i, i + 1);
                totalLen += textPaint.measureText(tmp);
                // 计算前半部分文本
                sb.append(tmp);
                if (totalLen >= middleViewWidth) {
                    sb.append("...");
                    break;
                }
            }
            
            // 计算后半部分文本
            i = text.length() - 1;
            while (0 < i) {
                final String tmp = text.substring(i, i + 1);
                totalLen += textPaint.measureText(tmp);
                if (totalLen >= viewWidth) {
                    break;
                }
                sb.insert(sb.length() - offset, tmp);
                i--;
                offset++;
            }
            return sb.toString();
        }
        return text;
    }
}
