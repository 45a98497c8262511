/*
 * A foreground-color span that carries the FullyDeleteSpan marker, so
 * FullyDeleteLinkSpanTextWatcher tracks the colored text and deletes it as one unit.
 */
package com.youku.planet.input.plugin.showpanel;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

/**
 * 可以整体删除的Span
 */
public class FullyDeleteForegroundColorSpan extends ForegroundColorSpan implements FullyDeleteLinkSpanTextWatcher.FullyDeleteSpan {
    public FullyDeleteForegroundColorSpan(int color) {
        super(color);
    }

    public FullyDeleteForegroundColorSpan(Parcel src) {
        super(src);
    }
}
