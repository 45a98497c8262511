/*
 * Declares player lifecycle callbacks for preparation, loading, start, completion, ads, pause and
 * resume, seeks, errors and screen mode changes; only errors receive the whole VICEvent.
 */
package com.youku.vic.container.event;

import java.util.Map;

public interface VICIPlayerEvent {

    void playerPrepared();

    void playerLoadingStart();

    void playerLoadingEnd();

    void playerRealStart();

    void playerLoadingViewShow();

    void playerLoadingViewHide();

    void playerComplete();

    void playerReplay();

    void playerRelease();

    void playerError(VICEvent event);

    void playerAdStart();

    void playerAdEnd();

    void playerPause();

    void playerResume();

    void playerSeekStart();

    void playerSeekEnd(long seekPosition);

    void playerChangeScreenModel(Map<String,Object> params);


    void playerScreenshotModeChange(boolean isOpen);

}
