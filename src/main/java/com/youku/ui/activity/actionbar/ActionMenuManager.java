/*
 * Builds the ordered list of ActionMenu entries for the action bar from YoukuSwitch settings.
 * reloadMenus, called by the constructor and by callers that rebuild, starts from an empty list.
 * It fills the list either from the server-supplied mActionBars tags or from a fixed default of
 * history, upload, download and saosao, then applies the app-exchange switch and removes search
 * and game. addMenu keeps the list free of duplicates, and getMenus returns the live list rather
 * than a copy.
 */
package com.youku.ui.activity.actionbar;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.youku.config.YoukuSwitch;
import com.youku.vo.Initial;

import java.util.ArrayList;
import java.util.Collections;

import static com.youku.ui.activity.actionbar.ActionMenu.*;

public class ActionMenuManager {

    private ArrayList<ActionMenu> menus = new ArrayList<>();

    public ArrayList<ActionMenu> getMenus() {
        return menus;
    }

    public ActionMenuManager() {
        reloadMenus();
    }

    public static void addMenuItem(Menu menu, ActionMenu item) {
        // The enum id becomes the menu item id, so a selection handler receives the same numbers
        // as ActionMenu.ID_*; group and order stay Menu.NONE.
        MenuItem menuItem = menu.add(Menu.NONE, item.id, Menu.NONE, item.name);
        menuItem.setIcon(item.drawableId);
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    public void reloadMenus() {
        menus.clear();
        if (YoukuSwitch.isShowNetMenu()) {
            loadNetMenus();
        } else {
            Collections.addAll(menus, history, upload, download, saosao);
        }
        // app is appended at the end when the switch is on, even to the default list, and removed
        // when it is off.
        setMenuVisible(app, YoukuSwitch.isShowAppExchange());

        // Search and game are removed after loading, so they never stay in the list even when the
        // server tags them (1019, 1001), although their titles have already been overwritten.
        removeMenu(search);
        removeMenu(game);
    }

    private void loadNetMenus() {
        int size = YoukuSwitch.mActionBars.size();
        String message = "add net Menu ! & Menu size = " + size;

        for (int i = 0; i < size; i++) {
            Initial.HomeInit.SubTag tag = YoukuSwitch.mActionBars.get(i);
            // Tag ids are server strings mapped to entries, and unknown ids are ignored. Each
            // match also replaces the entry's shared name with tag.title. Order follows the tag
            // list; a repeated tag keeps its first position but takes the last title.
            switch (tag.id) {
                case "1001"://游戏
                    game.name = tag.title;
                    addMenu(game);
                    break;
                case "1003"://上传
                    upload.name = tag.title;
                    addMenu(upload);
                    break;
                case "1004"://缓存管理
                    download.name = tag.title;
                    addMenu(download);
                    break;
                case "1005"://观看历史
                    history.name = tag.title;
                    addMenu(history);
                    break;
                case "1008"://应用设置
                    setting.name = tag.title;
                    addMenu(setting);
                    break;
                case "1011"://扫码
                    saosao.name = tag.title;
                    addMenu(saosao);
                    break;
                case "1019":
                    search.name = tag.title;
                    addMenu(search);
                    break;
                case "1021":
                    rating.name = tag.title;
                    addMenu(rating);
                    break;
                case "1022":
                    feedback.name = tag.title;
                    addMenu(feedback);
                    break;
                case "1032":
                    vip.name = tag.title;
                    addMenu(vip);
                    break;
                case "1039":
                    app.name = tag.title;
                    addMenu(app);
                    break;
            }
        }
    }

    private void removeMenu(ActionMenu item) {
        menus.remove(item);
    }

    private void addMenu(ActionMenu item) {
        // The contains check means adding app after the server already listed it still leaves one
        // copy.
        if (!menus.contains(item)) {
            menus.add(item);
        }
    }

    public void setMenuVisible(ActionMenu item, boolean visible) {
        if (visible) {
            addMenu(item);
        } else {
            removeMenu(item);
        }
    }
}
