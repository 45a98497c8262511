package com.youku.player2.plugin.baseplayer.subtitle;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.youku.uplayer.AssSubtitle;

/**
 * The subtitle lines that the native player hands on (embedded subtitles), drawn over the video.
 */
public interface SubtitleContract {

    interface View {
        void setText(CharSequence text);

        void setFullScreen(boolean fullScreen);

        /** What the line looks like now, to draw on a screenshot; null when nothing shows. */
        Bitmap getShot();

        android.view.View getView();
    }

    interface Presenter {
        void addSubtitleViewToParent(ViewGroup parent);

        void enableSubtitle(boolean enable);

        void constructSubtitle(AssSubtitle subtitle);

        Bitmap getSubtitleShot();

        void onScreenModeChange(boolean fullScreen);

        void reset();
    }
}
