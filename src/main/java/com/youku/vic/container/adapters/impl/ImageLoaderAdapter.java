/*
 * Loads an image URL into an ImageView through the Phenix image library. A TUrlImageView gets the
 * URL directly, the default resource as placeholder and error image when it is positive, and
 * success and failure listeners that forward to the optional callback. Any other ImageView goes
 * through PhenixUtils, with the default used for both placeholder and error. Only the
 * TUrlImageView branch reports to the callback, and progress is never reported.
 */
package com.youku.vic.container.adapters.impl;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.us.baseuikit.image.PhenixUtils;
import com.youku.vic.container.adapters.callback.VICImageLoaderCallBack;
import com.youku.vic.container.adapters.protocol.VICImageLoaderProtocol;

public class ImageLoaderAdapter implements VICImageLoaderProtocol {
    @Override
    public void downloadImageWithURL(@NonNull final String url, @NonNull ImageView imageView, int imgDef, final VICImageLoaderCallBack callback) {
        if (imageView instanceof TUrlImageView) {
            ((TUrlImageView) imageView).setImageUrl(url);
            // A zero or negative imgDef means no default image, so the view's current placeholder
            // and error image are left as they are.
            if (imgDef > 0) {
                imageView.setImageResource(imgDef);
                ((TUrlImageView) imageView).setErrorImageResId(imgDef);
            }
            ((TUrlImageView) imageView).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (callback != null) {
                        callback.loadFinish(url);
                    }
                    return false;
                }
            });

            ((TUrlImageView) imageView).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    if (callback != null) {
                        callback.loadError(url, failPhenixEvent.toString());
                    }

                    return false;
                }
            });

        } else {
            PhenixUtils.loadImage(url, imageView, imgDef, imgDef);
        }

    }
}
