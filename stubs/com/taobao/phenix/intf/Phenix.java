// Stand-in for the Phenix image SDK: loads images from URLs and files off the main thread, with memory and disk caches.
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.taobao.pexode.BytesPool;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.CacheKeyInspector;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WeakHashMap<ImageView, PhenixTicket> viewTickets = new WeakHashMap<>();
    private final LruCache<String, BitmapDrawable> memoryCache;
    private Context context;
    private SimpleDiskCacheSupplier diskCache;
    private CacheKeyInspector cacheKeyInspector;
    private HttpLoader httpLoader;
    private ExecutorService executor;
    private int threadCount = 3;
    private final DiskCacheBuilder diskCacheBuilder = new DiskCacheBuilder();
    private final BytesPoolBuilder bytesPoolBuilder = new BytesPoolBuilder();

    private Phenix() {
        int kb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, 64 * 1024);
        memoryCache = new LruCache<String, BitmapDrawable>(kb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap b = value.getBitmap();
                return b == null ? 1 : Math.max(1, b.getByteCount() / 1024);
            }
        };
    }

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    /** Drawables are always BitmapDrawables here, so there is no type check to skip. */
    public Phenix skipGenericTypeCheck(boolean skip) {
        return this;
    }

    public DiskCacheBuilder diskCacheBuilder() {
        return diskCacheBuilder;
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return bytesPoolBuilder;
    }

    public synchronized void build() {
        if (diskCache == null) {
            diskCache = new SimpleDiskCacheSupplier();
        }
        diskCache.open(context);
        if (httpLoader == null) {
            httpLoader = new TBNetwork4Phenix.ConnectionLoader(context);
        }
    }

    public synchronized void setCacheKeyInspector(CacheKeyInspector inspector) {
        this.cacheKeyInspector = inspector;
    }

    public synchronized void setHttpLoader(HttpLoader loader) {
        this.httpLoader = loader;
    }

    public synchronized void setThreadCount(int count) {
        if (executor == null) {
            threadCount = Math.max(1, count);
        }
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    /** Empties the memory and the disk cache. */
    public void clearAll() {
        memoryCache.evictAll();
        SimpleDiskCacheSupplier disk;
        synchronized (this) {
            disk = diskCache;
        }
        if (disk != null) {
            disk.clear();
        }
    }

    public static class DiskCacheBuilder {
        public DiskCacheBuilder with(SimpleDiskCacheSupplier supplier) {
            synchronized (INSTANCE) {
                INSTANCE.diskCache = supplier;
            }
            return this;
        }
    }

    public static class BytesPoolBuilder {
        private BytesPool pool;

        public synchronized BytesPool build() {
            if (pool == null) {
                pool = new BytesPool(8);
            }
            return pool;
        }
    }

    // ---- the work behind PhenixCreator ----

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
                private int n;

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "phenix-" + (++n));
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    private synchronized CacheKeyInspector inspector() {
        return cacheKeyInspector;
    }

    private synchronized HttpLoader loader() {
        if (httpLoader == null) {
            httpLoader = new TBNetwork4Phenix.ConnectionLoader(context);
        }
        return httpLoader;
    }

    private synchronized SimpleDiskCacheSupplier disk() {
        return diskCache;
    }

    private synchronized Resources resources(ImageView target) {
        if (target != null) return target.getResources();
        return context == null ? null : context.getResources();
    }

    PhenixTicket start(final PhenixCreator req, final ImageView target) {
        final PhenixTicket ticket = new PhenixTicket(req.url);
        final boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (target != null) {
            synchronized (viewTickets) {
                PhenixTicket old = viewTickets.put(target, ticket);
                if (old != null) old.cancel();
            }
            if (req.placeholderResId != 0) {
                target.setImageResource(req.placeholderResId);
            }
        }
        String url = normalize(req.url);
        if (url == null || url.length() == 0) {
            deliverFail(req, target, ticket, -1, "empty url", onMain || target != null);
            return ticket;
        }
        int[] size = req.limit();
        String memKey = url + "#" + size[0] + "x" + size[1];
        for (BitmapProcessor p : req.processors) {
            memKey += "#" + p.getId();
        }
        CacheKeyInspector inspector = inspector();
        final String memoryKey = inspector != null ? inspector.inspectMemoryCacheKey(url, memKey) : memKey;
        final String diskKey = inspector != null ? inspector.inspectDiskCacheKey(url, url) : url;
        if (!req.skipCache) {
            BitmapDrawable hit = memoryCache.get(memoryKey);
            if (hit != null) {
                if (onMain || target == null) {
                    deliverSucc(req, target, ticket, hit, true);
                } else {
                    postSucc(req, target, ticket, hit);
                }
                return ticket;
            }
        }
        final String finalUrl = url;
        final boolean toMain = onMain || target != null;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (ticket.isCancelled()) return;
                byte[] cached = req.skipCache || disk() == null ? null : disk().get(diskKey);
                if (cached != null) {
                    decodeAndDeliver(req, target, ticket, cached, 0, cached.length, memoryKey, toMain);
                    return;
                }
                if (finalUrl.startsWith(SchemeInfo.FILE_PREFIX) || finalUrl.startsWith("/")) {
                    String path = finalUrl.startsWith(SchemeInfo.FILE_PREFIX) ? finalUrl.substring(SchemeInfo.FILE_PREFIX.length()) : finalUrl;
                    try {
                        byte[] data = Files.readAllBytes(new File(path).toPath());
                        decodeAndDeliver(req, target, ticket, data, 0, data.length, memoryKey, toMain);
                    } catch (Exception e) {
                        fail(req, target, ticket, 404, "no file " + path, toMain);
                    }
                    return;
                }
                Map<String, String> extras = new HashMap<>();
                extras.put("inner_network_start_time", String.valueOf(System.currentTimeMillis()));
                loader().load(finalUrl, extras, new HttpLoader.FinishCallback() {
                    @Override
                    public void onFinished(ResponseData data) {
                        SimpleDiskCacheSupplier d = disk();
                        if (d != null) {
                            d.put(diskKey, data.data, data.offset, data.length);
                        }
                        decodeAndDeliver(req, target, ticket, data.data, data.offset, data.length, memoryKey, toMain);
                    }

                    @Override
                    public void onError(Exception e) {
                        int code = -1;
                        if (e instanceof NetworkResponseException) {
                            NetworkResponseException n = (NetworkResponseException) e;
                            code = n.getHttpCode() != 0 ? n.getHttpCode() : (n.getExtraCode() != 0 ? n.getExtraCode() : -1);
                        }
                        fail(req, target, ticket, code, String.valueOf(e.getMessage()), toMain);
                    }
                });
            }
        });
        return ticket;
    }

    private static String normalize(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    private void decodeAndDeliver(final PhenixCreator req, final ImageView target, final PhenixTicket ticket,
                                  byte[] data, int offset, int length, String memoryKey, boolean toMain) {
        if (ticket.isCancelled()) return;
        int[] size = req.limit();
        BitmapDrawable drawable = null;
        try {
            Bitmap bitmap = Pexode.decode(data, offset, length, size[0], size[1]);
            if (bitmap != null) {
                for (BitmapProcessor p : req.processors) {
                    bitmap = p.process(memoryKey, new BitmapProcessor.BitmapSupplier() {
                        @Override
                        public Bitmap get(int width, int height, Bitmap.Config config) {
                            return Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
                        }
                    }, bitmap);
                }
                Movie movie = null;
                if (req.processors.isEmpty() && DefaultMimeTypes.GIF.isMyHeader(data, offset, length)) {
                    try {
                        movie = Movie.decodeByteArray(data, offset, length);
                    } catch (Throwable t) {
                        movie = null;
                    }
                }
                Resources res = resources(target);
                drawable = movie != null && movie.duration() > 0 ? new AnimatedImageDrawable(res, bitmap, movie) : new BitmapDrawable(res, bitmap);
            }
        } catch (RuntimeException | OutOfMemoryError e) {
            drawable = null;
        }
        if (drawable == null) {
            fail(req, target, ticket, -2, "decode failed", toMain);
            return;
        }
        if (!(drawable instanceof AnimatedImageDrawable)) {
            memoryCache.put(memoryKey, drawable);
        }
        if (toMain) {
            postSucc(req, target, ticket, drawable);
        } else {
            deliverSucc(req, target, ticket, drawable, false);
        }
    }

    private void postSucc(final PhenixCreator req, final ImageView target, final PhenixTicket ticket, final BitmapDrawable d) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverSucc(req, target, ticket, d, false);
            }
        });
    }

    private void fail(final PhenixCreator req, final ImageView target, final PhenixTicket ticket, final int code, final String msg, boolean toMain) {
        if (toMain) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverFail(req, target, ticket, code, msg, true);
                }
            });
        } else {
            deliverFail(req, target, ticket, code, msg, false);
        }
    }

    private void deliverSucc(PhenixCreator req, ImageView target, PhenixTicket ticket, BitmapDrawable d, boolean immediate) {
        if (ticket.isCancelled()) return;
        ticket.setDone();
        release(target, ticket);
        boolean handled = req.succListener != null && req.succListener.onHappen(new SuccPhenixEvent(ticket, d, immediate));
        if (target != null && !handled) {
            target.setImageDrawable(d);
        }
    }

    private void deliverFail(PhenixCreator req, ImageView target, PhenixTicket ticket, int code, String msg, boolean unused) {
        if (ticket.isCancelled()) return;
        ticket.setDone();
        release(target, ticket);
        boolean handled = req.failListener != null && req.failListener.onHappen(new FailPhenixEvent(ticket, code, msg));
        if (target != null && !handled && req.errorResId != 0) {
            target.setImageResource(req.errorResId);
        }
    }

    private void release(ImageView target, PhenixTicket ticket) {
        if (target == null) return;
        synchronized (viewTickets) {
            if (viewTickets.get(target) == ticket) {
                viewTickets.remove(target);
            }
        }
    }
}
