// Stand-in for the Phenix image SDK: one image request being described, then started by fetch() or into().
package com.taobao.phenix.intf;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.List;

public class PhenixCreator {
    private final Phenix phenix;
    final String url;
    int placeholderResId;
    int errorResId;
    private View limitView;
    private int limitWidth;
    private int limitHeight;
    boolean skipCache;
    final List<BitmapProcessor> processors = new ArrayList<>();
    IPhenixListener<SuccPhenixEvent> succListener;
    IPhenixListener<FailPhenixEvent> failListener;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        errorResId = resId;
        return this;
    }

    /** Decodes no larger than the view (or the screen while the view has no size yet). */
    public PhenixCreator limitSize(View view) {
        return limitSize(view, 0, 0);
    }

    public PhenixCreator limitSize(View view, int maxWidth, int maxHeight) {
        limitView = view;
        limitWidth = maxWidth;
        limitHeight = maxHeight;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... list) {
        if (list != null) {
            for (BitmapProcessor p : list) {
                if (p != null) processors.add(p);
            }
        }
        return this;
    }

    public PhenixCreator skipCache(boolean skip) {
        skipCache = skip;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    /** Loads without a target; only the listeners see the result. */
    public PhenixTicket fetch() {
        return phenix.start(this, null);
    }

    /** Shows the placeholder, then the image (or the error image) in the view. */
    public PhenixTicket into(ImageView view) {
        return phenix.start(this, view);
    }

    int[] limit() {
        int w = limitWidth;
        int h = limitHeight;
        if (limitView != null && w <= 0 && h <= 0) {
            w = limitView.getWidth();
            h = limitView.getHeight();
            if (w <= 0 || h <= 0) {
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                w = dm.widthPixels;
                h = dm.heightPixels;
            }
        }
        return new int[]{Math.max(0, w), Math.max(0, h)};
    }
}
