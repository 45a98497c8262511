package com.youku.detail.plugin.replay;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.draralor.basecard.impl.IDetailActivity;
import com.youku.detail.fragment.ReplayFragment;
import com.youku.detail.util.ImageLoader;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.phone.detail.adapter.DetailReplayFullAdapter;
import com.youku.phone.detail.adapter.DetailReplaySmallAdapter;
import com.youku.phone.detail.data.PlayRelatedVideo;

import java.util.List;

/**
 * The end page of the detail player: the video's picture and title, replay, up and favourite
 * buttons, and the related videos to play next (pages of a 3x2 grid in full screen, one grid in
 * the small player). Its host activity is the detail page (IDetailActivity).
 */
public class DetailReplayView extends LazyInflatedView implements View.OnClickListener {

    private DetailReplayPlugin mPresenter;
    private ImageView mImage;
    private TextView mTitle;
    private View mLoading;
    private TextView mFailed;
    private ImageButton mUpBtn;
    private ImageButton mFavoriteBtn;
    private ViewPager mFullPager;
    private GridView mSmallGrid;
    private List<PlayRelatedVideo> mVideos;

    public DetailReplayView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.detail_replay_view);
    }

    public void setPresenter(DetailReplayPlugin presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        mImage = (ImageView) view.findViewById(R.id.detail_replay_image);
        mTitle = (TextView) view.findViewById(R.id.detail_replay_title);
        mLoading = view.findViewById(R.id.detail_replay_loading);
        mFailed = (TextView) view.findViewById(R.id.detail_replay_failed);
        mUpBtn = (ImageButton) view.findViewById(R.id.detail_replay_up);
        mFavoriteBtn = (ImageButton) view.findViewById(R.id.detail_replay_favorite);
        mFullPager = (ViewPager) view.findViewById(R.id.detail_replay_full_pager);
        mSmallGrid = (GridView) view.findViewById(R.id.detail_replay_small_grid);
        view.findViewById(R.id.detail_replay_replay).setOnClickListener(this);
        view.findViewById(R.id.detail_replay_back).setOnClickListener(this);
        mUpBtn.setOnClickListener(this);
        mFavoriteBtn.setOnClickListener(this);
        mSmallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mPresenter.onItemClick(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_replay_replay) {
            mPresenter.replayVideo();
        } else if (id == R.id.detail_replay_up) {
            mPresenter.handleUpDownClick(mUpBtn);
        } else if (id == R.id.detail_replay_favorite) {
            mPresenter.onFavoriteClick();
        } else if (id == R.id.detail_replay_back) {
            mPresenter.exitOrFinish();
        }
    }

    public void startLoading() {
        show();
        mLoading.setVisibility(View.VISIBLE);
        mFailed.setVisibility(View.GONE);
    }

    public void stopLoading() {
        mLoading.setVisibility(View.GONE);
    }

    public void setImage(String url) {
        ImageLoader.loadImage(url, mImage);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void updateDingBtnState(boolean up) {
        mUpBtn.setSelected(up);
    }

    public void updateCollectBtnState(boolean collected) {
        mFavoriteBtn.setSelected(collected);
    }

    /** Shows the related videos in both forms; showFullView or showSmallView picks the one in view. */
    public void fillView(List<PlayRelatedVideo> videos) {
        mVideos = videos;
        mFailed.setVisibility(View.GONE);
        IDetailActivity activity = (IDetailActivity) mContext;
        DetailReplayFullAdapter fullAdapter = new DetailReplayFullAdapter(activity, videos);
        fullAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mPresenter.onItemClick(position);
            }
        });
        mFullPager.setAdapter(fullAdapter);
        mSmallGrid.setAdapter(new DetailReplaySmallAdapter(activity, videos, ReplayFragment.ScreenSize.SMALL));
    }

    public void loadingFailed(String message) {
        mVideos = null;
        mLoading.setVisibility(View.GONE);
        mFullPager.setVisibility(View.GONE);
        mSmallGrid.setVisibility(View.GONE);
        mFailed.setText(message);
        mFailed.setVisibility(View.VISIBLE);
    }

    public void showFullView() {
        mSmallGrid.setVisibility(View.GONE);
        mFullPager.setVisibility(mVideos != null ? View.VISIBLE : View.GONE);
    }

    public void showSmallView() {
        mFullPager.setVisibility(View.GONE);
        mSmallGrid.setVisibility(mVideos != null ? View.VISIBLE : View.GONE);
    }
}
