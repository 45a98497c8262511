/*
 * Shows the rank page: a header, a horizontal row of channel tabs and a card list rendered by the
 * base fragment's engine. onCreate creates the presenter with this fragment as its view. The page
 * loads once the view exists, again on refresh, and again whenever a tab is tapped, using that
 * tab's param. Success fills the title, the tabs and the cards; failure sets the FAILED state. On
 * a configuration change, the other-item rank card is rebuilt with a column layout that matches
 * the new orientation.
 */
package com.youku.pad.home.bizs.rankchannel.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.card.j;
import com.tmall.wireless.tangram.structure.card.w;
import com.tmall.wireless.tangram.support.f;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.home.bizs.rankchannel.presenter.HomeRankChannelPresenter;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.CellClickSupport;
import com.youku.pad.home.common.support.CellExposureSupport;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.page.adapter.HomeRankChannelAdapter;
import com.youku.pad.home.common.tangram.page.adapter.SpaceItemDecoration;
import com.youku.pad.home.common.tangram.page.holder.PadPageViewHolder;
import com.youku.pad.home.domain.model.OptionItem;
import com.youku.pad.home.domain.model.SectionGroup;
import com.youku.pad.widget.StateView;

import java.util.HashMap;

public class HomeRankChannelFragment extends BaseTangramFragment implements IHomeRankChannelView {

    //页面公共Head
    private PadPageViewHolder mPageHeadViewHolder;


    private RecyclerView mRankChannelRecycleView;

    private HomeRankChannelAdapter mHomeRankChannelAdapter;
    private HomeRankChannelPresenter mHomeRankChannelPresenter;

    /**
     * Current "param" request value. It starts from the fragment params (empty when absent) and is
     * replaced by the value of a tapped channel.
     */
    private String mParam;

    /**
     * Latest successful result; it is overwritten on each success.
     */
    private SectionGroup mRankChannelPageVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here, before onCreateContentView calls PadDimens.dpToPx.
        PadDimens.init(getActivity());

        mParam = getParams().getString("param", "");
        mHomeRankChannelPresenter = new HomeRankChannelPresenter(this);
        // Registered as a page lifecycle, so the presenter's onDestroy can dispose pending loads.
        registerPageLifecycle(mHomeRankChannelPresenter);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mMainView = inflater.inflate(R.layout.fragment_youku_pad_rank_channel, container, false);

        //Head模块
        View headView = mMainView.findViewById(R.id.youku_pad_head_layout);
        mPageHeadViewHolder = new PadPageViewHolder(headView);
        mPageHeadViewHolder.setBottomLineVisible(false);

        mPageHeadViewHolder.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the hosting activity instead of popping this fragment.
                getActivity().finish();
            }
        });
        mRankChannelRecycleView = mMainView.findViewById(R.id.pad_rank_channel_recycle_view);
        mRankChannelRecycleView.setHasFixedSize(true);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0,
            0, 0);
        // All margins are zero except an extra left offset of 30dp converted to pixels.
        spaceItemDecoration.setExtraLeft(PadDimens.dpToPx(30.0));
        mRankChannelRecycleView.addItemDecoration(spaceItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRankChannelRecycleView.setLayoutManager(layoutManager);


        mRankChannelRecycleView.setFocusable(false);

        mHomeRankChannelAdapter = new HomeRankChannelAdapter();
        mHomeRankChannelAdapter.setItemCallback(new HomeRankChannelAdapter.RankItemCallback() {
            @Override
            public void onItemClick(OptionItem channel, View anchorView) {
                // The value is the channel's serialized "extra" JSON from parseChannels. It
                // becomes the new "param", and the whole page is reloaded with it.
                mParam = channel.value;
                queryLandingPage();
            }
        });
        mRankChannelRecycleView.setAdapter(mHomeRankChannelAdapter);

        return mMainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts here rather than in onCreate because onSuccess needs the header holder
        // and adapter built in onCreateContentView.
        queryLandingPage();
    }

    /**
     * Sends a single "param" entry, which the presenter merges over its default layout params.
     */
    private void queryLandingPage() {
        HashMap<String, String> param = new HashMap<>();
        param.put("param", mParam);
        mHomeRankChannelPresenter.loadLandingPage(param);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        changeLayout(newConfig);
    }

    /**
     * 横竖屏切换，竖屏3列，横屏6列
     **/
    private void changeLayout(Configuration newConfig) {
        // Nothing changes when no card has the id "movie_rank_other_item_card". The replacement
        // copies id, style and serviceManager from the old card. Portrait gives type
        // "container-threeColumn" with column 3, and landscape gives type "1026" with column 6.
        // The style object is shared by reference, so setting column also changes it on the old
        // card.
        Card card = mEngine.cw("movie_rank_other_item_card");
        if (card != null) {
            j card1 = null;

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                card1 = new w();
                card1.id = card.id;
                card1.stringType = "container-threeColumn";
                card1.style = card.style;
                if (card1.style instanceof j.b) {
                    ((j.b) card1.style).column = 3;
                }
                card1.serviceManager = card.serviceManager;
                card1.A(card.kX());
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                card1 = new j(6);
                card1.id = card.id;
                card1.stringType = "1026";
                card1.style = card.style;
                if (card1.style instanceof j.b) {
                    ((j.b) card1.style).column = 6;
                }
                card1.serviceManager = card.serviceManager;
                card1.A(card.kX());
            }

            // Any orientation other than portrait or landscape leaves card1 null, so the card
            // stays as it is.
            if (card1 != null) {
                mEngine.replaceCard(card, card1);
            }
        }

    }

    @Override
    public Resources getCurrentResources() {
        // The presenter reads the orientation from these resources while it parses the page.
        return getResources();
    }

    @Override
    protected void registerCell(TangramBuilder.a builder) {
        CellRegistry.registerCell(builder);
    }

    @Override
    protected boolean enableAutoLoadMore() {
        // Automatic load-more is off because the whole page comes from one request.
        return false;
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
    public void onSuccess(SectionGroup rankChannelPageVO) {
        mRankChannelPageVO = rankChannelPageVO;
        // The title and items may be null when the reply lacked "parentChannel" or "channels";
        // they are passed on as they are.
        mPageHeadViewHolder.setTitle(mRankChannelPageVO.title);
        mHomeRankChannelAdapter.setChannels(mRankChannelPageVO.items);
        super.setData(mRankChannelPageVO.mJSONArray);
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        // The refresh reuses the current mParam, so refreshing after a tab tap reloads that tab.
        queryLandingPage();
    }

    @Override
    public void onError() {
        // Both parse failures and request errors end here.
        setState(StateView.State.FAILED);
    }

    @Override
    public boolean needAnalytics() {
        return true;
    }

    @Override
    public String getAliPage() {
        return "page_bangdan";
    }

    @Override
    public String getPageSpm() {
        return "a2h4m.8803436.0.0";
    }
}
