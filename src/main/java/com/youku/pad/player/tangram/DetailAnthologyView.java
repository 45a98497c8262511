/*
 * A Tangram cell that shows a horizontal episode list for the current video. postBindView reads
 * the title, subtitle and ids from the cell and asks AnthologyPresenter to load, and the presenter
 * answers through the IAnthologyView callbacks onSuccess and onError. The list passed to onSuccess
 * only decides whether the section is visible; the adapter is filled from the shared static
 * DetailDataStore.mSeriesVideoDataInfo. Tapping an item sends a local JUMP_TO_VIDEO broadcast
 * carrying the video id, and tapping the title opens the full anthology page through Nav.
 */
package com.youku.pad.player.tangram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.module.anthology.AnthologyAdapter;
import com.youku.pad.player.module.anthology.SeriesAdapter;
import com.youku.pad.player.model.VideoIdentity;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.presenter.AnthologyPresenter;
import com.youku.pad.player.presenter.IAnthologyView;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.List;

public class DetailAnthologyView extends LinearLayout implements ITangramViewLifeCycle, IAnthologyView {
    /**
     * Action of the local broadcast that asks the player to switch videos; receivers must filter
     * on this same string, with the id under KEY_ACTION_ID.
     */
    private static final String JUMP_TO_VIDEO = "JUMP_TO_VIDEO";
    private static final String KEY_ACTION_ID = "action_id";
    private TextView mTextViewTitle;
    private TextView mTextViewSubtitle;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private AnthologyPresenter mAnthologyPresenter;
    /**
     * Created lazily on the first non-empty load and kept for this view's lifetime; stays null
     * when neither list mode applies.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Set on each bind and read later by the title click for analytics.
     */
    private String mCurrentVideoId;

    public DetailAnthologyView(Context context) {
        super(context);
        initView(context);
    }

    public DetailAnthologyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailAnthologyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.player_cell_detail_anthology, this);
        mRootView = findViewById(R.id.layout_anthology);
        mTextViewTitle = (TextView) findViewById(R.id.text_title);
        mTextViewSubtitle = (TextView) findViewById(R.id.text_subtitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_anthology);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The horizontal orientation makes the episodes scroll as a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        findViewById(R.id.layout_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri("youkuhd://player/video_half_anthology");
                PlayerAnalytics.reportPlayOpenCopy(mCurrentVideoId);
            }
        });
        mAnthologyPresenter = new AnthologyPresenter(this);
    }

    /**
     * Picks the adapter type only once: SeriesAdapter takes priority when isVideoList2 is true,
     * otherwise AnthologyAdapter when the grid can be shown. If both flags are false, mAdapter
     * stays null and setAdapter(null) leaves the list empty while the section is visible.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            if (DetailUtil.isVideoList2()) {
                mAdapter = new SeriesAdapter(getContext(), false, mOnItemClickListener, null, null);
            } else if (DetailUtil.canShowGridSeries()) {
                mAdapter = new AnthologyAdapter(getContext(), false, mOnItemClickListener, R.layout.player_anthology_item);
            }
        }
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        mTextViewTitle.setText(cell.optStringParam("title"));
        mTextViewSubtitle.setText(cell.optStringParam("subtitle"));
        mCurrentVideoId = cell.optStringParam("videoId");
        String showId = cell.optStringParam("showId");
        String listId = cell.optStringParam("componentId");
        String biData = cell.optStringParam("bi_data");
        // Every bind starts a new load, and the result arrives later in onSuccess or onError on
        // this view.
        mAnthologyPresenter.loadAnthology(mCurrentVideoId, showId, listId, biData);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onSuccess(List<VideoIdentity> videoIdentityList) {
        // Drops the result when the hosting activity is already finishing, because the load can
        // complete after the user has left.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // An empty result hides the whole section; the list must be non-null because size() is
        // called on it.
        if (videoIdentityList.size() == 0) {
            mRootView.setVisibility(GONE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
            setAdapter();
            // Both adapter types take their items from the shared store, not from
            // videoIdentityList, so the store must already be filled when this callback runs.
            if (mAdapter instanceof SeriesAdapter) {
                ((SeriesAdapter) mAdapter).setData(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
            } else if (mAdapter instanceof AnthologyAdapter) {
                ((AnthologyAdapter) mAdapter).setData(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Scans the shared series list for the first entry whose non-empty videoId equals the player's
     * current vid and smooth-scrolls to it; if there is no match, the scroll position stays
     * unchanged.
     */
    private void scrollToPlayItem() {
        for (int i = 0; i < DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size(); i++) {
            SeriesVideo seriesVideo = DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().get(i);
            if (!TextUtils.isEmpty(seriesVideo.videoId) && seriesVideo.videoId.equals(PlayerManager.getInstance().getVid())) {
                mRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onError() {
        mRootView.setVisibility(GONE);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps at positions beyond the shared list's current size are ignored, because the
            // store can change after the adapter was filled.
            if (position < DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size()) {
                SeriesVideo item = DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().get(position);
                // 告诉player去jump到新的视频
                Intent intent = new Intent();
                intent.setAction(JUMP_TO_VIDEO);
                intent.putExtra(KEY_ACTION_ID, item.videoId);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // Analytics type is "2" for SeriesAdapter and "1" otherwise; the position is
                // reported 1-based, so tapping the third item (position 2) reports 3.
                String type = "1";
                if (mAdapter instanceof SeriesAdapter) {
                    type = "2";
                }
                PlayerAnalytics.reportAnthology(item.videoId, true, type, position + 1);
            }
        }
    };

}
