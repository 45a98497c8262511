/*
 * Builds a panel with a title and a horizontal list of cosplay items, and passes item taps on to a
 * selection listener while reporting click events to the tracker. The full constructor stores its
 * arguments, then init inflates the layout and initData fills the title and creates the adapter.
 * The adapter calls back into onCosItemClick or onLockedCosItemClick. The listener and player
 * controller are held only through weak references. updateAuthorityList relies on the adapter,
 * which exists only when a non-empty item list was given.
 */
package com.youku.danmaku.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.danmaku.adapter.DanmakuCosPlayAdapter;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosPlayerView extends LinearLayout implements DanmakuCosPlayAdapter.ICosPlayItemClick {

    /**
     * Shows the items in a horizontal list; it has an adapter only when initData found items.
     */
    RecyclerView mRecyclerView;

    DanmakuCosPlayAdapter mDanmakuCosPlayAdapter;

    private TextView mCosPlayTitle;

    private String mTitle;
    private String mVideoId;

    private List<CosPlayerResult.CosPlayerItem> mCosPlayers;

    /**
     * Held weakly, so the host can be collected; every use checks both the reference and get() for
     * null.
     */
    private WeakReference<ICosPlayItemSelect> mICosPlayItemSelect;

    /**
     * Player controller from the constructor, held only weakly like the selection listener.
     */
    private WeakReference<IPlayerController> mPlayerController;

    private Activity mContext;

    /**
     * Does not call init, so no layout is inflated and the data fields stay null; only the full
     * constructor builds content.
     */
    public CosPlayerView(Context context) {
        super(context);
    }

    public CosPlayerView(Activity context, List<CosPlayerResult.CosPlayerItem> cosPlayers, String title, ICosPlayItemSelect iCosPlayItemSelect, String videoId, IPlayerController player, DanmakuDialog.ICosViewDismissDialog dismissDialog) {
        super(context);
        mContext = context;
        mCosPlayers = cosPlayers;
        mTitle = title;
        mVideoId = videoId;
        mICosPlayItemSelect = new WeakReference<ICosPlayItemSelect>(iCosPlayItemSelect);
        mPlayerController = new WeakReference<IPlayerController>(player);
        // Must run after the fields above are assigned, because initData reads mTitle and
        // mCosPlayers.
        init();
    }

    private void init() {
        // Inflated with a null root, so the layout's own root params are dropped; explicit
        // MATCH_PARENT params are given to addView instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cosplayer_view, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.cosplayer_view_recycler);
        mCosPlayTitle = (TextView) view.findViewById(R.id.tv_cosplay);
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        initData();
    }

    private void initData() {
        // A null or empty title falls back to the default title string resource.
        if (TextUtils.isEmpty(mTitle)) {
            mCosPlayTitle.setText(mContext.getResources().getText(R.string.danmaku_cos_play_title_text));
        } else {
            mCosPlayTitle.setText(mTitle);
        }
        // With a null or empty list no adapter is set and mDanmakuCosPlayAdapter stays null.
        if (!DanmakuUtils2.isEmpty(mCosPlayers)) {
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // This view is passed as the click callback, so taps in the list arrive at the two
            // item-click methods below.
            mDanmakuCosPlayAdapter = new DanmakuCosPlayAdapter(getContext(), this, mCosPlayers, null);
            mRecyclerView.setAdapter(mDanmakuCosPlayAdapter);
        }
    }

    @Override
    public void onCosItemClick(CosPlayerResult.CosPlayerItem item) {
        if (item != null) {
            if (item.mItemInfo != null && item.mItemInfo.mTips != null) {
                if (!TextUtils.isEmpty(item.mItemInfo.mTips.icon)) {
                    Map<String, String> extras = new HashMap<>(2);
                    extras.put("cosid", String.valueOf(item.mId));
                    DanmakuTracker.reportWithExtras("a2h08.8165823.fullplayer.danmuvipcosclick",
                            "danmuvipcosclick", mVideoId, extras);
                }
            }

            if (mICosPlayItemSelect != null && mICosPlayItemSelect.get() != null) {
                mICosPlayItemSelect.get().onCosPlayerSelected(item);
            }
        }
    }

    @Override
    public void onLockedCosItemClick(CosPlayerResult.CosPlayerItem item) {
        if (mICosPlayItemSelect != null && mICosPlayItemSelect.get() != null) {
            mICosPlayItemSelect.get().onLockedCosItemClick(item);
        }
        Map<String, String> extras = new HashMap<>(2);
        extras.put("cosid", String.valueOf(item.mId));
        DanmakuTracker.reportWithExtras("a2h08.8165823.fullplayer.danmuvipcosclick",
                "danmuvipcosclick", mVideoId, extras);
    }

    /**
     * Passes the role list to the adapter, so it needs the adapter that initData creates for a
     * non-empty item list.
     */
    public void updateAuthorityList(List<String> mAuthority) {
        mDanmakuCosPlayAdapter.updateRoles(mAuthority);
    }

    /**
     * Starts from the tracker's base parameters for the video, adds spm, the item id and text, and
     * a fixed permission of "0", then sends the event on the "page_playpage" page.
     */
    private void utCosplayPoints(String spm, String event, int cosId, String cosText) {
        HashMap<String, String> extras = DanmakuTracker.buildBaseParams(mVideoId);
        DanmakuTracker.putParam(extras, "spm", spm);
        DanmakuTracker.putParam(extras, "resource_id", String.valueOf(cosId));
        DanmakuTracker.putParam(extras, "resource_name", cosText);
        DanmakuTracker.putParam(extras, "permission", String.valueOf(0));
        DanmakuTracker.trackPageEvent("page_playpage", event, extras);
    }

    /**
     * Implemented by the host to receive normal and locked item taps from this view.
     */
    public interface ICosPlayItemSelect {
        void onCosPlayerSelected(CosPlayerResult.CosPlayerItem item);

        void onLockedCosItemClick(CosPlayerResult.CosPlayerItem item);
    }
}
