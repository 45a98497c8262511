/*
 * Shows a sub-channel as a Tangram card page. The presenter loads page 1 of tabs when the view is
 * created, and results come back through the IHomeSubChannelView callbacks, which fill the page,
 * append more pages or items, or show the failure and no-data states. Filter taps arrive as bus
 * events and are kept in mFilterMap, one entry per filter type. The entries are joined into one
 * filter string that goes with every later reload and load-more request. The bus handler is
 * registered in onViewCreated and removed in onDestroy.
 */
package com.youku.pad.home.bizs.subchannel.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.eventbus.Event;
import com.tmall.wireless.tangram.eventbus.EventHandlerWrapper;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.tmall.wireless.tangram.support.f;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.home.bizs.subchannel.loader.SubChannelPresenter;
import com.youku.pad.home.bizs.subchannel.model.SubChannelResult;
import com.youku.pad.home.common.Constants;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.CellClickSupport;
import com.youku.pad.home.common.support.CellExposureSupport;
import com.youku.pad.home.common.tangram.page.holder.PadPageViewHolder;
import com.youku.pad.widget.StateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HomeSubChannelFragment extends BaseTangramFragment implements IHomeSubChannelView {

    private SubChannelPresenter mHomeSubChannelPresenter;

    private PadPageViewHolder mPageHeadViewHolder;

    /**
     * Cards shown so far. Each successful onSuccess replaces it and each page load-more extends
     * it, so onLoadMorePageSuccess needs an earlier onSuccess to have set it.
     */
    private JSONArray mJSONArray;
    /**
     * Kept so onDestroy can unregister the same handler that onViewCreated registered. It stays
     * null when the engine has no BusSupport.
     */
    private EventHandlerWrapper mEventHandlerWrapper;
    /**
     * Maps a filter type to its "type:value" entry. Because there is one entry per type, a new
     * value for a type replaces the old one.
     */
    private Map<String, String> mFilterMap;
    private long mChannelId;
    private long mParentChannelId;
    private String mParentChannelTitle;
    private String mPageName;
    private String mPageSpm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PadDimens.init(getActivity());
        // Each parameter falls back to its default when absent. A missing channel id becomes 0 and
        // is passed to the presenter as is.
        mChannelId = getParams().getLong(Constants.KEY_CHANNEL_ID, 0);
        mParentChannelId = getParams().getLong(Constants.KEY_PARENT_CHANNEL_ID, 0);
        mParentChannelTitle = getParams().getString(Constants.KEY_PARENT_CHANNEL_TITLE, "");
        mPageName = getParams().getString(Constants.KEY_NEXT_PAGE_NAME, "page_channelmain_sub_channel");
        mPageSpm = getParams().getString(Constants.KEY_NEXT_PAGE_SPM, "a2h05.8165803.0.0");
        mHomeSubChannelPresenter = new SubChannelPresenter(this);
        registerPageLifecycle(mHomeSubChannelPresenter);
        // This map is never reassigned after this point, so the null checks on mFilterMap later in
        // the class find it set.
        mFilterMap = new HashMap<>();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youku_pad_sub_channel, parent, false);

        View headView = view.findViewById(R.id.youku_pad_head_layout);
        mPageHeadViewHolder = new PadPageViewHolder(headView);
        // The back button finishes the whole host activity, not just this fragment.
        mPageHeadViewHolder.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The filter handler is registered only when the engine provides BusSupport. The method
        // name string passed here must match filterPage exactly.
        BusSupport engineService = mEngine.getService(BusSupport.class);
        if (null != engineService) {
            mEventHandlerWrapper = BusSupport.wrapEventHandler(Constants.KEY_ACTION_SUB_CHANNEL_FILTER, "", this, "filterPage");
            engineService.register(mEventHandlerWrapper);
        }
        // The first load asks for page 1 and sends no filter map.
        mHomeSubChannelPresenter.loadTabs(mChannelId, 1);
    }

    /**
     * 注意:这里定义的方法参数一定要为Event
     *
     * @param event 事件
     */
    public void filterPage(Event event) {
        if (null != event) {
            String type = event.type;
            String filterType = null;
            String filterValue = null;
            ArrayMap<String, String> params = event.args;
            if (null != params) {
                filterType = params.get(Constants.KEY_FILTER_TYPE);
                filterValue = params.get(Constants.KEY_FILTER_VALUE);
            }
            // Events of any other type, and events without a filter type, are ignored. A filter
            // type with a missing value is still recorded.
            if (Constants.KEY_ACTION_SUB_CHANNEL_FILTER.equals(type) && !TextUtils.isEmpty(filterType)) {
                // Example: type "a" with value "1" stores "a:1" under "a"; a later event with "a"
                // and "2" replaces it with "a:2".
                mFilterMap.put(filterType, filterType + ":" + filterValue);
                Map<String, String> map = new HashMap<>();
                map.put(Constants.KEY_FILTER, getSubChannelFilter());
                // Every filter change restarts from page 1 and sends the full combined filter, not
                // just the changed entry.
                mHomeSubChannelPresenter.loadTabsWithParams(mChannelId, 1, map);
            }
        }
    }

    /**
     * Joins all stored entries with "|" in HashMap iteration order, so the order does not follow
     * the order of taps. An empty map gives "". Example: entries "a:1" and "b:2" give "a:1|b:2" or
     * "b:2|a:1".
     */
    private String getSubChannelFilter() {
        String filter = "";
        if (null != mFilterMap) {
            StringBuilder sb = new StringBuilder();
            for (String str : mFilterMap.values()) {
                sb.append(str).append("|");
            }
            filter = sb.toString();
            // Drops the one separator left after the last entry.
            if (filter.length() > 0 && filter.endsWith("|")) {
                filter = filter.substring(0, filter.length() - 1);
            }
        }
        return filter;
    }

    @Override
    protected void registerCell(TangramBuilder.a registry) {
        CellRegistry.registerCell(registry);
    }

    @Override
    protected boolean enableAutoLoadMore() {
        return true;
    }

    @Override
    protected h getClickSupport() {
        return new CellClickSupport();
    }

    @Override
    protected f getExposureSupport() {
        return new CellExposureSupport();
    }

    @Override
    protected com.tmall.wireless.tangram.support.async.a getCardLoadSupport() {
        // The single-card loader does nothing, so only paged loading is handled.
        return new com.tmall.wireless.tangram.support.async.a(new AsyncLoader() {
            @Override
            public void loadData(Card card, @NonNull LoadedCallback callback) {
            }
        }, new AsyncPageLoader() {
            @Override
            public void loadData(int page, @NonNull Card card, @NonNull LoadedCallback callback) {
                Map<String, String> map = null;
                if (null != mFilterMap) {
                    map = new HashMap<>();
                    map.put(Constants.KEY_FILTER, getSubChannelFilter());
                }
                // Chooses the loader by comparing card.Hs with the two API names. The presenter
                // gets page + 1, so a page value of 1 asks it for page 2. A card that matches
                // neither name starts no request.
                if (Constants.API_HAIBAO_ITEMS_LOAD.equals(card.Hs)) {
                    mHomeSubChannelPresenter.loadMoreItems(mChannelId, page + 1, map, callback);
                } else if (Constants.API_HAIBAO_HOME_LOAD.equals(card.Hs)) {
                    mHomeSubChannelPresenter.loadMoreTabs(mChannelId, page + 1, map, callback);
                }
            }
        }
        );
    }

    @Override
    public void updatePageTitle(String title) {
        mPageHeadViewHolder.setTitle(title);
    }

    @Override
    public void onSuccess(SubChannelResult subChannelResult) {
        // A null result or a null card array counts as failure, not as empty data.
        if (null == subChannelResult || null == subChannelResult.cards) {
            onError();
        } else {
            // The stored cards are replaced, so a load-more after a reload appends to the fresh
            // list.
            mJSONArray = subChannelResult.cards;
            updatePageTitle(subChannelResult.title);
            super.setData(subChannelResult.cards);
        }
    }

    @Override
    public void onLoadMorePageSuccess(JSONArray cards, boolean hasMore, AsyncPageLoader.LoadedCallback callback) {
        // Each new card is copied into mJSONArray before the same array goes to the engine, so the
        // stored list keeps pace with what has been loaded.
        for (int i = 0; i < cards.length(); i++) {
            mJSONArray.put(cards.opt(i));
        }
        List<Card> cardList = mEngine.g(cards);
        mEngine.z(cardList);
        // finish(hasMore) is called last, after the new cards have been handed to the engine.
        callback.finish(hasMore);
    }

    @Override
    public void onLoadMoreItemSuccess(JSONArray cards, boolean hasMore, AsyncPageLoader.LoadedCallback callback) {
        // Item load-more fills the card found for the sub-channel item card id instead of adding
        // new cards. It leaves mJSONArray unchanged.
        Card card = mEngine.cw(Constants.KEY_ID_SUB_CHANNEL_ITEM_CARD);
        card.A(mEngine.h(cards));
        card.notifyDataChange();
        callback.finish(hasMore);
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        // A refresh keeps the current filters and reloads from page 1.
        Map<String, String> map = null;
        if (null != mFilterMap) {
            map = new HashMap<>();
            map.put(Constants.KEY_FILTER, getSubChannelFilter());
        }
        mHomeSubChannelPresenter.loadTabsWithParams(mChannelId, 1, map);
    }

    @Override
    public void onError() {
        setState(StateView.State.FAILED);
        refreshComplete();
    }

    @Override
    public void onNoData() {
        setState(StateView.State.NO_DATA);
        refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusSupport engineService = mEngine.getService(BusSupport.class);
        // Unregisters only when onViewCreated actually registered a handler.
        if (null != engineService && null != mEventHandlerWrapper) {
            engineService.unregister(mEventHandlerWrapper);
        }
    }

    @Override
    public boolean needAnalytics() {
        return true;
    }

    @Override
    public String getAliPage() {
        return mPageName;
    }

    @Override
    public String getPageSpm() {
        return mPageSpm;
    }
}
