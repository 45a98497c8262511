/*
 * Watches a series list as it scrolls and, when the row at the top of the view or the row just
 * below its bottom has no download flags yet, asks DetailHttpManager for the flags of a
 * neighbouring batch of video ids. Nothing is requested while SeriesVideoManager.isRequestFlag is
 * set, and DownloadFlagByVidListener.onFinished clears that flag. Flagged items are recognised by
 * the isDownloadFlagAssigned marker that SeriesUtils.applyFlags sets, so each applied reply moves
 * the point where the next batch starts.
 */
package com.youku.series.adapter;

import android.content.Context;
import android.os.Handler;
import android.widget.AbsListView;

import com.youku.phone.detail.dao.SeriesVideoManager;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.http.DetailHttpManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OnDownloadPageScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = "OnDownloadPageScrollListener";

    private SeriesVideoDataInfo mSeriesVideoDataInfo;
    private ArrayList<SeriesVideo> mSeriesVideo;
    private Handler mHandler = null;
    /**
     * Smallest top-row index already found flagged, or -1 until one is found; rows at or after it
     * skip the previous-page check, and it only ever moves down.
     */
    private int mStrCut = -1;
    /**
     * Largest bottom index already found flagged, or -1 until one is found; indices at or before
     * it skip the next-page check, and it only ever moves up.
     */
    private int mEndCut = -1;
    /**
     * Item count cached by getSeriesSize; 0 means it has not been read yet.
     */
    private int size;

    public OnDownloadPageScrollListener(Context context, Handler handler, boolean isSpecial,
            SeriesVideoDataInfo seriesVideoDataInfo) {
        mHandler = handler;
        mSeriesVideoDataInfo = seriesVideoDataInfo;
        if (null != mSeriesVideoDataInfo) {
            mSeriesVideo = seriesVideoDataInfo.seriesVideos;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // Checks run only when there are rows and no flag request is pending, and the previous
        // page wins when both checks would apply, so at most one request starts per callback.
        if (totalItemCount > 0) {
            if (!SeriesVideoManager.isRequestFlag) {

                // Called for its side effect of filling size, which both checks compare against
                // before they index the list.
                getSeriesSize();
                if (isNeedLoadPreviousPage(firstVisibleItem)) {
                    SeriesVideoManager.pageNum++; // 设置当前请求页的页码到此
                    loadLoadPreviousPage();
                } else if (isNeedLoadNextPage(firstVisibleItem + visibleItemCount)) {
                    SeriesVideoManager.pageNum++;
                    loadNextPage();
                }

            }
        }

    }

    /**
     * 求最大的可位置的item个数
     */
    private int getSeriesSize() {
        // The list is read only while size is 0, so an empty list is re-read on each call and
        // later growth after a non-zero read is not picked up.
        if (size == 0) {
            size = mSeriesVideoDataInfo.getSeriesVideos().size();
        }
        return size;
    }

    /**
     * 超出当前最后一页以后的下一页
     */
    private boolean isNeedLoadNextPage(int firstVisibleItem) {

        if (firstVisibleItem >= size) {
            return false;
        }

        if ((mEndCut >= 0 && firstVisibleItem <= mEndCut)) {
            return false;
        }

        // Example: rows 10 to 17 visible gives index 18; if item 18 has no flag a request is due,
        // otherwise mEndCut becomes 18 and indices up to 18 are skipped from then on.
        if (!mSeriesVideoDataInfo.getSeriesVideos().get(firstVisibleItem).isDownloadFlagAssigned) {
            return true;
        } else {
            mEndCut = firstVisibleItem;
            return false;
        }

    }

    /**
     * 当前第一页以前的上一页
     */
    private boolean isNeedLoadPreviousPage(int firstVisibleItem) {
        if (firstVisibleItem >= size) {
            return false;
        }

        // Mirror of the next-page check: a flagged top row becomes mStrCut and rows from there
        // down are not checked again.
        if ((mStrCut >= 0 && firstVisibleItem >= mStrCut)) {
            return false;
        }

        if (!mSeriesVideoDataInfo.getSeriesVideos().get(firstVisibleItem).isDownloadFlagAssigned) {
            return true;
        } else {
            mStrCut = firstVisibleItem;
            return false;
        }
    }

    /**
     * 加载后一页;
     */
    private void loadNextPage() {
        int i;
        // The backward scan finds the last flagged item, and the batch starts right after it.
        for (i = mSeriesVideo.size() - 1; i >= 0; i--) {
            if (mSeriesVideo.get(i).isDownloadFlagAssigned)
                break;
        }
        // nothing assigned yet: continue as if the first item were the last loaded one
        if (i < 0) {
            i = 0;
        }
        // Every item through the end of the list is already flagged, so there is nothing to
        // request.
        if (i == mSeriesVideo.size() - 1) {
            return;
        }

        int lastLoadedVideo = i;

        StringBuilder videoList = new StringBuilder();
        int start = lastLoadedVideo + 1;
        // The batch holds at most 100 items, clipped to the list end; example: 250 items with the
        // last flag at 99 gives start 100 and end 199.
        int nextEnd = start + 99;
        int end = 0;
        if (nextEnd < mSeriesVideo.size()) {
            end = nextEnd;

        } else {
            end = mSeriesVideo.size() - 1;
        }

        // Ids are joined with commas and no trailing comma.
        for (i = start; i <= end; i++) {
            if (i == end) {
                videoList.append(mSeriesVideo.get(i).videoId);
            } else {
                videoList.append(mSeriesVideo.get(i).videoId + ",");
            }
        }

        // An UnsupportedEncodingException is swallowed, even though onScroll has already
        // incremented pageNum.
        try {
            // 加载后一页
            DetailHttpManager.getInstance().requestDownloadFlag(videoList.toString(), "1",
                    true, start, end, mHandler);
        } catch (UnsupportedEncodingException e) {
        }

    }

    /**
     * 加载前一页
     */
    private void loadLoadPreviousPage() {
        int i;
        int itemCount = mSeriesVideo.size();
        // The forward scan finds the first flagged item, and the batch ends just before it.
        for (i = 0; i < itemCount; i++) {
            if (mSeriesVideo.get(i).isDownloadFlagAssigned)
                break;
        }
        // nothing assigned yet, or nothing before the first assigned item: load forward instead
        if (i >= itemCount || i == 0) {
            loadNextPage();
            return;
        }

        int firstLoadedVideo = i;

        StringBuilder videoList = new StringBuilder();
        int end = firstLoadedVideo - 1;
        int start = 0;
        // The backward batch holds at most 90 items, floored at 0; example: a first flag at 150
        // gives 60 to 149, and a first flag at 40 gives 0 to 39.
        if (firstLoadedVideo - 90 >= 0) {
            start = firstLoadedVideo - 90;
        }
        for (i = start; i <= end; i++) {
            if (i == end) {
                videoList.append(mSeriesVideo.get(i).videoId);
            } else {
                videoList.append(mSeriesVideo.get(i).videoId + ",");
            }
        }
        try {
            // 加载前一页
            DetailHttpManager.getInstance().requestDownloadFlag(videoList.toString(), "1",
                    true, start, end, mHandler);
        } catch (UnsupportedEncodingException e) {
        }

    }
}
