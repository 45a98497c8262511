/*
 * Shows a decoded image file as a full-size background, with an optional watermark in the
 * top-right corner. refresh decodes the file on the given handler's thread and then posts back to
 * this view's thread to replace its children. The watermark bitmap and its margins are requested
 * over the player's event bus when the child views are built. The path and the watermark flag are
 * read when the posted tasks run, not when refresh is called.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.oneplayer.PlayerContext;

public class ScreenShotRecBgView extends FrameLayout {

    private static final String TAG = "ScreenShotRecBgView";

    private String mBgFilePath;
    private boolean mShowWatermark;

    public ScreenShotRecBgView(@NonNull Context context) {
        this(context, null);
    }

    public ScreenShotRecBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenShotRecBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBgFilePath(String path) {
        mBgFilePath = path;
    }

    public void setShowWatermark(boolean showWatermark) {
        mShowWatermark = showWatermark;
    }

    /**
     * If decoding gives null, for example because the path is missing, nothing is posted and the
     * current children stay. A successful refresh removes all children first, so repeated
     * refreshes do not stack images.
     */
    public void refresh(Handler handler, final PlayerContext playerContext) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(mBgFilePath);

                if (bitmap != null) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            removeAllViews();
                            FixCenterImageView iView = new FixCenterImageView(getContext());
                            iView.setBitmap(bitmap);
                            addView(iView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // When no watermark bitmap comes back, the background is shown alone.
                            if (mShowWatermark) {
                                Bitmap watermarkBitmap = getWaterMarkBitmap(playerContext);
                                if (watermarkBitmap != null) {
                                    FrameLayout.LayoutParams watermarkLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    int top = getWaterMarkMarginTop(playerContext);
                                    int right = getWaterMarkMarginRight(playerContext);
                                    watermarkLp.topMargin = top;
                                    watermarkLp.rightMargin = right;
                                    watermarkLp.gravity = Gravity.RIGHT;
                                    ImageView watermark = new ImageView(getContext());
                                    watermark.setImageBitmap(watermarkBitmap);
                                    addView(watermark, watermarkLp);
                                }

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns 0 when the response code is not 200 or the request throws, including a
     * ClassCastException from a body that is not an Integer. The event is released in finally on
     * every path.
     */
    private int getWaterMarkMarginTop(PlayerContext context) {
        Event event = new Event("kubus//watermark/request/water_mark_margin_top");
        try {
            Response response = context.getEventBus().request(event);
            if (response.code == 200) {
                return (int) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            context.getEventBus().release(event);
        }
        return 0;
    }

    /**
     * Same request pattern as the top margin: 0 on any failure, and the event is always released.
     */
    private int getWaterMarkMarginRight(PlayerContext context) {
        Event event = new Event("kubus//watermark/request/water_mark_margin_right");
        try {
            Response response = context.getEventBus().request(event);
            if (response.code == 200) {
                return (int) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
        } finally {
            context.getEventBus().release(event);
        }
        return 0;
    }

    /**
     * Returns null on a non-200 code or an exception, and refresh then adds no watermark.
     */
    private Bitmap getWaterMarkBitmap(PlayerContext context) {
        Event event = new Event("kubus//watermark/request/water_mark_bitmap");
        try {
            Response response = context.getEventBus().request(event);
            if (response.code == 200) {
                return (Bitmap) response.body;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception message : ", e);
        } finally {
            context.getEventBus().release(event);
        }

        return null;

    }
}
