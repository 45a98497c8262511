// Stand-in for the Tangram SDK: loads an image through the app's image setter.
package com.tmall.wireless.tangram.util;

import android.widget.ImageView;

import com.tmall.wireless.tangram.TangramBuilder;

public class ImageUtils {
    public static <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
        IInnerImageSetter setter = TangramBuilder.getImageSetter();
        if (setter != null) {
            setter.doLoadImageUrl(view, url);
        }
    }
}
