package com.youku.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.text.TextUtils;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.youku.image.ImageCache;
import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.ui.activity.actionbar.ActionMenu;

/**
 * Base of the phone screens: the sherlock action bar with its search box and menu (refresh,
 * history, settings), the page's image loader and the search state that the screens share.
 */
public class BaseActivity extends SherlockFragmentActivity {

    private static final String HISTORY = "com.youku.ui.activity.HistoryActivity";
    private static final String SETTINGS = "com.youku.ui.activity.MyCenterSettingsActivity";
    private static final String SEARCH = "com.youku.ui.activity.SearchActivity";

    /** Tag of the screen that is showing; screens set it in onCreate. */
    public static String TAG_BaseActivity = "BaseActivity";

    /** Keyword of the last search, shown again when the search box opens. */
    public static String key_BaseActivity = "";

    private static boolean isSearchOpen = false;

    protected YoukuSearchView searchView;

    private ImageResizer mImageWorker;

    public static void setIsSearchOpen(boolean open) {
        isSearchOpen = open;
    }

    public static boolean getIsSearchOpen() {
        return isSearchOpen;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** One loader for the page's images, with the app's shared memory cache. */
    public ImageResizer getImageWorker() {
        if (mImageWorker == null) {
            mImageWorker = new ImageResizer();
            mImageWorker.setImageCache(ImageCache.findOrCreateCache(this, "images"));
        }
        return mImageWorker;
    }

    public void setCustomTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /** Puts the search box into the menu's search item. */
    public void setupSearchMenuItem(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item == null) {
            return;
        }
        if (searchView == null) {
            searchView = new YoukuSearchView(this);
        }
        item.setActionView(searchView);
    }

    /** Opens the search box with the last keyword. */
    public void openSearch() {
        setIsSearchOpen(true);
        if (searchView != null) {
            searchView.getSearchEditText().setText(key_BaseActivity);
        }
    }

    /** Runs a search: the search screen takes ACTION_SEARCH with the keyword as its query. */
    public void doSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key_BaseActivity = key;
        setIsSearchOpen(false);
        Intent intent = new Intent().setClassName(this, SEARCH);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, key);
        onGoToOtherActivity();
        startActivity(intent);
    }

    /** The refresh item; screens reload their data after calling this. */
    public void onMenuRefreshClick() {
    }

    /** The logout item; screens that offer it confirm and sign out. */
    public void onMenuLogoutClick() {
    }

    /** Called before this screen starts another from the menu. */
    public void onGoToOtherActivity() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_refresh) {
            onMenuRefreshClick();
        } else if (id == R.id.menu_search) {
            openSearch();
        } else if (id == R.id.menu_history) {
            goTo(HISTORY);
        } else if (id == R.id.menu_setting) {
            goTo(SETTINGS);
        } else if (id == R.id.menu_exit) {
            onMenuLogoutClick();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Taps on the custom toolbar's buttons, by ActionMenu id. */
    public void menuClick(int id) {
        if (id == ActionMenu.ID_SEARCH) {
            openSearch();
        } else if (id == ActionMenu.ID_HISTORY) {
            goTo(HISTORY);
        } else if (id == ActionMenu.ID_SETTING) {
            goTo(SETTINGS);
        } else if (id == ActionMenu.ID_REFRESH) {
            onMenuRefreshClick();
        }
    }

    private void goTo(String screen) {
        if (screen.equals(getClass().getName())) {
            return;
        }
        onGoToOtherActivity();
        startActivity(new Intent().setClassName(this, screen));
    }
}
