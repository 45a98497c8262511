// Stand-in for the Phenix effects: crops the centre square of a bitmap into a circle, with an optional ring.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class CropCircleBitmapProcessor implements BitmapProcessor {
    private final float strokeWidth;
    private final int strokeColor;

    public CropCircleBitmapProcessor() {
        this(0f, 0);
    }

    public CropCircleBitmapProcessor(float strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    public String getId() {
        return "CropCircle$W" + strokeWidth + "$C" + strokeColor;
    }

    @Override
    public Bitmap process(String encodedCacheKey, BitmapSupplier supplier, Bitmap source) {
        int w = Math.min(source.getWidth(), source.getHeight());
        if (w <= 0) return source;
        Bitmap out = supplier.get(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate((w - source.getWidth()) / 2f, (w - source.getHeight()) / 2f);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = w / 2f;
        canvas.drawCircle(r, r, r - strokeWidth, paint);
        if (strokeWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(strokeWidth);
            ring.setColor(strokeColor);
            canvas.drawCircle(r, r, r - strokeWidth / 2f, ring);
        }
        return out;
    }
}
