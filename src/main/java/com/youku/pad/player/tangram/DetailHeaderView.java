/*
 * The header cell of the video detail page shows the title, a description and two subtitles, plus
 * buttons for download, favorite and info. postBindView copies cell parameters into fields and
 * into the shared DetailDataStore, and registers a local receiver for favorite changes made
 * elsewhere; postUnBindView unregisters it. Favorite state lives in mIsLike and is flipped before
 * LikePresenter is called. onSuccess repaints the icon and writes the state back into the cell's
 * extras, while onError flips the flag back. The download and info buttons open their pages
 * through Nav URIs.
 */
package com.youku.pad.player.tangram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.presenter.ILikeView;
import com.youku.pad.player.presenter.LikePresenter;
import com.youku.pad.widget.ToastUtils;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.usercenter.passport.PassportManager;

import java.net.URLEncoder;

import org.json.JSONException;

public class DetailHeaderView extends RelativeLayout implements ITangramViewLifeCycle, ILikeView {

    private TextView mTextViewTitle;
    private TextView mTextViewDesc;
    private ImageView mImageViewLike;
    private TextView mTextViewSubTitleLeft;
    private TextView mTextViewSubTitleRight;
    private String mVideoId;
    private String mShowId;
    /**
     * Kept so favorite changes can be written back into the cell's extras and still show after the
     * cell is rebound.
     */
    private BaseCell mBaseCell;
    /**
     * Current favorite state, flipped on click before the server answers; the icon follows it only
     * through updateLikeView.
     */
    private boolean mIsLike;
    private LikePresenter mLikePresenter;

    public DetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.player_cell_detail_title, this);
        mTextViewTitle = (TextView) findViewById(R.id.text_title);
        mTextViewDesc = (TextView) findViewById(R.id.text_desc);
        mTextViewSubTitleLeft = (TextView) findViewById(R.id.text_subtitle_left);
        mTextViewSubTitleRight = (TextView) findViewById(R.id.text_subtitle_right);
        mImageViewLike = (ImageView) findViewById(R.id.button_favorite);
        initClickListener();

        mLikePresenter = new LikePresenter(this);
    }

    private void initClickListener() {
        findViewById(R.id.button_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadFragment(mVideoId, mShowId);
                PlayerAnalytics.reportDownload(mVideoId);
            }
        });

        mImageViewLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login and mIsLike stays unchanged, so no request or
                // analytics is sent.
                if (!PassportManager.getInstance().isLogin()) {
                    PassportManager.getInstance().startLoginActivity(getContext());
                    return;
                }
                // Optimistic toggle: the icon is not repainted here but only in onSuccess, and
                // analytics reports the requested state rather than a confirmed one.
                mIsLike = !mIsLike;
                if (mIsLike) {
                    like();
                } else {
                    unlike();
                }
                PlayerAnalytics.reportFavorite(mVideoId, mIsLike);
            }
        });

        findViewById(R.id.layout_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared flag is set before navigating so the info page opens with the full
                // detail shown.
                DetailDataStore.detailVideoInfo.isShowAllVideoDetail = true;
                String uri = "youkuhd://player/video_half_info?vid=" + mVideoId + "&showid=" + mShowId;
                Nav.from(getContext()).toUri(uri);
                PlayerAnalytics.reportPlayOpen(mVideoId);
            }
        });
    }

    private void showDownloadFragment(String videoId, String showid) {
        // The video id is URL-encoded before it is placed in the query.
        String uri = "youkuhd://player/video_half_cache_select?vid=" + URLEncoder.encode(videoId) + "&sid=" + showid;
        Nav.from(getContext()).toUri(uri);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        mBaseCell = cell;
        // parseBoolean returns true only for "true", ignoring case, so a missing or malformed
        // value gives false.
        mIsLike = Boolean.parseBoolean(cell.optStringParam("isFavorite"));
        // A logged-out user always sees the item as not favorited, whatever the cell data says.
        if (!PassportManager.getInstance().isLogin()) {
            mIsLike = false;
        }

        String title = cell.optStringParam("title");
        // The shared store gets the plain title before the local-download prefix is added; the
        // prefix depends on the player's current vid, not on this cell's videoId.
        DetailDataStore.dataStore.title = title;
        if (PlayerManager.isVideoDownloadReady(PlayerManager.getInstance().getVid())) {
            title = "[本地]" + title;
        }
        mTextViewTitle.setText(title);
        mTextViewDesc.setText("简介:" + cell.optStringParam("desc"));
        mVideoId = cell.optStringParam("videoId");
        mShowId = cell.optStringParam("showId");
        mTextViewSubTitleLeft.setText(cell.optStringParam("subtitle_left"));
        mTextViewSubTitleRight.setText(cell.optStringParam("subtitle_right"));
        updateLikeView();
        IntentFilter filter = new IntentFilter("action_add_favorite_list");
        // Paired with the unregister in postUnBindView, so updates are received only while the
        // cell is bound.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver, filter);
        PlayerAnalytics.reportShowContent(mVideoId, mShowId);
    }

    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The favorite state is taken from the broadcast extra (false when missing), and both
            // the cell data and the icon are updated without calling the presenter.
            if ("action_add_favorite_list".equals(intent.getAction())) {
                mIsLike = intent.getBooleanExtra("key_is_favorite", false);
                updateFavoriteData();
                updateLikeView();
            }
        }
    };

    @Override
    public void postUnBindView(BaseCell cell) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
    }

    private void like() {
        mLikePresenter.like(mVideoId, mShowId);
    }

    private void unlike() {
        mLikePresenter.unlike(mVideoId, mShowId);
    }

    @Override
    public void onSuccess(boolean isLike) {
        ToastUtils.showToast(isLike ? "添加成功" : "取消成功");
        updateLikeView();
        updateFavoriteData();
    }

    @Override
    public void onError() {
        // Reverts the optimistic toggle; the icon needs no repaint because it was never changed
        // before the request.
        mIsLike = !mIsLike;
    }

    private void updateLikeView() {
        mImageViewLike.setImageResource(mIsLike ? R.drawable.player_icon_kandan_like : R.drawable.player_icon_kandan);
    }

    private void updateFavoriteData() {
        if (mBaseCell != null) {
            try {
                // Storing the state in the cell extras keeps the cell data in line with what is
                // shown.
                mBaseCell.extras.putOpt("isFavorite", mIsLike);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
