/*
 * Lists WatchSomeoneInfo entries in a lazily inflated ListView and forwards item taps, by
 * position, to the WatchSomeonePlugin presenter. When the layer inflates, it builds the adapter
 * and asks the presenter to refreshData. Later data comes in through updateList.
 */
package com.youku.player2.plugin.watchsomeone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.adapter.WatchSomeoneAdapter;
import com.youku.detail.data.WatchSomeoneInfo;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

import java.util.List;

public class WatchSomeoneListView extends LazyInflatedView implements BaseView {

    private WatchSomeonePlugin presenter;
    private ListView mListView;
    private WatchSomeoneAdapter mWatchSomeoneAdapter;

    /**
     * Any other BasePresenter type fails this cast, so this view works only with
     * WatchSomeonePlugin.
     */
    @Override
    public void setPresenter(BasePresenter basePresenter) {
        this.setWatchSomeonePresenter((WatchSomeonePlugin) basePresenter);
    }

    public WatchSomeoneListView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player2_watch_someone);
    }

    @Override
    protected void onInflate(View inflatedView) {
        mListView = (ListView) inflatedView.findViewById(R.id.watch_someone_list);
        // The adapter is created here and is null until inflation, which is why updateList checks
        // isInflated first.
        mWatchSomeoneAdapter = new WatchSomeoneAdapter(mContext);
        mListView.setAdapter(mWatchSomeoneAdapter);
        mWatchSomeoneAdapter.setOnItemClickListener(new WatchSomeoneAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String clickText = "WatchSomeoneAdapter onItemClick " + position;
                // The presenter must be set before the layer inflates, because it is used here and
                // in the refresh just below.
                presenter.onItemClick(position);
            }
        });
        presenter.refreshData();
    }

    public void setWatchSomeonePresenter(WatchSomeonePlugin presenter) {
        this.presenter = presenter;
    }

    /**
     * Calls made before inflation are dropped, not queued.
     */
    public void updateList(List<WatchSomeoneInfo> mDatas) {
        if (isInflated()) {
            mWatchSomeoneAdapter.setmWatchInfoList(mDatas);
            mWatchSomeoneAdapter.notifyDataSetChanged();
        }
    }


}
