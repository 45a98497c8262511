/*
 * Crops a decoded bitmap to a centered circle and can stroke a ring around its edge, acting as a
 * processor in the image loader's bitmap pipeline. The square output side equals the shorter
 * source side. A BitmapShader, shifted by half the excess, paints the source into a filled circle
 * that is shrunk by the border width. A stroke of that width then fills the gap out to the edge.
 * getId folds both settings into a string so that instances with different settings can be told
 * apart.
 */
package com.youku.pad.widget.image;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class CircleBorderProcessor implements BitmapProcessor {
    private final float mBorderWidth;
    private final ColorStateList mBorderColor;

    /**
     * Create an instance of {@link CircleBorderProcessor}.
     */
    public CircleBorderProcessor(){
        this(0f, ColorStateList.valueOf(Color.BLACK));
    }

    /**
     * Create an instance of {@link CircleBorderProcessor}.
     * @param borderWidth The width of the border
     * @param borderColor The color of the border
     */
    public CircleBorderProcessor(float borderWidth, ColorStateList borderColor) {
        super();
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    public String getId(){
        // Built from the width and the ColorStateList's string form, so two instances with equal
        // settings give the same id.
        return "W" + mBorderWidth + "$C" + mBorderColor;
    }

    @Override
    public Bitmap process(@NonNull String encodedCacheKey, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap source) {
        final int w = Math.min(source.getWidth(),source.getHeight());
        // w minus the source width is zero or negative, so the shader shifts left by half the
        // excess; for a 300x200 source, w is 200, offX is -50 and offY is 0, so source columns 50
        // to 249 land in the output.
        final int offX = (w - source.getWidth()) / 2;
        final int offY = (w - source.getHeight()) / 2;

        final float radio = w / 2f;
        // Leaves room for the ring; with a zero border the image fills the circle to the edge.
        final float radio_inner = radio - mBorderWidth;

        // Falls back to PexodeOptions.CONFIG when the source reports no config.
        final Bitmap bitmap = bitmapSupplier.get((int) (radio * 2), (int) (radio * 2), source.getConfig() != null ? source.getConfig() : PexodeOptions.CONFIG);
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        if(offX != 0 || offY != 0){
            Matrix matrix = new Matrix();
            matrix.setTranslate(offX, offY);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        canvas.drawCircle(radio, radio, radio_inner, paint);

        if (mBorderWidth > 0f) {
            Path path = new Path();
            Paint cPaint = new Paint();
            cPaint.setStyle(Paint.Style.STROKE);
            cPaint.setAntiAlias(true);
            // Only the default color of the state list is used; the view's state is never
            // consulted.
            cPaint.setColor(mBorderColor.getDefaultColor());
            cPaint.setStrokeWidth(mBorderWidth);
            // The stroke is centered on its path, so a radius of radio minus half the width makes
            // it cover exactly radio_inner to radio; for w 200 and width 4 it is centered at 98
            // and spans 96 to 100.
            path.addCircle(radio, radio, radio - mBorderWidth / 2f, Path.Direction.CCW);
            canvas.drawPath(path, cPaint);
        }

        return bitmap;
    }
}
