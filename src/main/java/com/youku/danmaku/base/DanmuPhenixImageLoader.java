/*
 * Fetches danmaku images through Phenix, limited to a square of imageSize pixels, and hands the
 * final drawable either to a danmaku or to a caller's listener. Both entry points return early on
 * an empty URL, a non-positive size, or, when onlyWifi is set, a connection that
 * DanmakuUtils2.isWifi rejects. Only a success listener is registered, so a failed load produces
 * no callback. loadDanmakuImage also needs the IDanmakuView given to the constructor, which it
 * asks to redraw the danmaku once the image is applied.
 */
package com.youku.danmaku.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.danmaku.info.DanmakuImageInfo;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmuPhenixImageLoader {
    private final Context mContext;

    public void loadDanmakuImage(final BaseDanmaku danmaku, final DanmakuImageInfo info, boolean onlyWifi) {
        // A null info or danmaku ends the call here with nothing fetched.
        if (info == null || danmaku == null) {
            String message = "get drawable return null, info is null("+(info==null)+") or danmaku is null("+(danmaku==null)+")";
        } else {
            if (TextUtils.isEmpty(info.imageUrl) || info.imageSize <= 0) {
                String message = "info error: info.imageUrl=" + info.imageUrl + ", info.imageSize=" + info.imageSize;
                return;
            }

            if (onlyWifi) {
                if (!DanmakuUtils2.isWifi(mContext)) return;
            }


            Phenix.instance()
                    .load(info.imageUrl)
                    .limitSize(null, info.imageSize, info.imageSize)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            if (DanmakuLog.isDebug()) {
                                String message = "onHappen: drawable=" + (event.getDrawable() == null ? "null" : event
                                        .getDrawable().hashCode()) + ", info.imageUrl=" + info.imageUrl + ", !isImmediate=" + (!event.isIntermediate());
                            }

                            // Intermediate results are skipped, so only a final image is applied.
                            if (event.getDrawable() != null && !event.isIntermediate()) {
                                BitmapDrawable drawable = event.getDrawable();

                                if (mDanmakuView != null && drawable != null) {
                                    // Unless convertBitmap is set, the bitmap is passed through
                                    // a.b.e and its result is used instead; a null result skips
                                    // the update.
                                    if (!info.convertBitmap) {
                                        drawable = master.flame.danmaku.danmaku.a.b.e(drawable.getBitmap());
                                    }

                                    if (drawable != null) {
                                        String message = "invalidateDanmaku: danmaku= " + danmaku.text + ", id=" + danmaku.hashCode();

                                        // The info's class decides which style slot receives the
                                        // image, for example ExtraStyleImageInfo sets an avatar;
                                        // invalidateDanmaku then redraws this danmaku.
                                        info.applyDrawable(danmaku, drawable);
                                        mDanmakuView.invalidateDanmaku(danmaku, false);
                                    }
                                }
                            }
                            return true;
                        }
                    })
                    .fetch();
        }
    }

    /**
     * May be null, in which case loadDanmakuImage fetches images but never applies them.
     */
    private final IDanmakuView mDanmakuView;


    public DanmuPhenixImageLoader(Context context, IDanmakuView danmakuView) {
        mContext = context;
        mDanmakuView = danmakuView;
    }

    /**
     * A null info does nothing and the listener is never called; with a null listener the fetch
     * still runs but the result is dropped.
     */
    public void loadImage(final DanmakuImageInfo info, boolean onlyWifi, final DanmuImageLoadListener listener){
        if (info != null) {
            if (TextUtils.isEmpty(info.imageUrl) || info.imageSize <= 0) {
                String message = "info error: info.imageUrl=" + info.imageUrl + ", info.imageSize=" + info.imageSize;
                return;
            }

            if (onlyWifi) {
                if (!DanmakuUtils2.isWifi(mContext)) return;
            }

            Phenix.instance()
                .load(info.imageUrl)
                .limitSize(null, info.imageSize, info.imageSize)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        String message = "onHappen: drawable=" + (event.getDrawable() == null ? "null" : event
                                .getDrawable().hashCode()) + ", !isImmediate=" + (!event.isImmediate());

                        // Only results that have a drawable and are not intermediate reach the
                        // listener.
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            BitmapDrawable drawable = event.getDrawable();

                            if (drawable != null) {
                                // Same conversion as in loadDanmakuImage: without convertBitmap
                                // the bitmap goes through a.b.e before it is delivered.
                                if (!info.convertBitmap) {
                                    drawable = master.flame.danmaku.danmaku.a.b.e(drawable.getBitmap());
                                }

                                if (drawable != null) {
                                    if (listener != null)
                                        listener.onLoadingComplete(drawable);
                                }
                            }
                        }
                        return true;
                    }
                })
                .fetch();

        }
    }

    /**
     * Receives the final drawable from loadImage; it is called only on success.
     */
    public interface DanmuImageLoadListener{
        public void onLoadingComplete(BitmapDrawable drawable);
    }
}
