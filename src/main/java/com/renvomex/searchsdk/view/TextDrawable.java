package com.renvomex.searchsdk.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A tag drawn as text in a (round) rectangle: border, fill, font size, padding, bold; built with
 * {@code TextDrawable.builder().beginConfig()...endConfig().buildRect(text, color)}.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Builder b;

    private TextDrawable(Builder builder, String text, int color) {
        this.b = builder;
        this.text = text == null ? "" : text;
        textPaint.setColor(builder.textColor != 0 ? builder.textColor : color);
        textPaint.setTextSize(builder.fontSize > 0 ? builder.fontSize : 24);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.border);
        borderPaint.setColor(builder.borderColor != 0 ? builder.borderColor : color);
        fillPaint.setColor(builder.fillColor);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getIntrinsicWidth() {
        return b.width > 0 ? b.width : (int) Math.ceil(textPaint.measureText(text)) + 2 * (b.paddingH + b.border);
    }

    @Override
    public int getIntrinsicHeight() {
        if (b.height > 0) {
            return b.height;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + 2 * (b.paddingV + b.border);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float half = b.border / 2f;
        RectF rect = new RectF(r.left + half, r.top + half, r.right - half, r.bottom - half);
        if (b.fillColor != 0) {
            canvas.drawRoundRect(rect, b.radius, b.radius, fillPaint);
        }
        if (b.border > 0) {
            canvas.drawRoundRect(rect, b.radius, b.radius, borderPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        int border;
        int borderColor;
        int fontSize;
        int textColor;
        int fillColor;
        boolean bold;
        int paddingH;
        int paddingV;
        int width;
        int height;
        float radius;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder withBorder(int border) {
            this.border = border;
            return this;
        }

        public Builder withBorderColor(int color) {
            this.borderColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder fillColor(int color) {
            this.fillColor = color;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder paddingH(int padding) {
            this.paddingH = padding;
            return this;
        }

        public Builder paddingV(int padding) {
            this.paddingV = padding;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder roundRect(int radius) {
            this.radius = radius;
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, text, color);
        }

        public TextDrawable buildRect(String text, int color) {
            this.radius = 0;
            return build(text, color);
        }
    }
}
