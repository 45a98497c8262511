// Stand-in for the Phenix animated image: a GIF drawn frame by frame with the platform's Movie, its first frame as the bitmap.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

public class AnimatedImageDrawable extends BitmapDrawable implements Animatable {
    private static final long FRAME_MS = 16;
    private final Movie movie;
    private boolean playing = true;
    private long startTime = -1;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public AnimatedImageDrawable(Resources res, Bitmap firstFrame, Movie movie) {
        super(res, firstFrame);
        this.movie = movie;
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = movie == null ? 0 : movie.duration();
        if (!playing || duration <= 0) {
            super.draw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) startTime = now;
        movie.setTime((int) ((now - startTime) % duration));
        Rect b = getBounds();
        canvas.save();
        canvas.translate(b.left, b.top);
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale(b.width() / (float) movie.width(), b.height() / (float) movie.height());
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
        scheduleSelf(nextFrame, now + FRAME_MS);
    }

    @Override
    public void start() {
        if (!playing) {
            playing = true;
            startTime = -1;
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        playing = false;
        unscheduleSelf(nextFrame);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return isPlaying();
    }

    public boolean isPlaying() {
        return playing && movie != null && movie.duration() > 0;
    }
}
