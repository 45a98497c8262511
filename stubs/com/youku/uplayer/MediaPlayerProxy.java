// Stand-in for the native player: "plays" by advancing a clock and firing the MediaPlayer callbacks; no frames are decoded.
package com.youku.uplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.youku.service.ServiceLocator;

public class MediaPlayerProxy extends MediaPlayer {
    /** Length of every source, in milliseconds. */
    public static int DURATION_MS = 60000;
    private static final long GB = 1024L * 1024L * 1024L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private com.youku.uplayer.OnPreparedListener proxyPreparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnUplayerPreparedListener uplayerPreparedListener;
    private com.youku.uplayer.OnInfoListener infoListener;
    private OnBufferPercentUpdateListener bufferPercentListener;
    private long preparedAt;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private int position;
    private long startedAt;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (playing && getCurrentPosition() >= DURATION_MS) {
                playing = false;
                position = DURATION_MS;
                if (completionListener != null) {
                    completionListener.onCompletion(MediaPlayerProxy.this);
                }
            }
        }
    };

    public static boolean isUplayerSupported() {
        return true;
    }

    public static boolean isHD2Supported() {
        return true;
    }

    public static boolean isHD3Supported() {
        return is3GRAM() || is4GRAM();
    }

    public static boolean supportH265() {
        return false;
    }

    private static long totalMemory() {
        try {
            ActivityManager am = (ActivityManager) ServiceLocator.context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** At least 3 GB of memory but less than 4. */
    public static boolean is3GRAM() {
        long total = totalMemory();
        return total >= 3 * GB - GB / 2 && total < 4 * GB - GB / 2;
    }

    public static boolean is4GRAM() {
        return totalMemory() >= 4 * GB - GB / 2;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** The native player's form of the callback: it is handed this proxy. */
    public void setOnPreparedListener(com.youku.uplayer.OnPreparedListener listener) {
        proxyPreparedListener = listener;
    }

    /** Told when the source is prepared, before the prepared callbacks. */
    public void setOnUplayerPreparedListener(OnUplayerPreparedListener listener) {
        uplayerPreparedListener = listener;
    }

    /** Told 1102 when the first frame shows. */
    public void setOnInfoListener(com.youku.uplayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /** Told 100 when prepared: nothing is streamed. */
    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener listener) {
        bufferPercentListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setDataSource(String path) throws java.io.IOException {
        dataSource = path;
        prepared = false;
        position = 0;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void switchPlayerMode(int mode, int extra) {
    }

    public void enableVoice(int enable) {
    }

    public void setVideoOrientation(int orientation) {
    }

    public void changeVideoSize(int width, int height) {
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null || dataSource.length() == 0) {
                    if (errorListener != null) {
                        errorListener.onError(MediaPlayerProxy.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                prepared = true;
                preparedAt = SystemClock.uptimeMillis();
                if (uplayerPreparedListener != null) {
                    uplayerPreparedListener.OnUplayerPrepared();
                }
                // Nothing is streamed, so the whole source counts as buffered.
                if (bufferPercentListener != null) {
                    bufferPercentListener.onPercentUpdate(100);
                }
                if (proxyPreparedListener != null) {
                    proxyPreparedListener.onPrepared(MediaPlayerProxy.this);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayerProxy.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, DURATION_MS - position);
        if (position == 0 && infoListener != null) {
            // 1102: the first frame is shown, after this many ms from prepared.
            infoListener.onInfo(1102, (int) (startedAt - preparedAt), 0, null, System.currentTimeMillis());
        }
        if (position == 0 && realVideoStartListener != null) {
            realVideoStartListener.onRealVideoStart();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public void seekTo(int msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(DURATION_MS, msec));
        if (wasPlaying) {
            start();
        }
        if (positionUpdateListener != null) {
            positionUpdateListener.onCurrentPositionUpdate(position);
        }
        // Told after the call returns, as a player does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(MediaPlayerProxy.this);
                }
            }
        });
    }

    // The older player's listeners (OriginalMediaPlayer): the sources carry no ads, so the ad listeners are kept and never called.
    private OriginalMediaPlayer.OnADPlayListener adPlayListener;
    private OriginalMediaPlayer.OnADCountListener adCountListener;
    private OriginalMediaPlayer.OnRealVideoStartListener realVideoStartListener;
    private OriginalMediaPlayer.OnLodingStatusListener loadingStatusListener;
    private OriginalMediaPlayer.OnCurrentPositionUpdateListener positionUpdateListener;

    public void setOnADPlayListener(OriginalMediaPlayer.OnADPlayListener listener) {
        adPlayListener = listener;
    }

    public void setOnADCountListener(OriginalMediaPlayer.OnADCountListener listener) {
        adCountListener = listener;
    }

    /** Told when a source starts playing from its beginning. */
    public void setOnRealVideoStartListener(OriginalMediaPlayer.OnRealVideoStartListener listener) {
        realVideoStartListener = listener;
    }

    /** Nothing buffers here, so no loading is reported. */
    public void setOnLodingStatusListener(OriginalMediaPlayer.OnLodingStatusListener listener) {
        loadingStatusListener = listener;
    }

    /** Told the position after each seek. */
    public void setOnCurrentPositionUpdateListener(OriginalMediaPlayer.OnCurrentPositionUpdateListener listener) {
        positionUpdateListener = listener;
    }
}
