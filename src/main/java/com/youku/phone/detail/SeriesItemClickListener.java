package com.youku.phone.detail;

/**
 * What the detail page's tabs ask of the page that hosts them: play an episode, open a related
 * video, open the cache pages, seek to a video point (in seconds).
 */
public interface SeriesItemClickListener {
    void onSeriesItemClick(DetailVideoSeriesList video);

    void onGoCachedList();

    void onGoRelatedVideo(String id);

    void onGoLocalCache();

    void onSeriesPointsItemClick(int time);
}
