package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A screenshot picture kept at its aspect and centred in the view (cropped to fill it).
 */
public class FixCenterImageView extends ImageView {

    public FixCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
