/*
 * Draws a shimmer bitmap that slides across the filled part of a progress bar. A background thread
 * moves the bitmap's left edge, calls postInvalidate and sleeps longer when progress is low.
 * onDraw paints the bitmap with SRC_ATOP over the bar the superclass has just drawn. startFlick
 * and stopFlick start and end that thread, and a window change to GONE stops it.
 */
package com.youku.pad.player.module.cache.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.youku.pad.R;

public class DownloadingProgressBar extends ProgressBar implements Runnable {
    private static final String TAG = "DownloadingProgressBar";
    
    /**
     * Width of the decoded bitmap; it stays 0 if decoding fails, which keeps the run loop from
     * starting.
     */
    private int width;

    private Thread flickThread;
    private float flickerLeft;

    private Paint pgPaint;

    /**
     * SRC_ATOP paints the bitmap only where pixels are already drawn, so the shimmer shows only
     * over the drawn bar.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    
    private boolean isStop = false;
    private boolean isTaskInited = false;

    private Bitmap flikerBitmap;

    /**
     * Base delay of 20 ms, divided by the progress fraction in run and capped at MAX_SLEEP_TIME.
     */
    private long defaultSleepTime = 10 * 2;
    private final long MAX_SLEEP_TIME = 1000 * 2;
    private boolean openAnimation = true;

    public DownloadingProgressBar(Context context) {
        this(context, null);
    }

    public DownloadingProgressBar(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadingProgressBar(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        init();
    }
    
    private void init(){
        initFlikerView();
    }

    /**
     * Calculate an inSampleSize for use in a {@link android.graphics.BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link android.graphics.BitmapFactory}. This implementation calculates
     * the closest inSampleSize that is a power of 2 and will result in the final decoded bitmap
     * having a width and height equal to or larger than the requested width and height.
     *
     * @param options the options object that you will provide to BitmapFactory.decodeResource() for the
     *                bitmap data
     * @param reqWidth the width the resulting Bitmap needs to be
     * @param reqHeight the height the resulting Bitmap needs to be
     * @return the final inSampleSize for decoding the bitmap using these options
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 40x80 image with a 6x12 request gives halves 20 and 40; size 2 passes with 10
        // and 20, size 4 fails because 5 < 6, so 4 is returned.
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;

        while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    private Bitmap decodeBitmapFromResource(){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; the second decodes pixels at the
        // computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), com.youku.pad.R.drawable.downloading_flicker, options);

        options.inSampleSize = calculateSampleSize(options, dp2px(2), dp2px(4));

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(getResources(), com.youku.pad.R.drawable.downloading_flicker, options);
    }

    private void initFlikerView(){

        if(openAnimation){
            try {
                flikerBitmap =  decodeBitmapFromResource();
                if(flikerBitmap != null){
                    width = flikerBitmap.getWidth();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Starts fully left of the bar, so the first frames slide in from off-screen.
            flickerLeft = -width;

            pgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pgPaint.setStyle(Paint.Style.FILL);
        }
    }
    
    private void startFlickThread(){
        flickThread = new Thread(this);
        flickThread.start();
    }

    @Override
    public void run() {
        try{
            // Ends when stopFlick sets isStop or clears the thread field, on interrupt, or when no
            // bitmap width is known.
            while (!isStop && flickThread != null && !flickThread.isInterrupted() && width != 0) {
                flickerLeft += dp2px(5);

                float process = getProgress()/((float)getMax());

                float progress = getMeasuredWidth() * process;

                // Wraps when 80% of the bitmap passes the filled end. Example: width 500, progress
                // 40 of 100 and bitmap width 30 resets once the left edge reaches 176.
                if(flickerLeft + width * 0.8f >= progress){
                    flickerLeft = - width;
                }

                postInvalidate();

                // Example: process 0.5 sleeps 40 ms and 0.005 gives 4000, capped to 2000; process
                // 0 gives infinity, which the cast turns into Long.MAX_VALUE before the cap.
                long sleep = (long)(defaultSleepTime/process);
                if(sleep >= MAX_SLEEP_TIME){
                    sleep = MAX_SLEEP_TIME;
                }
                // An interrupt from stopFlick raises InterruptedException here, which the catch
                // below takes, ending the thread.
                Thread.sleep(sleep);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private int dp2px(int dp){
        // The cast truncates, so 5 dp at density 1.5 gives 7 px.
        return (int) (dp * (getContext().getResources().getDisplayMetrics().density));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
            if(!isStop && openAnimation && flikerBitmap != null){
                // The transfer mode is set only for the bitmap and cleared after, so the paint is
                // left without it.
                pgPaint.setXfermode(xfermode);
                canvas.drawBitmap(flikerBitmap, flickerLeft, 0, pgPaint);
                pgPaint.setXfermode(null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void startFlick(){
        // Only the first call, or a call after stopFlick, starts a thread; calls while running do
        // nothing.
        if(openAnimation && (isStop || !isTaskInited)){
            isStop = false;
            isTaskInited = true;
            startFlickThread();
        }
    }
    
    public void stopFlick(){
        if(openAnimation && flickThread != null && !flickThread.isInterrupted()){
            // Interrupting ends any sleep; clearing the field and isStop also stops the loop and
            // onDraw's shimmer.
            flickThread.interrupt();
            flickThread = null;
            isStop = true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE stops the shimmer; INVISIBLE leaves the thread running.
        if(visibility == View.GONE){
            stopFlick();
        }
    }

}
