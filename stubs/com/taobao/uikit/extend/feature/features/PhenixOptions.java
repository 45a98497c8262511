// Stand-in for the uikit image features: per-load options that a TUrlImageView hands to Phenix.
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class PhenixOptions {
    public BitmapProcessor[] bitmapProcessors;
    public boolean skipCache;

    public PhenixOptions bitmapProcessors(BitmapProcessor... processors) {
        this.bitmapProcessors = processors;
        return this;
    }

    public PhenixOptions skipCache(boolean skip) {
        this.skipCache = skip;
        return this;
    }
}
