/*
 * Lists the entries that can appear in the action bar or its pop-up menus, each pairing a numeric
 * id, a drawable and a default Chinese label. ActionMenuManager adds entries to Android menus,
 * using id as the item id and name as the title. SimpleMenuDialog shows drawableId and name, and
 * reports id on click.
 */
package com.youku.ui.activity.actionbar;

import android.support.annotation.DrawableRes;

import com.youku.pad.R;

public enum ActionMenu {
    search(ActionMenu.ID_SEARCH, R.drawable.actionbar_search_selector, "搜索"),
    edit(ActionMenu.ID_EDIT, R.drawable.actionbar_editor_selector, "编辑"),
    download(ActionMenu.ID_DOWNLOAD, R.drawable.actionbar_download_selector, "下载"),
    history(ActionMenu.ID_HISTORY, R.drawable.actionbar_history_selector, "记录"), upload(ActionMenu.ID_UPLOAD,
            R.drawable.actionbar_upload_selector, "上传"), saosao(ActionMenu.ID_SAOSAO, R.drawable.actionbar_saosao_selector,
            "扫一扫"), setting(ActionMenu.ID_SETTING, R.drawable.actionbar_setting_selector, "设置"), vip(ActionMenu.ID_VIP,
            R.drawable.actionbar_vip_selector, "会员"), feedback(ActionMenu.ID_FEEDBACK, R.drawable.actionbar_feedback_selector,
            "反馈"), rating(ActionMenu.ID_RATING, R.drawable.actionbar_rating_selector, "评分"), app(ActionMenu.ID_APP,
            R.drawable.actionbar_recommend_selector, "商店"), game(ActionMenu.ID_GAME, R.drawable.actionbar_game_red_selector,
            "游戏"), more(ActionMenu.ID_MORE, R.drawable.actionbar_more_selector, "更多"), share(ActionMenu.ID_SHARE,
            R.drawable.topbar_more_webview_share, "分享"), refresh(ActionMenu.ID_REFRESH, R.drawable.topbar_more_webview_refresh,
            "刷新"), copy(ActionMenu.ID_COPY, R.drawable.topbar_more_webview_copy, "复制"),
    gotoweb(ActionMenu.ID_GOTOWEB, R.drawable.topbar_more_webview_brower, "浏览器");

    public static final int ID_SEARCH = 100;
    public static final int ID_EDIT = 101;
    public static final int ID_DOWNLOAD = 102;
    public static final int ID_HISTORY = 103;
    public static final int ID_UPLOAD = 104;
    public static final int ID_SETTING = 105;
    public static final int ID_FEEDBACK = 106;
    public static final int ID_RATING = 107;
    public static final int ID_SAOSAO = 108;
    public static final int ID_APP = 109;
    /**
     * The ids jump from 109 to 1010 instead of 110, so they do not form a contiguous range; match
     * them by constant, never by arithmetic.
     */
    public static final int ID_GAME = 1010;//游戏
    public static final int ID_MORE = 1011;//更多
    public static final int ID_REFRESH = 1012;//WebView刷新
    public static final int ID_GOTOWEB = 1013;//webview打开浏览器
    public static final int ID_VIP = 1014;//会员
    public static final int ID_SHARE = 1015;//分享
    public static final int ID_COPY = 1016;//复制

    /**
     * Not final, because ActionMenuManager overwrites it with server-provided titles. Each
     * constant is a single shared instance, so a new name shows everywhere that entry is displayed
     * until it is overwritten again.
     */
    public String name;
    public final int id;

    /**
     * A drawable resource id, passed to setImageResource in the dialog and to MenuItem.setIcon in
     * the manager.
     */
    @DrawableRes
    public final int drawableId;

    ActionMenu(int id, @DrawableRes int drawableId, String name) {
        this.id = id;
        this.drawableId = drawableId;
        this.name = name;
    }

}
