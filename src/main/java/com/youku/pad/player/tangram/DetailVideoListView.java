/*
 * Shows a four-column vertical grid of videos inside a Tangram cell. postBindView takes the cell's
 * bi_data list of VideoMetadata, stores it in mVideoItemVOS and hands the same list to
 * GridAdapter, which binds title, description and publish time for each tile and reports each tile
 * as shown. A tile click goes through the outer mOnItemClickListener, which looks up the video in
 * mVideoItemVOS by position, broadcasts a local JUMP_TO_VIDEO intent carrying the video's id and
 * logs the click. The adapter and the outer view must therefore hold the same list, and setData is
 * the only place the adapter's list changes.
 */
package com.youku.pad.player.tangram;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.model.VideoMetadata;
import com.youku.pad.player.playermanager.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailVideoListView extends RelativeLayout implements ITangramViewLifeCycle {


    private RecyclerView mGridView;
    private GridAdapter mGridRecyclerAdapter;
    /**
     * Shared with the adapter by reference after each bind. The click listener indexes into this
     * list with adapter positions, so it must not be replaced without also calling setData.
     */
    private List<VideoMetadata> mVideoItemVOS = new ArrayList<>();

    public DetailVideoListView(Context context) {
        super(context);
        initView(context);
    }

    public DetailVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailVideoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs in the constructor body, after field initializers, so mOnItemClickListener is already
     * assigned when passed to the adapter even though it is declared further down.
     */
    private void initView(Context context) {
        inflate(context, R.layout.player_cell_detail_item_videolist, this);
        mGridView = (RecyclerView) findViewById(R.id.gridview_videos);
        // The column count is fixed at four and does not depend on device type.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(), 4);
        staggeredGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(staggeredGridLayoutManager);
        mGridRecyclerAdapter = new GridAdapter(context, mOnItemClickListener);
        mGridView.setAdapter(mGridRecyclerAdapter);

    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        // The cast does not check element types at runtime, and the adapter receives this same
        // list object rather than a copy.
        mVideoItemVOS = (List<VideoMetadata>) cell.optParam("bi_data");
        mGridRecyclerAdapter.setData(mVideoItemVOS);
        cell.optStringParam("videoId");
        cell.optStringParam("showId");
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    private static class GridAdapter extends RecyclerView.Adapter {
        private List<VideoMetadata> mVideoItems = new ArrayList<>();
        private Context mContext;
        private boolean mHasData;
        private AdapterView.OnItemClickListener onItemClickListener;

        public GridAdapter(Context context, AdapterView.OnItemClickListener onItemClickListener) {
            this.mContext = context;
            this.mHasData = false;
            this.onItemClickListener = onItemClickListener;
        }


        public GridViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.download_video_grid_item_core, null);
            return new GridViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return newViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((GridViewHolder) holder, position);
        }

        /**
         * Binds by list position. The listener captures both the position and the video so the
         * click report names the tile that was shown. The show report fires on every bind, so a
         * tile scrolled back into view reports again.
         */
        public void bindViewHolder(GridViewHolder gridViewHolder, final int position) {
            final VideoMetadata video = mVideoItems.get(position);
            gridViewHolder.mTextViewTitle.setText(video.mTitle);
            gridViewHolder.mTextViewTime.setText(video.mDescription);
            gridViewHolder.mPublishTimeText.setText(video.mPublishTime);
            gridViewHolder.mImageView.setImageUrl(video.mUploaderName);
            gridViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes a null parent and view with id 0, because the outer listener
                        // reads only the position.
                        onItemClickListener.onItemClick(null, null, position, 0L);
                    }
                    PlayerAnalytics.reportAuthorVideoClick(video.mVideoId,position);
                }
            });
            PlayerAnalytics.reportAuthorVideosShow(video.mVideoId, PlayerManager.getInstance()
                    .getShowid(),position);
        }

        /**
         * Replaces the list reference and redraws every tile; getItemCount then reads this list's
         * size.
         */
        public void setData(List<VideoMetadata> videoItemVOS) {
            this.mVideoItems = videoItemVOS;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mVideoItems.size();
        }

        public static class GridViewHolder extends RecyclerView.ViewHolder {

            TextView mTextViewTitle;
            TextView mTextViewTime;
            TextView mPublishTimeText;
            TUrlImageView mImageView;

            public GridViewHolder(View view) {
                super(view);
                mTextViewTitle = (TextView) view.findViewById(R.id.textview_tilte);
                mTextViewTime = (TextView) view.findViewById(R.id.textview_time);
                mPublishTimeText = (TextView) view.findViewById(R.id.text_publish_time);
                mImageView = (TUrlImageView) view.findViewById(R.id.img);
            }
        }
    }

    /**
     * Kept as a field so the adapter created in initView can call back into the outer view and
     * reach mVideoItemVOS.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoMetadata video = mVideoItemVOS.get(position);
            Intent intent = new Intent();
            intent.setAction("JUMP_TO_VIDEO");
            intent.putExtra("action_id",video.mVideoId);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            HashMap<String,String> params = new HashMap<>();
            params.put("video_id",video.mVideoId);
            // This report receives the position counted from one, so the first tile sends 1, while
            // the adapter's click report sends 0 for the same tile.
            PlayerAnalytics.reportAuthorVideos(params,position + 1);

        }
    };
}
