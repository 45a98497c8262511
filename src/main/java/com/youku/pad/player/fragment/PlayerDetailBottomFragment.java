/*
 * Shows the bottom list of the detail page. PadDetailFragment calls setDetailData and then
 * setData, which passes the rows to the base class and has each item plugin request extra cells
 * for the same video id, feeding each result through mEngine.g and mEngine.z. The only plugin, the
 * comment plugin, is created with the first content view, bound to mEngine in onViewCreated, and
 * destroyed along with the fragment.
 */
package com.youku.pad.player.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.pad.player.module.bottom.CommentBottomPlugin;
import com.youku.pad.player.module.bottom.IBottomItemPlugin;
import com.youku.pad.player.module.bottom.IRequestCallback;
import com.youku.pad.player.tangram.DetailAnthologyView;
import com.youku.pad.player.tangram.DetailHeaderView;
import com.youku.pad.player.tangram.DetailItemDividerView;
import com.youku.pad.player.tangram.DetailItemTitleView;
import com.youku.pad.player.tangram.DetailVideoListView;
import com.youku.pad.widget.StateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PlayerDetailBottomFragment extends BaseTangramFragment {

    private CommentBottomPlugin mBottomCommentPlugin;

    private ShowVideoInfo mDetailVO;

    private List<IBottomItemPlugin> mItemPlugins = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Created only once, so a retained instance that recreates its view keeps the same plugin
        // and list.
        if (mBottomCommentPlugin == null) {
            registerExternalPlugin();
        }
        View view = inflater.inflate(R.layout.player_fragment_detail_bottom, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomCommentPlugin.bindEngine(mEngine);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IBottomItemPlugin plugin : mItemPlugins) {
            plugin.onDestroy();
        }
    }

    private void registerExternalPlugin() {
        mBottomCommentPlugin = new CommentBottomPlugin(getContext());
        mItemPlugins.add(mBottomCommentPlugin);
    }

    private void loadExternalData() {
        for (IBottomItemPlugin plugin : mItemPlugins) {
            plugin.request(getContext(), mDetailVO.mVideoId, new IRequestCallback() {
                @Override
                public void onSuccess(JSONArray jsonArray) {
                    List data = mEngine.g(jsonArray);
                    mEngine.z(data);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    protected h getClickSupport() {
        return new CellClickSupport();
    }

    @Override
    protected void registerCell(TangramBuilder.a InnerBuilder) {
        // The built-in type keys are passed to InnerBuilder.d first, then each plugin adds its
        // own.
        InnerBuilder.d("detail_bottom_header", DetailHeaderView.class);
        InnerBuilder.d("detail_bottom_anthology", DetailAnthologyView.class);
        InnerBuilder.d("detail_bottom_title", DetailItemTitleView.class);
        InnerBuilder.d("detail_bottom_divider", DetailItemDividerView.class);
        InnerBuilder.d("detail_bottom_videos", DetailVideoListView.class);
        for (IBottomItemPlugin plugin : mItemPlugins) {
            plugin.registerCell(InnerBuilder);
        }
    }

    @Override
    public boolean needAnalytics() {
        return false;
    }

    @Override
    protected boolean enableAutoLoadMore() {
        return false;
    }

    @Override
    protected void setData(JSONArray data) {
        super.setData(data);
        // setDetailData must come first, as in PadDetailFragment.onSuccess, since mDetailVO is
        // read here. For example, 5 base rows give the comment plugin an index of 5.
        mBottomCommentPlugin.setCurrentIndex(data.length());
        mBottomCommentPlugin.setVideoId(mDetailVO.mVideoId);
        loadExternalData();
    }

    public void onError() {
        // Shows the failed state and ends any running refresh.
        setState(StateView.State.FAILED);
        refreshComplete();
    }

    public void setDetailData(ShowVideoInfo detailVO) {
        mDetailVO = detailVO;
    }

    private class CellClickSupport extends h {

        /**
         * Passes true to M in the constructor, and c only defers to the superclass.
         */
        public CellClickSupport() {
            M(true);
        }

        @Override
        public void c(View view, BaseCell cell, int eventType) {
            super.c(view, cell, eventType);
        }
    }
}
