// Stand-in for the uikit image features: loads a URL into its ImageView through Phenix, with placeholder, error image and pause/resume.
package com.taobao.uikit.extend.feature.features;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.feature.features.AbsFeature;

public class ImageLoadFeature extends AbsFeature<ImageView> {

    /** Turns the URL that a view shows into the URL that is loaded, given the view's size. */
    public interface UrlResolver {
        String resolve(String url, int width, int height);
    }

    private String url;
    private PhenixOptions options;
    private int placeholderResId;
    private Drawable placeholderDrawable;
    private int errorResId;
    private boolean fadeIn;
    private boolean paused;
    private boolean loadOnFling;
    private boolean showingPlaceholder;
    private boolean pending;
    private PhenixTicket ticket;
    private UrlResolver urlResolver;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    public void setUrlResolver(UrlResolver resolver) {
        urlResolver = resolver;
    }

    public void setImageUrl(String url, PhenixOptions options) {
        this.url = url;
        this.options = options;
        if (paused) {
            pending = true;
        } else {
            load();
        }
    }

    public String getImageUrl() {
        return url;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeholderResId = resId;
    }

    public void setPlaceHoldDrawable(Drawable drawable) {
        placeholderDrawable = drawable;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setSuccListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
    }

    public void setFailListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
    }

    /** With true, loads go on while a list flings, and pause() is ignored. */
    public void setLoadOnFling(boolean load) {
        loadOnFling = load;
        if (load) {
            resume();
        }
    }

    /** Holds back loads (while a list scrolls); the latest one starts on resume. */
    public void pause() {
        if (!loadOnFling) {
            paused = true;
        }
    }

    /** True while the view shows the placeholder instead of a loaded image. */
    public boolean isShowingPlaceholder() {
        return showingPlaceholder;
    }

    public void resume() {
        paused = false;
        if (pending) {
            load();
        }
    }

    public void cancel() {
        pending = false;
        if (getHost() != null) {
            hidePlaceholder(getHost());
        }
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
    }

    public void reload() {
        load();
    }

    /** A placeholder image shows as the view's image; a placeholder drawable covers the view as its foreground. */
    private void showPlaceholder(ImageView host) {
        showingPlaceholder = true;
        if (placeholderResId != 0) {
            host.setImageDrawable(host.getResources().getDrawable(placeholderResId));
        } else {
            host.setImageDrawable(null);
            host.setForeground(placeholderDrawable);
        }
    }

    private void hidePlaceholder(ImageView host) {
        showingPlaceholder = false;
        if (placeholderDrawable != null && host.getForeground() == placeholderDrawable) {
            host.setForeground(null);
        }
    }

    private void load() {
        final ImageView host = getHost();
        pending = false;
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        if (host == null) return;
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(host);
            return;
        }
        String finalUrl = urlResolver != null ? urlResolver.resolve(url, host.getWidth(), host.getHeight()) : url;
        showPlaceholder(host);
        PhenixCreator creator = Phenix.instance().load(finalUrl).limitSize(host);
        if (options != null) {
            creator.skipCache(options.skipCache);
            creator.bitmapProcessors(options.bitmapProcessors);
        }
        final PhenixTicket[] mine = new PhenixTicket[1];
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (mine[0] != null && mine[0] != ticket) return true;
                ticket = null;
                hidePlaceholder(host);
                host.setImageDrawable(event.getDrawable());
                if (fadeIn && !event.isImmediate()) {
                    host.setAlpha(0f);
                    host.animate().alpha(1f).setDuration(300).start();
                }
                if (succListener != null) {
                    succListener.onHappen(event);
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (mine[0] != null && mine[0] != ticket) return true;
                ticket = null;
                hidePlaceholder(host);
                if (errorResId != 0) {
                    host.setImageDrawable(host.getResources().getDrawable(errorResId));
                }
                if (failListener != null) {
                    failListener.onHappen(event);
                }
                return true;
            }
        });
        PhenixTicket t = creator.fetch();
        if (!t.isDone()) {
            mine[0] = t;
            ticket = t;
        }
    }
}
