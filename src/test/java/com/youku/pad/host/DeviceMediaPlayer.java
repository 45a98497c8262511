package com.youku.pad.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays a media source as a device's player does, as far as the host can tell: a source that its
 * server serves lasts as long as the server says (X-Content-Duration), one that it does not serve
 * cannot be opened; when prepared the player reports the picture's size first, as a device does.
 * The served files hold no picture, so the size is a 16:9 one.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;

    @RealObject
    private MediaPlayer player;
    private MediaPlayer.OnVideoSizeChangedListener sizeListener;
    private boolean sized;

    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        if (getMediaInfo(source) == null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                int status = connection.getResponseCode();
                String seconds = connection.getHeaderField("X-Content-Duration");
                connection.disconnect();
                if (status == HttpURLConnection.HTTP_OK && seconds != null) {
                    addMediaInfo(source, new MediaInfo(Integer.parseInt(seconds) * 1000, 0));
                }
            } catch (IOException | RuntimeException e) {
                // not served: the player below refuses the source
            }
        }
        super.setDataSource(path);
    }

    @Implementation
    protected void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    @Override
    public void invokePreparedListener() {
        sized = true;
        if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(player, WIDTH, HEIGHT);
        }
        super.invokePreparedListener();
    }

    @Override
    @Implementation
    protected int getVideoWidth() {
        return sized ? WIDTH : 0;
    }

    @Override
    @Implementation
    protected int getVideoHeight() {
        return sized ? HEIGHT : 0;
    }
}
