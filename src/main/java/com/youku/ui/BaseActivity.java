package com.youku.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.support.v4.app.Fragment;
import android.support.v4.app.Watson;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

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

    /**
     * The menus are plain Android menu files: ActionBarSherlock's own inflater needs its resources,
     * which this build leaves out, so the items are read here and added to the sherlock menu.
     */
    @Override
    public com.actionbarsherlock.view.MenuInflater getSupportMenuInflater() {
        return new MenuFileInflater(this);
    }

    /*
     * ActionBarSherlock hands the menu to the fragments through the support library's old
     * internals, which the support library that this build uses no longer has; the three panel
     * callbacks below do the same through the fragment manager.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onCreateOptionsMenu(menu);
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (takesMenu(f) && f instanceof Watson.OnCreateOptionsMenuListener) {
                show = true;
                ((Watson.OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, inflater);
            }
        }
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        boolean show = onPrepareOptionsMenu(menu);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (takesMenu(f) && f instanceof Watson.OnPrepareOptionsMenuListener) {
                show = true;
                ((Watson.OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
            }
        }
        return show && menu.hasVisibleItems();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return false;
        }
        if (onOptionsItemSelected(item)) {
            return true;
        }
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (takesMenu(f) && f instanceof Watson.OnOptionsItemSelectedListener
                    && ((Watson.OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean takesMenu(Fragment f) {
        return f != null && f.isAdded() && !f.isHidden() && f.hasOptionsMenu() && f.isMenuVisible();
    }

    static class MenuFileInflater extends com.actionbarsherlock.view.MenuInflater {
        private static final String ANDROID = "http://schemas.android.com/apk/res/android";
        private final Context context;

        MenuFileInflater(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void inflate(int menuRes, Menu menu) {
            XmlResourceParser parser = context.getResources().getXml(menuRes);
            try {
                for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlResourceParser.START_TAG || !"item".equals(parser.getName())) {
                        continue;
                    }
                    int titleRes = parser.getAttributeResourceValue(ANDROID, "title", 0);
                    CharSequence title = titleRes != 0 ? context.getString(titleRes) : parser.getAttributeValue(ANDROID, "title");
                    MenuItem item = menu.add(Menu.NONE, parser.getAttributeResourceValue(ANDROID, "id", 0), menu.size(), title);
                    int icon = parser.getAttributeResourceValue(ANDROID, "icon", 0);
                    if (icon != 0) {
                        item.setIcon(icon);
                    }
                    item.setShowAsAction(parser.getAttributeIntValue(ANDROID, "showAsAction", MenuItem.SHOW_AS_ACTION_NEVER));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read menu " + menuRes, e);
            } finally {
                parser.close();
            }
        }
    }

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
