/*
 * Draws an image span that can sit centered on the text line and reports line metrics, so a taller
 * icon enlarges the line. Bitmap construction defaults to ALIGN_CENTER. getSize and draw both
 * center on the paint's own font metrics.
 */
package com.youku.uikit.emoji.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Context context, Bitmap b) {
        super(context, b,
	    // make it centered against the text
	    ALIGN_CENTER);
    }
    public EmojiSpan(Context context, Bitmap b, int verticalAlignment) {
	super(context, b, verticalAlignment);
    }
    public EmojiSpan(Drawable b) {
        super(b);
    }
    public EmojiSpan(Drawable b, String source) {
        super(b, source);
    }
    public EmojiSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }
    public EmojiSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }
	public EmojiSpan(Context context, Uri uri) {
		super(context, uri);
	}
	public EmojiSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}
	public EmojiSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
	public EmojiSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

    /**
     * Rewrites fm around the middle of the font. With ascent -40 and descent 10, centerY is -15,
     * so a 49-pixel icon gives ascent and top -39, and descent and bottom 9. The returned width is
     * the drawable's right bound.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
	    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
	    int fontHeight = fmPaint.descent - fmPaint.ascent;
	    int drHeight = rect.bottom - rect.top;
	    int centerY = fmPaint.ascent + fontHeight / 2;

	    fm.ascent = centerY - drHeight / 2;
	    fm.top = fm.ascent;
	    fm.bottom = centerY + drHeight / 2;
	    fm.descent = fm.bottom;
        }
        return rect.right;
    }
    
    /**
     * Any other alignment puts the icon's bottom at the line bottom, and ALIGN_BASELINE lifts it
     * by the descent. ALIGN_CENTER centers it on the text: y 100, ascent -40, descent 10 give (110
     * + 60) / 2 - 49 / 2 = 85 - 24 = 61.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        // save and restore undo the translate, so later drawing on the same canvas is not shifted.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = bottom - b.getBounds().bottom;

        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
			transY = (y + fm.descent + y + fm.ascent)/2
					- b.getBounds().bottom / 2;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }
}
