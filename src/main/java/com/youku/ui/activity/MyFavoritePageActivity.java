package com.youku.ui.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.youku.pad.R;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.MyFavoritePageFragment;

/** The favourites screen: the favourites grid, with an edit item that turns removing on and off. */
public class MyFavoritePageActivity extends BaseActivity {
    private static final int MENU_EDIT = 1;

    private MyFavoritePageFragment fragment;
    private boolean editFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        fragment = (MyFavoritePageFragment) getSupportFragmentManager().findFragmentById(R.id.myfavorite_fragment);
        if (fragment == null) {
            fragment = new MyFavoritePageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.myfavorite_fragment, fragment).commit();
        }
    }

    /** Shows the edit item's state as the grid has it. */
    public void setEditFavorite(boolean edit) {
        editFavorite = edit;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, editFavorite ? R.string.myfavorite_edit_done : R.string.myfavorite_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            fragment.setMisEditMode(!fragment.isMisEditMode());
            setEditFavorite(fragment.isMisEditMode());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
