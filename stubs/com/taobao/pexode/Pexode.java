// Stand-in for the Pexode decoder SDK: decodes image bytes with the platform's BitmapFactory.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

import java.util.ArrayList;
import java.util.List;

public class Pexode {
    private static BytesPool sBytesPool = new BytesPool(4);
    private static final List<APngDecoder> sDecoders = new ArrayList<>();
    private static Context sContext;

    public static void setBytesPool(BytesPool pool) {
        if (pool != null) {
            sBytesPool = pool;
        }
    }

    public static void prepare(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized void installDecoder(APngDecoder decoder) {
        sDecoders.add(decoder);
    }

    public static synchronized boolean canSupport(MimeType mimeType) {
        if (mimeType == DefaultMimeTypes.WEBP_A) {
            return Build.VERSION.SDK_INT >= 18;
        }
        if (mimeType == DefaultMimeTypes.APNG) {
            for (APngDecoder d : sDecoders) {
                if (d.isSupported(mimeType)) return true;
            }
            return false;
        }
        return mimeType == DefaultMimeTypes.JPEG || mimeType == DefaultMimeTypes.PNG || mimeType == DefaultMimeTypes.GIF
                || mimeType == DefaultMimeTypes.BMP || mimeType == DefaultMimeTypes.WEBP;
    }

    /**
     * Decodes the bytes, sampled down so that the bitmap is not much larger than maxWidth x maxHeight
     * (0 for no limit). Returns null when the bytes are no image.
     */
    public static Bitmap decode(byte[] data, int offset, int length, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = PexodeOptions.CONFIG;
        int sample = 1;
        if (bounds.outWidth > 0 && bounds.outHeight > 0 && (maxWidth > 0 || maxHeight > 0)) {
            while ((maxWidth <= 0 || bounds.outWidth / (sample * 2) >= maxWidth)
                    && (maxHeight <= 0 || bounds.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
        }
        opts.inSampleSize = sample;
        byte[] temp = sBytesPool.obtain();
        opts.inTempStorage = temp;
        try {
            return BitmapFactory.decodeByteArray(data, offset, length, opts);
        } finally {
            sBytesPool.release(temp);
        }
    }
}
