/*
 * Builds the tab pages of a video detail screen from one Bundle. The constructor reads the video
 * type and a limit flag, creates one instance of each detail fragment, and gives each the same
 * Bundle and main Handler. inifragments then chooses which of those instances become tabs and in
 * what order. getCount, getItem and getPageTitle read that ordered list and the title array,
 * wrapping indexes with modulo. mCallback forwards a tab selection to that fragment's onSelected.
 */
package com.youku.phone.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.youku.util.Logger;
import com.youku.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class DetailPagerAdapter extends FragmentStatePagerAdapter  implements
		AdapterView.OnItemClickListener {

	/**
	 * Ordered tab list, where index i is page i of the pager. It holds the same configured
	 * instances kept in the fields below, so getItem returns one of them rather than creating a
	 * new fragment.
	 */
	private List<DetailBaseFragment> fragments = new ArrayList<DetailBaseFragment>();
	private onSeletedChangedCallback callback;
	private int currentIndex = 0;
	SeriesItemClickListener mSeriesItemClickListener;
	private FragmentActivity context;
	int mCount = 6; //有多少个tab就写多少
	private FragmentSeriesList seriesListFragment;
	private DetailVideoCommentFragment videoCommentFragment;
	private DetailSeriesDescFragment seriesDescFragment;
	private DetailRelatedVideoFragment relatedVideoFragment;
	private DetailIntroductionFragment introductionFragment;
	private DetailSeriesCacheFragment seriesCacheFragment;
	private DetailVarietySeriesFragment varietySeriesFragment;
	private DetailVideoPointsFragment videoPointsFragment;
	HorizontalListView titleListView;
	private DetailTitleSeriesCacheFragment titleSeriesCacheFragment;
	private String tag = "DetailPagerAdapter";

    //更新当前选择的索引index
	onSeletedChangedCallback mCallback = new onSeletedChangedCallback() {

		@Override
		public void onSeletedChanged(int selected) {
			// No modulo is applied here, unlike in getItem, so the selected index must be below
			// fragments.size() or get throws.
			fragments.get(selected).onSelected();
		}
	};
	/**
	 * With a null Bundle the type stays 302 and limit stays 0, so inifragments builds the six tabs
	 * of case 302.
	 */
	private int type = 302;
	String[] titleStrings;

	/**
	 * Zero keeps the cache tab for the types that have one; any other value drops it.
	 */
	private int limit = 0;

	public FragmentSeriesList getFragmentSeriesList() {
		return seriesListFragment;
	}

	public DetailVarietySeriesFragment getDetailVarietySeriesFragment() {
		return varietySeriesFragment;
	}

	public DetailSeriesCacheFragment getDetailSeriesCacheFragment() {
		return seriesCacheFragment;
	}
	
	public DetailTitleSeriesCacheFragment getTitleSeriesCacheFragment(){
		return titleSeriesCacheFragment;
	}

	public DetailVideoCommentFragment getCommentFragment() {
		return videoCommentFragment;
	}

	/**
	 * Only passes the activity's support FragmentManager to the superclass. No fragments are
	 * created, so the list stays empty and getCount returns 0.
	 */
	public DetailPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	public DetailPagerAdapter(FragmentActivity activity, Bundle mBundle,
			SeriesItemClickListener l, Handler mainHandler) {
		this(activity);
		if (mBundle != null) {
			// Bundle.getInt returns 0 for a missing key, and type 0 matches no case in
			// inifragments, so no tabs are built; a missing "limit" also reads as 0, which keeps
			// the cache tab.
			type = mBundle.getInt("video_type");
			DetailLayout mSeledVideoLayout = (DetailLayout) mBundle
					.getSerializable("video");
			limit = mBundle
					.getInt("limit");
		}

                // Must be set before getTitleList and the Fragment.instantiate calls below, which
                // all use it.
                context = activity;
		// Titles come from the same type and limit that inifragments uses. getPageTitle wraps by
		// modulo if the two counts differ.
		titleStrings = DetailUtil.getTitleList(type, context,limit);

        mSeriesItemClickListener = l;//选集点击监听
		// FragmentSeriesList
		seriesListFragment = (FragmentSeriesList) Fragment.instantiate(
				context, FragmentSeriesList.class.getName(), mBundle);
		// instantiate already stored mBundle as the fragment's arguments; getBundleData also
		// passes it directly, before the fragment is attached.
		if (seriesListFragment != null) {
            seriesListFragment.getBundleData(mBundle);//获取选集列表数据
			seriesListFragment.setDetailContentHandler(mainHandler);
		}
		
		seriesCacheFragment = (DetailSeriesCacheFragment) Fragment.instantiate(context,
				DetailSeriesCacheFragment.class.getName(), mBundle);
        if (seriesCacheFragment != null) {
            seriesCacheFragment.setDetailContentHandler(mainHandler);
			seriesCacheFragment.getBundleData(mBundle);
        }

		// 评论视频
		videoCommentFragment = (DetailVideoCommentFragment) Fragment.instantiate(context,
				DetailVideoCommentFragment.class.getName(), mBundle);
		if (videoCommentFragment != null) {
			videoCommentFragment.getBundleData(mBundle);
            videoCommentFragment.setDetailContentHandler(mainHandler);//Handler传递
		}

		// 剧集简介
		seriesDescFragment = (DetailSeriesDescFragment) Fragment.instantiate(context,
				DetailSeriesDescFragment.class.getName(), mBundle);
		if (seriesDescFragment != null) {
			seriesDescFragment.getBundleData(mBundle);
			seriesDescFragment.setSeriesItemClickListener(mSeriesItemClickListener);
			seriesDescFragment.setDetailContentHandler(mainHandler);

		}

		// 相关视频
		relatedVideoFragment = (DetailRelatedVideoFragment) Fragment.instantiate(context,
				DetailRelatedVideoFragment.class.getName(), mBundle);
		if (relatedVideoFragment != null) {
			relatedVideoFragment.getBundleData(mBundle);
			relatedVideoFragment.setDetailContentHandler(mainHandler);
		}

		// 视频简介
		introductionFragment = new DetailIntroductionFragment();
		// Created with new rather than instantiate, so setArguments is called here to give it the
		// same arguments the others receive.
		if (introductionFragment != null) {
			introductionFragment.getBundleData(mBundle);
			introductionFragment.setArguments(mBundle);
			introductionFragment.setDetailContentHandler(mainHandler);
		}

		varietySeriesFragment = (DetailVarietySeriesFragment) Fragment.instantiate(
				context, DetailVarietySeriesFragment.class.getName(), mBundle);
		if (varietySeriesFragment != null) {
			varietySeriesFragment.getBundleData(mBundle);
			varietySeriesFragment
					.setSeriesItemClickListener(mSeriesItemClickListener);
			varietySeriesFragment.setDetailContentHandler(mainHandler);
		}

		videoPointsFragment = (DetailVideoPointsFragment) Fragment.instantiate(context,
				DetailVideoPointsFragment.class.getName(), mBundle);
		if (videoPointsFragment != null) {
			videoPointsFragment.getBundleData(mBundle);
			videoPointsFragment.setDetailContentHandler(mainHandler);
		}
		titleSeriesCacheFragment = (DetailTitleSeriesCacheFragment) Fragment.instantiate(context,
				DetailTitleSeriesCacheFragment.class.getName(), mBundle);
		// This fragment gets only the Bundle data, with no Handler or click listener.
		if(titleSeriesCacheFragment!=null){
			titleSeriesCacheFragment.getBundleData(mBundle);
		}
		// Must run last, because it adds the field references and any fragment not yet created
		// would go in as null.
		inifragments();//fragment列表数据
	}

	@Override
	public DetailBaseFragment getItem(int position) {
		// With four tabs, position 5 returns fragments.get(1). With an empty list the modulo
		// throws ArithmeticException.
		return fragments.get(position % fragments.size());
	}

	@Override
	public int getCount() {
		if (fragments == null) {
			Logger.e("-----------------TAGAGAGAGA", "mFragments is null");
		}
		return fragments.size();
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = null;
		Logger.e("-----------------TAGAGAGAGA", " instantiateItem" + position);
		try {
			// Uses the same wrap-around as getItem. Any exception is logged and then thrown again.
			object = super.instantiateItem(container, position
					% fragments.size());
		} catch (Exception e) {
			Logger.e("-----------------TAGAGAGAGA", e.toString());
			throw new RuntimeException(e);
		}
		return object;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/**
	 * Maps no modulo 6 to a new fragment without arguments, in the order list, cache, comment,
	 * series description, related videos. Residue 5 matches no case and returns null: no = 11
	 * gives null, while no = 8 gives a comment fragment.
	 */
	private Fragment getInstance(int no) {
		Fragment fragment = null;

		switch (no % 6) {
		case 0:// 列表
			fragment = Fragment.instantiate(context, FragmentSeriesList.class.getName());
			break;
		case 1:// 缓存
			fragment = (DetailSeriesCacheFragment) Fragment.instantiate(context,
					DetailSeriesCacheFragment.class.getName());
			break;
		case 2:// 评论
			fragment = (DetailVideoCommentFragment) Fragment.instantiate(context,
					DetailVideoCommentFragment.class.getName());
			break;
		case 3:// 简介
			fragment = (DetailSeriesDescFragment) Fragment.instantiate(context,
					DetailSeriesDescFragment.class.getName());
			break;
		case 4:// 相关视频
			fragment = (DetailRelatedVideoFragment) Fragment.instantiate(context,
					DetailRelatedVideoFragment.class.getName());
			break;
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With five titles, position 7 returns titleStrings[2].
		return titleStrings[position % titleStrings.length];
	}

	/**
	 * Each case adds fields in display order, and type codes that share a case get identical tabs.
	 * A type with no case leaves the list empty.
	 */
	private void inifragments() {
		Logger.e("DetailContentFragment", "" + fragments);
		// Clearing first makes a repeat call rebuild the list instead of appending duplicates.
		fragments.clear();

		switch (type) {
		case 301:
			fragments.add(introductionFragment);
			fragments.add(videoCommentFragment);
			fragments.add(videoPointsFragment);
			fragments.add(relatedVideoFragment);

			break;
		case 302:
			fragments.add(introductionFragment);
			fragments.add(varietySeriesFragment);
            // For 302, limit 0 gives six tabs with the cache tab third. Limit 1 gives five tabs,
            // and the comment tab moves to index 2.
            if (limit == 0)
                fragments.add(titleSeriesCacheFragment);
			fragments.add(videoCommentFragment);
			fragments.add(seriesDescFragment);
			fragments.add(relatedVideoFragment);

			break;
		case 303:
		case 307:
			fragments.add(introductionFragment);
			fragments.add(videoCommentFragment);

			break;
		case 304:
		case 308:
			fragments.add(seriesListFragment);
            if (limit == 0)
                fragments.add(seriesCacheFragment);
			fragments.add(introductionFragment);
			fragments.add(videoCommentFragment);
			fragments.add(seriesDescFragment);
			break;
		case 305:
			fragments.add(videoCommentFragment);
			fragments.add(introductionFragment);

			break;
		case 306:
			fragments.add(varietySeriesFragment);
            if (limit == 0)
                fragments.add(titleSeriesCacheFragment);
			fragments.add(videoCommentFragment);
			fragments.add(introductionFragment);
			fragments.add(seriesDescFragment);

			break;
		case 309:
			fragments.add(introductionFragment);
			fragments.add(videoCommentFragment);
			fragments.add(relatedVideoFragment);
			break;
        case 400:
        case 403:
			fragments.add(introductionFragment);
            fragments.add(varietySeriesFragment);
            if (limit == 0)
                fragments.add(titleSeriesCacheFragment);
			fragments.add(videoCommentFragment);
			fragments.add(relatedVideoFragment);
			break;
		case 401:
		case 402:
			fragments.add(introductionFragment);
			fragments.add(videoCommentFragment);
			fragments.add(relatedVideoFragment);
			break;
		case 404:
			fragments.add(videoCommentFragment);
			fragments.add(introductionFragment);
			fragments.add(relatedVideoFragment);
			break;
        case 405:
            fragments.add(introductionFragment);
            fragments.add(videoCommentFragment);
            fragments.add(relatedVideoFragment);
            break;
        case 406:
			fragments.add(introductionFragment);
            fragments.add(varietySeriesFragment);
            if (limit == 0)
                fragments.add(titleSeriesCacheFragment);
			fragments.add(videoCommentFragment);
			fragments.add(relatedVideoFragment);
			break;
		}

	}

	/**
	 * Empties the tab list and nulls every fragment, listener and the activity reference, so
	 * getCount returns 0 afterwards. titleStrings is kept.
	 */
	public void clear() {
		fragments.clear();
		seriesListFragment = null;
		relatedVideoFragment = null;
		seriesCacheFragment = null;
		videoCommentFragment = null;
		seriesDescFragment = null;
		introductionFragment = null;
		varietySeriesFragment = null;
		videoPointsFragment = null;
		titleSeriesCacheFragment = null;
		callback = null;
		mSeriesItemClickListener = null;
		context = null;
	}

	public interface onSeletedChangedCallback {

		public void onSeletedChanged(int selected);

    }


}
