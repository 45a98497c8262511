/*
 * Presenter for the series list view. setAdapter copies the series data from DetailCache into
 * videoInfo and hands it to the view. The play, isClickNowPlayingVideo and getPlayingPosition
 * methods all read videoInfo, so setAdapter must run before them. The current video id comes from
 * the PlayerManager singleton. play does not start playback itself but sends a local
 * "JUMP_TO_VIDEO" broadcast with the chosen id. Most other contract methods return fixed values or
 * do nothing.
 */
package com.youku.pad.player.fragment.series;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AbsListView;

import com.youku.detail.api.IDownloadManager;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.plugin.series.SeriesContract;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.Video;

public class SeriesPresenter  implements SeriesContract.Presenter {

    /**
     * jumpToVideo casts this to Fragment to get a Context, so the view passed in must be a
     * Fragment.
     */
    ISeriesView seriesView;

    public SeriesPresenter(ISeriesView seriesView){
        this.seriesView=seriesView;
    }
    @Override
    public void onHide() {

    }

    /**
     * Null until setAdapter runs. If DetailCache's field is reassigned later, this presenter does
     * not see the change until setAdapter is called again.
     */
    private SeriesVideoDataInfo videoInfo = null;

    @Override
    public IDownloadManager getDownloader() {
        return null;
    }

    @Override
    public void changeCardPointer(int cardPointer) {

    }

    @Override
    public void setAdapter() {
        videoInfo = DetailCache.mSeriesVideoDataInfo;
        seriesView.setAdpterData(videoInfo);
    }

    @Override
    public int getUIType() {
        // Returns 1 when DetailDataStore's series tag equals "PHONE_DETAIL_VIDEO_LIST" and 2
        // otherwise, so the initial 1 is always overwritten. The method reads DetailDataStore, not
        // videoInfo, and its mSeriesVideoDataInfo must be non-null.
        int uiType =1;
     if (DetailDataStore.mSeriesVideoDataInfo.tag != null
                && DetailDataStore.mSeriesVideoDataInfo.tag.equals("PHONE_DETAIL_VIDEO_LIST")) {
         uiType = 1;
     } else {
         uiType = 2;
     }
        return uiType;
    }

    @Override
    public int getSeriesDataState() {
        return 0;
    }

    @Override
    public void play(int position) {
        // An index past the list end and a null entry are both ignored without sending anything.
        if (videoInfo != null && position < videoInfo.getVideos().size()) {
            Object item = videoInfo.getVideos().get(position);

            if(item == null){
                return;
            }

            jumpToVideo(item,position);
        }
    }

    @Override
    public void updateSeriesData() {

    }

    @Override
    public void onVideoClick(int position) {

    }

    @Override
    public void trackClick(String first, String arg, String second) {

    }

    @Override
    public int getCardPointer() {
        return 0;
    }

    @Override
    public boolean isVarietyDetailPage() {
        return false;
    }

    @Override
    public AbsListView.OnScrollListener getPlayerSeriesScrollListener() {
        return null;
    }

    @Override
    public String getNowPlayingVideoId() {

        return PlayerManager.getInstance().getVid();

    }

    @Override
    public boolean haveDetailPast() {

        return false;
    }

    @Override
    public boolean haveDetailFocus() {

        return false;
    }

    @Override
    public boolean isClickNowPlayingVideo(int position) {

        // Each check short-circuits the next, so a list of 2 videos with position 3 returns false
        // before any get(3). The final equals needs a non-null id from PlayerManager.
        return videoInfo != null

                && videoInfo.getVideos() != null

                && position < videoInfo.getVideos().size()

                && videoInfo.getVideos().get(position) != null

                && getNowPlayingVideoId().equals(
                videoInfo.getVideos().get(position).getVideoid());

    }

    @Override
    public boolean isClickNowShowCard(int position) {
        return false;
    }

    @Override
    public boolean isPlayingFocus() {

        return false;
    }

    @Override
    public boolean getCardTitleVisibility() {
        return false;
    }

    @Override
    public int getPlayingPosition() {
        return getPlayingPositionByCycle();
    }

    @Override
    public void trackSeriesItemClick(int youkuItemPosition) {

    }

    /*
     * 遍历视频id 找到vid在选集中的位置
     */
    private int getPlayingPositionByCycle() {

        // Reads videoInfo directly, so setAdapter must have run first. Returns the first index
        // whose id matches the playing id. When nothing matches it returns 0, the same value as a
        // match on the first item.
        if (videoInfo.getVideos() != null) {

            for (int i = 0; i < videoInfo.getVideos().size(); i++) {

                if (videoInfo.getVideos().get(i) != null
                        && videoInfo.getVideos().get(i).getVideoid() != null
                        && videoInfo.getVideos().get(i).getVideoid()
                        .equals(getNowPlayingVideoId())) {
                    return i;
                }

            }

        }

        return 0;

    }

    @Override
    public void trackSeriesCompleteItemExposure() {

    }

    /*
     * 跳转新的视频
     */
    private void jumpToVideo(Object item, int position) {
        // Only Video items send a broadcast. Receivers must listen for the action "JUMP_TO_VIDEO"
        // and read the id from the "action_id" extra.
        if (item instanceof Video) {
            String videoId = ((Video) item).videoId;
            Intent intent=new Intent();
            intent.setAction("JUMP_TO_VIDEO");
            intent.putExtra("action_id",videoId);
            LocalBroadcastManager.getInstance(((Fragment)seriesView).getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public boolean isPlayingSeries() {
        return false;

    }

    @Override
    public boolean isDataEmpty() {

        return false;
    }

    @Override
    public boolean checkData() {
        // True only when the store data exists, getSeriesVideos() is non-null and getVideos() has
        // at least one entry.
        return ((DetailDataStore.mSeriesVideoDataInfo != null)

                && (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos() != null) && (DetailDataStore.mSeriesVideoDataInfo.getVideos().size() > 0));

    }
}
