// Stand-in for the Pexode decoder SDK: decoding options; CONFIG is the pixel format of decoded bitmaps.
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
