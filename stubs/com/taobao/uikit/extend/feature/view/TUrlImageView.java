// Stand-in for the uikit TUrlImageView: an ImageView that shows an image URL, loaded through Phenix by its ImageLoadFeature.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.view.TImageView;

public class TUrlImageView extends TImageView {

    /** Lets the app turn an image URL into the URL to load for a view of the given size. */
    public interface FinalUrlInspector {
        String inspectFinalUrl(String url, int width, int height);
    }

    private static volatile FinalUrlInspector sFinalUrlInspector;
    private static volatile boolean sSkipAutoSizeGlobally;

    private ImageLoadFeature mImageLoadFeature;
    private PhenixOptions mPhenixOptions;
    private ImageStrategyConfig mStrategyConfig;
    private Boolean mSkipAutoSize;
    private boolean mKeepImageIfShownInLastScreen;

    public TUrlImageView(Context context) {
        super(context);
        init();
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mImageLoadFeature = new ImageLoadFeature();
        mImageLoadFeature.setUrlResolver(new ImageLoadFeature.UrlResolver() {
            @Override
            public String resolve(String url, int width, int height) {
                FinalUrlInspector inspector = sFinalUrlInspector;
                if (inspector == null) return url;
                boolean skip = mSkipAutoSize != null ? mSkipAutoSize : sSkipAutoSizeGlobally;
                return inspector.inspectFinalUrl(url, skip ? 0 : width, skip ? 0 : height);
            }
        });
        addFeature(mImageLoadFeature);
    }

    public static void setGlobalFinalUrlInspector(FinalUrlInspector inspector) {
        sFinalUrlInspector = inspector;
    }

    public static void skipAutoSizeGlobally(boolean skip) {
        sSkipAutoSizeGlobally = skip;
    }

    public void setSkipAutoSize(boolean skip) {
        mSkipAutoSize = skip;
    }

    public void setImageUrl(String url) {
        mImageLoadFeature.setImageUrl(url, mPhenixOptions);
    }

    public void setImageUrl(String url, PhenixOptions options) {
        mImageLoadFeature.setImageUrl(url, options);
    }

    public void asyncSetImageUrl(String url) {
        setImageUrl(url);
    }

    public String getImageUrl() {
        return mImageLoadFeature.getImageUrl();
    }

    public void reload() {
        mImageLoadFeature.reload();
    }

    public void setPhenixOptions(PhenixOptions options) {
        mPhenixOptions = options;
    }

    public void setPlaceHoldImageResId(int resId) {
        mImageLoadFeature.setPlaceHoldImageResId(resId);
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        mImageLoadFeature.setPlaceHoldDrawable(drawable);
    }

    public void setErrorImageResId(int resId) {
        mImageLoadFeature.setErrorImageResId(resId);
    }

    public void setFadeIn(boolean fadeIn) {
        mImageLoadFeature.setFadeIn(fadeIn);
    }

    public void setStrategyConfig(ImageStrategyConfig config) {
        mStrategyConfig = config;
    }

    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mImageLoadFeature.setSuccListener(listener);
        return this;
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        mImageLoadFeature.setFailListener(listener);
        return this;
    }

    public void enableLoadOnFling(boolean load) {
        mImageLoadFeature.setLoadOnFling(load);
    }

    /** True when the view shows this drawable as its image (null: no image loaded, only the placeholder or nothing). */
    public boolean isDrawableSameWith(Drawable drawable) {
        Drawable current = mImageLoadFeature.isShowingPlaceholder() ? null : getDrawable();
        return current == drawable;
    }

    /** Images are not released when the view leaves the screen, so this only records the wish. */
    public void keepImageIfShownInLastScreen(boolean keep) {
        mKeepImageIfShownInLastScreen = keep;
    }

    /** A resource set by the caller replaces the URL, so a load still running is dropped. */
    @Override
    public void setImageResource(int resId) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.cancel();
        }
        super.setImageResource(resId);
    }
}
