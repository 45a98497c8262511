package com.zalmefen.renderers.mraid.controller.video;

/**
 * What an MRAID page's video player reports: it took focus, resumed, or closed.
 */
public class MraidVideoController {

    public interface MraidVideoListener {
        void onFocus(MraidVideoView view);

        void onResume(MraidVideoView view);

        void onClose(MraidVideoView view);
    }
}
