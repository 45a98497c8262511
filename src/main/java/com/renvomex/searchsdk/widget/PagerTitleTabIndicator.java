/*
 * Provides a horizontal, scrollable strip of text tabs bound to a ViewPager. setViewPager
 * registers a page-change listener and calls notifyDataSetChanged. That builds one TextView per
 * non-empty page title and, after the next layout, centres the tab of the pager's current item.
 * While a page is dragged, the listener moves bold weight between the two neighbouring tabs. When
 * a page is selected the strip centres its tab, and when scrolling goes idle every tab gets its
 * final colour and weight. Tab taps go through clickTab to switch the pager directly, and page and
 * scroll events are forwarded to an optional OnScrollListener.
 */
package com.renvomex.searchsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.SyncHorizontalScrollView;
import com.youku.arch.fontcompat.apply.FontCompatHelper;
import com.youku.pad.R;

public class PagerTitleTabIndicator extends SyncHorizontalScrollView {

	public static final String TAG = PagerTitleTabIndicator.class.getSimpleName();

	private ViewPager mViewPager;

	/**
	 * Container of the tab views; clickTab, adjustTitleColor and scrollToPosition treat a child's
	 * index as the page index.
	 */
	private LinearLayout mContainer = null;

	/**当前位置 */
	private int currentPosition;
	/**当前位置偏移 */
	private float currentPositionOffset = 0f;

	/**是否点击*/
	private boolean mIsClicked = false;

	/**点击位置 */
	private int mClickedPosition = 0;

	/**原始位置 */
	public static final int POSITION_ORIGIN = 0;

	/**最大字体限制*/
	private int mMaxTextSize = 0;
	/**最小字体限制*/
	private int mMinTextSize = 0;

	private Context mContext = null;

	public OnScrollListener mOnScrollListener;

	/**
	 * Colour set chosen by refreshStyle and read by getTabTextColor and blend; the constructor
	 * calls refreshStyle, so it is set before any tab is built.
	 */
	private StyleUtil.StyleSet mStyle;

