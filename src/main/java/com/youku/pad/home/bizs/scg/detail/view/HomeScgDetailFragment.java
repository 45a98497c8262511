/*
 * Shows an scg detail page. It reads the scg and item ids from its params and creates the
 * presenter, registering it as a page lifecycle. The first page loads once the view exists and
 * again on each refresh. The presenter calls back through IHomeScgDetailView: success sets the
 * header title and card data, and pages for the load-more card are routed from the async page
 * loader to loadItemPage. Rotation rebuilds the card found by the stored cardType with a column
 * type fitting the new orientation.
 */
package com.youku.pad.home.bizs.scg.detail.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.card.b;
import com.tmall.wireless.tangram.structure.card.w;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.tmall.wireless.tangram.support.f;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.home.bizs.scg.detail.presenter.HomeScgDetailPresenter;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.CellClickSupport;
import com.youku.pad.home.common.support.CellExposureSupport;
import com.youku.pad.home.common.tangram.page.holder.PadPageViewHolder;
import com.youku.pad.home.domain.model.SectionData;
import com.youku.pad.widget.StateView;

public class HomeScgDetailFragment extends BaseTangramFragment implements IHomeScgDetailView {
	private long mScgId;
	private long mItemId;
	private SectionData mHomeScgDetailVO;
	private HomeScgDetailPresenter mHomeScgDetailPresenter;
	private PadPageViewHolder mPageHeadViewHolder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PadDimens.init(getActivity());
		// A missing id defaults to 0 and is still sent in the request.
		mScgId = getParams().getLong("scg_id",0);
		mItemId = getParams().getLong("item_id",0);;
		// Gives the presenter's parser an existing object to fill before any reply arrives.
		mHomeScgDetailVO = new SectionData();
		mHomeScgDetailPresenter = new HomeScgDetailPresenter(this);
		// Hands the presenter to the base class as an IPageLifecycle; the presenter's onDestroy is
		// what cancels its pending requests.
		registerPageLifecycle(mHomeScgDetailPresenter);
	}
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_youku_pad_scg_detail, container, false);
		View headLayout = view.findViewById(R.id.youku_pad_head_layout);
		mPageHeadViewHolder = new PadPageViewHolder(headLayout);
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
		// Loads only after the view exists, so the header holder and data setter are ready when
		// the reply arrives.
		mHomeScgDetailPresenter.loadScgDetail(mScgId,mItemId, "");
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}
	/**
	 * Copies id, style and service manager from the found card into a new card typed three-column
	 * for portrait or five-column for landscape, passes it card.kX(), and swaps it in. No card
	 * found, or any other orientation, leaves the layout as it is.
	 */
	private void changeLayout(Configuration newConfig){
		Card card = mEngine.cw(mHomeScgDetailVO.cardType);
		b tempCard = null;
		if(card != null){
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
				tempCard = new w();
				tempCard.id = card.id;
				tempCard.stringType = "container-threeColumn";
				tempCard.style  = card.style;
				tempCard.serviceManager = card.serviceManager;
				tempCard.A(card.kX());
				}else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					tempCard = new com.tmall.wireless.tangram.structure.card.d();
					tempCard.id = card.id;
					tempCard.stringType = "container-fiveColumn";
					tempCard.style  = card.style;
					tempCard.serviceManager = card.serviceManager;
					tempCard.A(card.kX());
				} 
			 if(tempCard != null){
			     mEngine.replaceCard(card, tempCard);
			 }
		}
	}
	@Override
	protected void registerCell(TangramBuilder.a builder) {
		CellRegistry.registerCell(builder);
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
		AsyncLoader asyncLoader = new AsyncLoader() {
			@Override
			public void loadData(Card card, @NonNull LoadedCallback callback) {
			}
		};
		final AsyncPageLoader asyncPageLoader = new AsyncPageLoader() {
			@Override
			public void loadData(int page, @NonNull Card card, @NonNull LoadedCallback callback) {
				// Only a card whose load key equals the value the presenter gives its load-more
				// card is loaded. The loader's page plus one is sent as the items page number, so
				// page 1 requests items page 2.
				if ("mtop.youku.haibao.items.load".equals(card.Hs)) {
					String msg = "Fragment getCardLoadSupport: page:" + (page+1);
					mHomeScgDetailPresenter.loadItemPage(mScgId,mItemId,"",(page+1),null,callback);
				}
			}
		};
		return new com.tmall.wireless.tangram.support.async.a(asyncLoader, asyncPageLoader);
	}
	
	
	@Override
	public void onSuccess(SectionData mHomeScgDetailVO) {
		// Keeps the returned object, usually the same instance the presenter filled, before
		// showing its title and cards.
		this.mHomeScgDetailVO = mHomeScgDetailVO;
		mPageHeadViewHolder.setTitle(this.mHomeScgDetailVO.title);
		super.setData(this.mHomeScgDetailVO.cardsArray);
	}
	
	@Override
	public void onLoadMoreSuccess(SectionData mHomeScgDetailVO, AsyncPageLoader.LoadedCallback callback) {
		// Appends the new items to the card looked up by the stored cardType, then tells the
		// loader whether another page exists.
		Card card = mEngine.cw(this.mHomeScgDetailVO.cardType);
		card.A(mEngine.h(mHomeScgDetailVO.itemsArray));
		card.notifyDataChange();
		callback.finish(mHomeScgDetailVO.mHasMore);
	}
	@Override
	public SectionData getScgDetailVO() {
		return mHomeScgDetailVO;
	}

	@Override
	public Resources getCurrentResources() {
		return getResources();
	}

	@Override
	public void onNoData() {
		setState(StateView.State.NO_DATA);
		// Ends any pull-to-refresh in progress after showing the empty state.
		refreshComplete();
	}
	@Override
	protected void onRefreshRequested() {
		super.onRefreshRequested();
		// A refresh repeats the first-page load with the same ids.
		mHomeScgDetailPresenter.loadScgDetail(mScgId,mItemId, "");
	}
	@Override
	public void onError() {
		setState(StateView.State.FAILED);
		// Ends any pull-to-refresh in progress after showing the failed state.
		refreshComplete();
	}
	

	@Override
	public boolean needAnalytics() {
		return true;
	}

	@Override
	public String getAliPage() {
		return "page_mofang";
	}

	@Override
	public String getPageSpm() {
		return "a2h4m.8702210";
	}
}
