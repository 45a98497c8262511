/*
 * Skins the five bottom navigation tabs. loadSkin builds or reuses one TabModel per tab, chooses
 * skin image files or bundled Lottie assets for each icon, resolves text colors, then starts
 * TabIconLoadTask. That task loads icons and the bar background in the background, blocking on a
 * CountDownLatch until every Phenix or Lottie callback has counted down, then waits up to 800 ms
 * for tabs still running. On the main thread it wraps each tab's two drawables in a
 * StateListDrawable, applies sizes, colors and background, selects the current tab, shows the bar
 * and hands tab 0 to TabStateController.
 */
package com.youku.homebottomnav;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.youku.homebottomnav.entity.TabModel;
import com.youku.homebottomnav.utils.RedDotPrefs;
import com.youku.pad.R;
import com.youku.skinmanager.SkinManager;
import com.youku.skinmanager.SkinManagerHelper;
import com.youku.skinmanager.utils.SkinResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TabBarController {

	/**
	 * Bundled unselected icons indexed by tab id, used whenever a tab has no unselected skin
	 * image.
	 */
	private static int[] tabIconResIds = new int[]{
			R.drawable.hbv_icon_home_normal_new,
			R.drawable.hbv_icon_hotspot_normal_new,
			R.drawable.hbv_icon_vip_normal_new,
			R.drawable.hbv_icon_star_normal_new,
			R.drawable.hbv_icon_user_normal_new
	};

	/**
	 * Lottie asset names indexed by tab id, used as the selected icon when the skin lacks either
	 * image for that tab.
	 */
	private static String[] tabAnimationFiles = new String[]{
			"home.json",
			"hotspot.json",
			"vip.json",
			"planet.json",
			"user.json"
	};

	private ImageView tabBgView;
	/**
	 * Set by loadSkin to the skin's tab/tab_bg.png; the bundled background is used unless this
	 * file loads into tabBgDrawable.
	 */
	private String tabBgPath;
	private Drawable tabBgDrawable;
	/**
	 * One model per tab, indexed by tab id 0 to 4; all arrays here must keep five entries in the
	 * same order.
	 */
	private List<TabModel> tabModels = new ArrayList<TabModel>(5);

	private HomeBottomNav homeBottomNav;
	private ImageView[] mImageViews;

	private TextView[] tabTextViews;
	/**
	 * Lower-cased, these form skin image names, e.g. id 1 gives tab_hotspot_s.png and
	 * tab_hotspot_n.png; as is, they form color keys such as tabHotspotTitleSelectColor.
	 */
	private String[] tabNames = {
			"Home",
			"Hotspot",
			"Vip",
			"Planet",
			"User"
	};

	private String[] tabTitles = {
			"首页",
			"发现",
			"会员",
			"星球",
			"我的"
	};

	public boolean isPause = false;


	/**
	 * The view arrays are indexed by tab id and must hold at least five entries, since loadSkin
	 * reads indexes 0 to 4.
	 */
	TabBarController(HomeBottomNav bottomNav, ImageView tabBgView, ImageView[] imageViews, TextView[] textViews) {
		this.homeBottomNav = bottomNav;
		this.tabBgView = tabBgView;
		this.mImageViews = imageViews;
		this.tabTextViews = textViews;
	}
	private String mPath;

	/**
	 * 设置皮肤
	 *
	 * @param path
	 */
	void loadSkin(String path) {
		// setTabUrls reads mPath, so it must be set before the loop.
		mPath = path + "/tab/";
		String msg = "loadSkin path is " + mPath;
		tabBgPath = mPath + "tab_bg.png";
		for (int i = 0; i < 5; i++) {
			TabModel tabModel;
			// The list grows only on the first call; later skin loads update the same models,
			// keeping their views and state.
			if (tabModels.size() <= i) {
				tabModel = new TabModel(i);
				this.tabModels.add(tabModel);
			} else {
				tabModel = this.tabModels.get(i);
			}
			tabModel.setIconName(tabTitles[i]);
			tabModel.setImageView(mImageViews[i]);
			tabModel.setTextView(tabTextViews[i]);
			setTabUrls(tabModel);
			// Colors come from the skin's tab.json, so the full file path is passed rather than
			// the folder.
			ColorStateList tabTextColor = resolveTabTextColors(tabModel.getId(), path + "/tab/tab.json");
			tabModel.setTabTextColors(tabTextColor);
		}
		// Views change only when the task's onPostExecute runs on the main thread.
		new TabIconLoadTask(this).execute();
	}

	/**
	 * 更新tab状态
	 *
	 * @param position
	 */
	void updateTabStates(int position) {
		// Each model gets the same position and decides its own selected state from it.
		for (TabModel tabModel : tabModels) {
			tabModel.updateState(position);
		}
	}

	/**
	 * 处理tab intent
	 */
	void handleTabIntent(Intent intent) {
		// Returns whenever a skin path is set, so refresh-state intents take effect only under the
		// default look.
		if (tabModels != null && !TextUtils.isEmpty(SkinManager.getInstance().getSkinPath())) {
			return;
		}
		if (intent.getExtras() != null) {
			// '2' loads the refresh animations, '4' restores the last state, '3' resets, and any
			// other value, null included, goes to switchToRefreshState.
			String type = intent.getExtras().getString("home_tab_state_changed");
			String msg = "type is " + type;
			if ("2".equalsIgnoreCase(type)) {
				TabStateController.getInstance().loadAnimations();
			} else if ("4".equalsIgnoreCase(type)) {
				TabStateController.getInstance().restoreState();
			} else if ("3".equalsIgnoreCase(type)) {
				TabStateController.getInstance().reset();
			} else {
				TabStateController.getInstance().switchToRefreshState(type);
			}
		}
	}

	private void setTabUrls(TabModel tab) {
		String selectedPath = mPath + "tab_" + tabNames[tab.getId()].toLowerCase() + "_s.png";
		String unselectedPath = mPath + "tab_" + tabNames[tab.getId()].toLowerCase() + "_n.png";
		//如果两个图片都是有的，使用主题皮肤图
		if (RedDotPrefs.isFileExists(selectedPath) && RedDotPrefs.isFileExists(unselectedPath)) {
			tab.setSelectedUrl(selectedPath);
			tab.setUnselectedUrl(unselectedPath);
		}else{
			//否则使用默认图标
			tab.setSelectedUrl(tabAnimationFiles[tab.getId()]);
			// A null unselected URL makes TabIconLoadTask use the bundled icon from tabIconResIds
			// instead of loading a file.
			tab.setUnselectedUrl(null);
		}
	}

	private ColorStateList resolveTabTextColors(int id, String skinPath) {
		String selectColorName = "tab" + tabNames[id] + "TitleSelectColor";
		String unSelectColorName = "tab" + tabNames[id] + "TitleUnSelectColor";
		// Either lookup may return null when the skin lacks that key.
		Integer selectedColor = SkinManagerHelper.getInstance().getResourceManager().getColor(skinPath, selectColorName);
		Integer unSelectedColor = SkinManagerHelper.getInstance().getResourceManager().getColor(skinPath, unSelectColorName);

		ColorStateList tabTextColors;
		// With neither color the bundled selector is used; with only one, it fills both states,
		// e.g. only a select color gives that color selected and unselected.
		if (selectedColor == null && unSelectedColor == null) {
			tabTextColors = defaultTabTextColors(id);
		} else {
			if (selectedColor == null) {
				selectedColor = unSelectedColor;
			}

			if (unSelectedColor == null) {
				unSelectedColor = selectedColor;
			}
			tabTextColors = SkinResourceUtils.makeColorList(selectedColor, unSelectedColor);
		}
		return tabTextColors;
	}


	private ColorStateList defaultTabTextColors(int id) {
		ColorStateList tabTextColors;
		Resources res = RuntimeVariables.androidApplication.getResources();
		// Tab id 2 has its own bundled selector; every other id shares the default one.
		switch (id) {
			case 2:
				tabTextColors = res.getColorStateList(R.color.hbv_tab_text_selector_bottom_vip);
				break;
			default:
				tabTextColors = res.getColorStateList(R.color.hbv_tab_text_selector);
				break;
		}
		return tabTextColors;
	}

	void finishSelectedAnimation(int position) {
		final ImageView imageView = tabModels.get(position).getImageView();
		// Posted to the view's thread; setting the Lottie progress to 1.0 shows the finished
		// selected icon instead of replaying it.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				StateListDrawable iconDrawable = null;
				if (imageView.getDrawable() != null && imageView.getDrawable() instanceof StateListDrawable) {
					iconDrawable = (StateListDrawable) imageView.getDrawable();
				}
				if (iconDrawable != null && iconDrawable.getCurrent() instanceof LottieDrawable) {
					LottieDrawable selectedDrawable = (LottieDrawable) iconDrawable.getCurrent();
					selectedDrawable.setProgress(1.0f);
				}
			}
		});
	}

	private void applyTabDrawable(TabModel tabModel, List<Drawable> drawables) {
		ImageView imageView = tabModel.getImageView();
		if (imageView != null) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// The view takes the selected drawable's intrinsic size; with no selected drawable its
			// layout params stay unchanged.
			if (tabModel.getSelectedDrawable() != null) {
				params.width = tabModel.getSelectedDrawable().getIntrinsicWidth();
				params.height = tabModel.getSelectedDrawable().getIntrinsicHeight();
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// drawables is indexed by tab id, the order onPostExecute built it in.
			tabModel.getImageView().setImageDrawable(drawables.get(tabModel.getId()));

			tabModel.getTextView().setTextColor(tabModel.getTabTextColors());

		}
	}

	/**
	 * Holds the controller weakly so a pending load does not keep it alive; the SparseArrays are
	 * filled by loader callbacks keyed by tab id and read in onPostExecute.
	 */
	private static class TabIconLoadTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<TabBarController> tabBarRef;
		private SparseArray<Drawable> selectedDrawables = new SparseArray<Drawable>(5);
		private SparseArray<Drawable> unselectedDrawables = new SparseArray<Drawable>(5);

		TabIconLoadTask(TabBarController tabBar) {
			this.tabBarRef = new WeakReference<>(tabBar);
		}

		@Override
		protected Void doInBackground(Void... params) {
			final TabBarController tabBar = this.tabBarRef.get();
			if (tabBar == null) {
				return null;
			}
			Resources res = RuntimeVariables.androidApplication.getResources();
			// Counts each async load to start, so the latch opens only after each one reports
			// success or failure.
			int loadSourceCount = 0;

			for (TabModel tabModel : tabBar.tabModels) {
				if (!TextUtils.isEmpty(tabModel.getSelectedUrl())) {
					//选中状态
					loadSourceCount += 1;
				}
				if (!TextUtils.isEmpty(tabModel.getUnselectedUrl())) {
					loadSourceCount += 1;
				} else {
					// Tabs without an unselected URL get the bundled icon at once and add nothing
					// to the count.
					unselectedDrawables.put(tabModel.getId(), res.getDrawable(tabIconResIds[tabModel.getId()]));
				}
			}

			if (RedDotPrefs.isFileExists(tabBar.tabBgPath)) {
				loadSourceCount += 1;
			} else {
				// Drops a background from an earlier skin so onPostExecute falls back to the
				// bundled one.
				tabBar.tabBgDrawable = null;
			}

			final CountDownLatch countDownLatch = new CountDownLatch(loadSourceCount);
			if (RedDotPrefs.isFileExists(tabBar.tabBgPath)) {
				Phenix.instance().load(SchemeInfo.wrapFile(tabBar.tabBgPath))
						.succListener(new IPhenixListener<SuccPhenixEvent>() {
							@Override
							public boolean onHappen(SuccPhenixEvent event) {
								// Intermediate results are ignored; success and failure both count
								// down, and a success without a drawable leaves tabBgDrawable
								// unchanged.
								if (event.getDrawable() != null && !event.isIntermediate()) {
									Resources res = RuntimeVariables.androidApplication.getResources();
									Bitmap bitmap = event.getDrawable().getBitmap();
									if (bitmap != null) {
										// DENSITY_DEFAULT * 2 is 320 dpi, so the bitmap is treated
										// as xhdpi and scaled to the screen from that.
										bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT * 2);
									}
									tabBar.tabBgDrawable = new BitmapDrawable(res, bitmap);
								}
								countDownLatch.countDown();
								return false;
							}
						}).failListener(new IPhenixListener<FailPhenixEvent>() {
							@Override
							public boolean onHappen(FailPhenixEvent event) {
								countDownLatch.countDown();
								return false;
							}
						}).fetch();
			}

			// Counts tabs whose model reports running before the icons load.
			int runningCount = 0;
			for (TabModel tabModel : tabBar.tabModels) {
				if (tabModel.isRunning()) {
					runningCount += 1;
				}

				if (!TextUtils.isEmpty(tabModel.getSelectedUrl())) {
					loadTabIcon(countDownLatch, tabModel, true);
				}
				if (!TextUtils.isEmpty(tabModel.getUnselectedUrl())) {
					loadTabIcon(countDownLatch, tabModel, false);
				}
			}

			// Blocks this background thread until every load counted above has called back.
			try {
				// 标签框图片加载同步等待
				countDownLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 等待正在运行的tab，最多800ms
			final CountDownLatch latch = new CountDownLatch(runningCount);
			// Running models get the second latch; the wait ends when it reaches zero or after 800
			// ms, and with no running tabs it returns at once.
			for (TabModel tabModel : tabBar.tabModels) {
				if (tabModel.isRunning()) {
					tabModel.setCountDownLatch(latch);
				}
			}
			// 预加载动画同步等待
			try {
				latch.await(800L, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread and does nothing if the controller was collected.
			final TabBarController tabBar = this.tabBarRef.get();
			if (tabBar == null) {
				return;
			}

			Resources res = RuntimeVariables.androidApplication.getResources();
			List<Drawable> finalDrawableList = new ArrayList<Drawable>(5);
			for (TabModel tabModel : tabBar.tabModels) {
				// The selected entry goes first because a StateListDrawable takes the first match
				// and the empty state set matches anything; a failed load leaves that entry null.
				StateListDrawable iconDrawable = new StateListDrawable();
				iconDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawables.get(tabModel.getId()));
				iconDrawable.addState(new int[]{}, unselectedDrawables.get(tabModel.getId()));
				finalDrawableList.add(iconDrawable);
				tabModel.setSelectedDrawable(selectedDrawables.get(tabModel.getId()));
				tabModel.setUnSelectedDrawable(unselectedDrawables.get(tabModel.getId()));
			}
			for (TabModel tabModel : tabBar.tabModels) {
				tabBar.applyTabDrawable(tabModel, finalDrawableList);
			}
			// Skin background only when one loaded, otherwise the bundled background.
			if (!TextUtils.isEmpty(tabBar.tabBgPath) && tabBar.tabBgDrawable != null) {
				tabBar.tabBgView.setImageDrawable(tabBar.tabBgDrawable);
			} else {
				tabBar.tabBgView.setImageResource(R.drawable.hbv_main_tab_bg);
			}

			// The current tab shows its finished selected icon, is marked selected, then the bar
			// is made visible.
			tabBar.finishSelectedAnimation(tabBar.homeBottomNav.mCurrentIndex);
			tabBar.tabModels.get(tabBar.homeBottomNav.mCurrentIndex).setSelected(true);
			tabBar.homeBottomNav.setVisibility(View.VISIBLE);

			// TabStateController captures tab 0's current icon in setTabModel, so this must follow
			// applyTabDrawable.
			TabStateController.getInstance().setTabModel(tabBar.tabModels.get(0));
		}

		private void loadTabIcon(final CountDownLatch countDownLatch, final TabModel tabModel, final boolean selected) {
			String url;
			if (selected) {
				url = tabModel.getSelectedUrl();
			} else {
				url = tabModel.getUnselectedUrl();
			}
			// URLs ending in .json are the bundled Lottie assets; anything else is a skin file
			// loaded through Phenix.
			if (url.endsWith(".json")) {
				final String finalUrl = url;
				LottieComposition.Factory.fromAssetFileName(RuntimeVariables.androidApplication, url, new OnCompositionLoadedListener() {
					@Override
					public void onCompositionLoaded(@Nullable LottieComposition preComposition) {
						LottieDrawable lottieDrawable = new LottieDrawable();
						lottieDrawable.setComposition(preComposition);
						lottieDrawable.loop(false);
						// Scale 0.5 halves the composition's size, and loop(false) makes it play
						// once.
						lottieDrawable.setScale(0.5f);
						if (selected) {
							selectedDrawables.put(tabModel.getId(), lottieDrawable);
						} else {
							unselectedDrawables.put(tabModel.getId(), lottieDrawable);
						}
						String msg = "onCompositionLoaded: " + finalUrl;
						countDownLatch.countDown();
					}
				});
			} else {
				String resolveUrl = SchemeInfo.wrapFile(url);
				final String finalUrl = url;
				Phenix.instance().load(resolveUrl)
						.succListener(new IPhenixListener<SuccPhenixEvent>() {
							@Override
							public boolean onHappen(SuccPhenixEvent event) {
								if (event.getDrawable() != null && !event.isIntermediate()) {
									Resources res = RuntimeVariables.androidApplication.getResources();
									Drawable drawable;
									//选中状态，不需要动画效果
									if (!selected && event.getDrawable() instanceof AnimatedImageDrawable) {
										drawable = event.getDrawable();
									} else {
										// Any other result is wrapped as a 320 dpi bitmap, like
										// the background.
										Bitmap bitmap = event.getDrawable().getBitmap();
										if (bitmap != null) {
											bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT * 2);
										}
										drawable = new BitmapDrawable(res, bitmap);
									}
									if (selected) {
										selectedDrawables.put(tabModel.getId(), drawable);
									} else {
										unselectedDrawables.put(tabModel.getId(), drawable);
									}
								}
								String msg = "onHappen: " + finalUrl;
								countDownLatch.countDown();
								return false;
							}
						}).failListener(new IPhenixListener<FailPhenixEvent>() {
							@Override
							public boolean onHappen(FailPhenixEvent event) {
								countDownLatch.countDown();
								return false;
							}
						}).fetch();
			}
		}
	}
}