	public interface OnScrollListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		void onPageSelected(int position);
		void onPageScrollStateChanged(int state);
		void onOverScrolled(boolean isOver);
	}

	public PagerTitleTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Turns off the skip-drawing flag so this container's own drawing runs.
		setWillNotDraw(false);
		this.mContext = context;
		refreshStyle();
		mContainer = new LinearLayout(context);
		// The only child of the scroll view: as wide as its tabs and as tall as the strip, so the
		// strip scrolls once the tabs outgrow its width.
		addView(mContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Every tab is given this size in notifyDataSetChanged.
		mMinTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.soku_size_16);
	}

	/**
	 * 滑动时切换相邻两个tab的粗体
	 * */
	private void scaleBTab() {
		if (mContainer.getChildCount() == 0) {
			return;
		}
		// Acts only mid-drag when a right neighbour exists. Above 0.6 the right tab turns bold and
		// the left normal; below 0.4 it is the reverse. Between 0.4 and 0.6 both keep their
		// weight, so the swap does not flicker around the midpoint. For example, offset 0.7 from
		// position 2 makes tab 3 bold.
		if(currentPositionOffset > 0f && currentPosition < mContainer.getChildCount() - 1){
			View leftTab = mContainer.getChildAt(currentPosition);
			View rightTab = mContainer.getChildAt(currentPosition + 1);
			if (currentPositionOffset > 0.6f) {
				// applyTypeface reports whether the named font was applied, and fake bold is set
				// only when it was not, so the two are not combined.
				boolean mOnSourceHan = FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", (TextView) rightTab, Typeface.BOLD);
				((TextView)rightTab).getPaint().setFakeBoldText(!mOnSourceHan);
				FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", (TextView) leftTab, Typeface.NORMAL);
				((TextView)leftTab).getPaint().setFakeBoldText(false);
			}
			else if (currentPositionOffset < 0.4f) {
				boolean mOnSourceHan = FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", (TextView) leftTab, Typeface.BOLD);
				((TextView)leftTab).getPaint().setFakeBoldText(!mOnSourceHan);
				FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", (TextView) rightTab, Typeface.NORMAL);
				((TextView)rightTab).getPaint().setFakeBoldText(false);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		handleScroll();
	}

	public void handleScroll() {
		// Adds the scroll offset to the visible width to get the visible right edge and compares
		// it with the full content width. Reaching or passing the content end reports true, and
		// anything short of it reports false. For example, offset 200, extent 400 and range 600
		// give 600, which reaches the range, so true. At offset 0 it reports false even when all
		// tabs fit.
		int offSet = computeHorizontalScrollOffset();
		int scrollWidth = computeHorizontalScrollExtent();
		int scrollEHeight = offSet + scrollWidth;
		int height = computeHorizontalScrollRange();
		if (scrollEHeight > scrollWidth && scrollEHeight < height) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onOverScrolled(false);
			}
		}
		else if (scrollEHeight == scrollWidth) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onOverScrolled(false);
			}
		}
		else {
			if (scrollEHeight >= height) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onOverScrolled(true);
				}
			}
		}
	}

	public void setViewPager(ViewPager viewPager) {
		// Removes the listener from any earlier pager so a replaced pager no longer drives this
		// strip.
		if (this.mViewPager != null) {
			this.mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
		}
		this.mViewPager = viewPager;
		// An adapter is required because notifyDataSetChanged reads the page count and titles from
		// it.
		if (this.mViewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		this.mViewPager.addOnPageChangeListener(mOnPageChangeListener);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from scratch and drops the old ones.
		mContainer.removeAllViews();

		int count = mViewPager.getAdapter().getCount();
		for ( int i = 0; i < count; i++){
			CharSequence title = mViewPager.getAdapter().getPageTitle(i);
			// A page with a null or empty title gets no tab.
			if(!TextUtils.isEmpty(title)) {
				String text = title.toString();
				TextView tabView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.home_title_tab_item, null);
				// Sets the style's state list, but the explicit colour set a few lines below
				// replaces it on each tab.
				tabView.setTextColor(getTabTextColor());
				tabView.setIncludeFontPadding(false);
				tabView.setText(text);
				tabView.setOnClickListener(new TabClickListener());
				// Size is given in raw pixels because mMinTextSize is already a pixel dimension.
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinTextSize);
				// Uses currentPosition from before the rebuild; the layout listener below then
				// reads the pager's real item.
				if (i == currentPosition) {
					boolean mOnSourceHan = FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", tabView, Typeface.BOLD);
					tabView.getPaint().setFakeBoldText(!mOnSourceHan);
					tabView.setTextColor(getResources().getColor(R.color.color_2692ff));
				}
				else {
					FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", tabView, Typeface.NORMAL);
					tabView.getPaint().setFakeBoldText(false);
					tabView.setTextColor(getResources().getColor(R.color.color_9));
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
				mContainer.addView(tabView, params);
			}
		}

		// Waits for layout so tab widths are known before centring. The listener removes itself,
		// so it runs once per rebuild, and uses the older method name before Jelly Bean.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				currentPosition = mViewPager.getCurrentItem();
				scrollToPosition(currentPosition);
			}
		});
	}

	/**
	 * 点击事件
	 * */
	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (SearchSdkUtil.checkClickEvent()) {
				// The tapped view's index in the container is used as the page index.
				int index = mContainer.indexOfChild(v);
				clickTab(index);
			}
		}
	}

	public void clickTab(int index) {
		// A tap on the tab already recorded as clicked does nothing.
		if (index != mClickedPosition) {
			mIsClicked = true;
			mClickedPosition = index;
			if (mViewPager != null && mViewPager.getAdapter() != null && mClickedPosition < mViewPager.getAdapter().getCount()) {
				// Passing false switches pages without animation; when the bounds check fails, the
				// pager stays put but the tabs are still recoloured.
				mViewPager.setCurrentItem(mClickedPosition, false);
			}
			adjustTitleColor(index);
		}
	}

	/**
	 * 调整颜色
	 * @param position
	 */
	public void adjustTitleColor(int position) {
		// A position at or past the tab count leaves every tab unchanged.
		if(mContainer!=null && position<mContainer.getChildCount()){
			for(int i=0;i<mContainer.getChildCount();i++){
				TextView view = (TextView) mContainer.getChildAt(i);
				if(i == position){
					boolean success = FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", view, Typeface.BOLD);
					view.getPaint().setFakeBoldText(!success);
					view.setTextColor(getResources().getColor(R.color.color_2692ff));
				}
				else {
					FontCompatHelper.getInstance(getContext()).applyTypeface("source-han", view, Typeface.NORMAL);
					view.getPaint().setFakeBoldText(false);
					view.setTextColor(getResources().getColor(R.color.color_9));
				}
			}
		}
	}

	private void scrollToPosition(int position) {
		View view = mContainer.getChildAt(position);
		if (view != null) {
			// Centres the tab in the strip: a 1000px strip and a 200px tab whose left is 900 give
			// x = 900 - (1000 - 200) / 2 = 500.
			int x = view.getLeft() - (getWidth() - view.getWidth()) / 2;
			smoothScrollTo(x, 0);
		}
	}

	/**
	 * 混色
	 */
	private int blend(float ratio) {
		// ColorUtils.blendARGB gives the selected colour at ratio 0 and the normal colour at ratio
		// 1.
		return ColorUtils.blendARGB(mStyle.filterStyle.selectedTextColor, mStyle.filterStyle.mTextColor, ratio);
	}

	public ColorStateList getTabTextColor() {
		// Selected maps to the selected colour; the empty state set matches any state, so it must
		// come last in the list.
		int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
		int colors[] = new int[]{mStyle.filterStyle.selectedTextColor, mStyle.filterStyle.mTextColor};
		return new ColorStateList(states, colors);
	}

	public void refreshStyle() {
		// Only a SearchResultActivity host follows the current theme, and it paints the background
		// only when that theme is not the default; any other host uses the default style.
		if (getContext() instanceof SearchResultActivity) {
			mStyle = StyleUtil.getInstance().getCurrentStyle();
			//搜索tab 样式
			if(!StyleUtil.getInstance().isDefaultStyle()){
				setBackgroundColor(mStyle.commonStyle.mBgColor);
			}
		}
		else {
			mStyle = StyleUtil.getInstance().getDefaultStyle();
		}
	}

	public void resetView() {
		// Clears positions so the next rebuild treats the first tab as current; the pager itself
		// is not moved.
		currentPosition = 0;
		mClickedPosition = 0;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Stores the leftmost visible page and the drag fraction, which scaleBTab reads at
			// once.
			currentPosition = position;
			currentPositionOffset = positionOffset;

			scaleBTab();

			if (mOnScrollListener!=null) {
				mOnScrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps mClickedPosition in step with swipes, so clickTab ignores a tap on this tab
			// and the idle recolour uses it.
			mClickedPosition = position;
			scrollToPosition(position);
			if (mOnScrollListener!=null) {
				mOnScrollListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Final colour and weight are applied only when movement stops, settling any partial
			// bold swap left by scaleBTab.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				adjustTitleColor(mClickedPosition);
				mIsClicked = false;
			}
			if (mOnScrollListener!=null){
				mOnScrollListener.onPageScrollStateChanged(state);
			}
		}
	};
}
