/*
 * Fragment that shows the star list in a vertical grid with UiConfig.defaultCount columns, backed
 * by DetailCache.starList. On view creation it builds the grid and reports a stars-show event with
 * the player's current video id and show id. A tapped card builds a star page URL, opens it in the
 * half-screen web view of DetailHolder's presenter, and sends a page track.
 */
package com.youku.pad.player.fragment.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.playermanager.DetailHolder;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.ui.UiConfig;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.StarInfo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.service.track.EventTracker;
import com.youku.widget.YoukuRecyclerView;

public class VideoActorFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private StarListAdapter mStarListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_fragment_video_actors, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        PlayerAnalytics.reportStarsShow(PlayerManager.getInstance().getVid(),
                PlayerManager.getInstance().getShowid());
    }

    private void initView(View view) {
        mRecyclerView = (YoukuRecyclerView) view.findViewById(R.id.youku_pad_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), UiConfig.defaultCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter stores the DetailCache list reference, so it shows whatever that list holds
        // when cards are bound.
        mStarListAdapter = new StarListAdapter(getActivity(), mStarCardItemClick, DetailCache.starList);
        mRecyclerView.setAdapter(mStarListAdapter);
    }

    StarListAdapter.StarCardItemClick mStarCardItemClick = new StarListAdapter.StarCardItemClick() {
        @Override
        public void OnItemClick(View view, int position) {
            // The tapped position is looked up in DetailDataStore.starList.
            StarInfo starInfo = DetailDataStore.starList.get(position);

            String starUrl = starInfo.url;
            // For example, url "u?id=7" with is_new_star "0", while a series video plays and the
            // show id is "s9", becomes "u?id=7&half=1&showid=s9". With is_new_star "1" the url
            // stays "u?id=7".
            if (starInfo.is_new_star.equals("0")) {
                starUrl = starUrl + "&half=1";
            }

            String realUrl = starUrl;
            //明星粉丝榜showid如果看的是选集里面的，显示选集里面的
            if (isPlayingSeries(DetailDataStore.detailVideoInfo.videoId) && starInfo.is_new_star.equals("0")) {
                realUrl = starUrl;
                // showid is appended only for is_new_star "0" when the current video is among the
                // series videos and the show id is non-empty.
                if (!TextUtils.isEmpty(DetailDataStore.detailVideoInfo.showId)) {
                    realUrl = realUrl + "&showid=" + DetailDataStore.detailVideoInfo.showId;
                }
            }

            DetailHolder.getInstance().getDetailPresenter().showHalfScreenWebView(realUrl, "default");
            EventTracker.sendPageTrack(DetailHolder.getInstance(), true, starInfo, "简介明星");
            return;
        }
    };

    /**
     * 是否正在播放选集视频
     *
     * @param videoId
     * @return
     */
    private boolean isPlayingSeries(String videoId) {
        // Scans the series videos in order and returns true at the first id equal to videoId. A
        // null data info or an empty list gives false.
        if ((DetailDataStore.mSeriesVideoDataInfo != null) && (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() > 0)) {
            for (SeriesVideo video : DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos()) {
                if (video.getVideoid().equals(videoId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
