// Stand-in for the Pexode APNG decoder: an animated PNG is shown as its default (first) image, which the platform decodes.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

public class APngDecoder {
    public boolean isSupported(MimeType mimeType) {
        return mimeType == DefaultMimeTypes.APNG || mimeType == DefaultMimeTypes.PNG;
    }
}
