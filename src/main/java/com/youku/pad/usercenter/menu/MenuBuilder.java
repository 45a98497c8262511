/*
 * Builds the user-center menu as JSON objects appended in order to a caller-supplied array. The
 * first is a header item that reflects the current PassportManager login state. Four fixed
 * UserCenterItem entries with a title, icon name and empty subtitle follow it.
 */
package com.youku.pad.usercenter.menu;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuBuilder {

    /**
     * Items are appended after whatever menuItems already holds, so calling this twice on the same
     * array adds all five items again.
     */
    public static void addMenuItems(JSONArray menuItems, JSONObject options) {
        try {

            //user info
            UserInfo info = PassportManager.getInstance().getUserInfo();
            JSONObject item = new JSONObject();
            item.put("type", "UserHeadertem");
            item.put("id", 0);
            // Logged in, the header uses the account nickname and avatar URL; logged out, it shows
            // a login/register prompt, an empty avatar and a quick-login subtitle.
            item.put("username", PassportManager.getInstance().isLogin() ? info.mNickName : "登录/注册");
            item.put("avator", PassportManager.getInstance().isLogin() ? info.mAvatarUrl : "");
            item.put("subtitle", PassportManager.getInstance().isLogin() ? "" : "快速登录，多端同步");
            menuItems.put(item);

            //history
            item = new JSONObject();
            item.put("type", "UserCenterItem");
            item.put("title", "历史记录");
            item.put("icon", "my_icon_history");
            item.put("subtitle", "");
            // The ids are not positions: the five items carry 0, 1, 3, 4 and 6 in array order.
            item.put("id", 1);
            menuItems.put(item);

            //kanDan
            item = new JSONObject();
            item.put("type", "UserCenterItem");
            item.put("title", "我的看单");
            item.put("icon", "my_icon_kandan");
            item.put("subtitle", "");
            item.put("id", 3);
            menuItems.put(item);

            //setting
            item = new JSONObject();
            item.put("type", "UserCenterItem");
            item.put("title", "设置");
            item.put("icon", "my_icon_setting");
            item.put("subtitle", "");
            item.put("id", 4);
            menuItems.put(item);

            //help
            item = new JSONObject();
            item.put("type", "UserCenterItem");
            item.put("title", "我的客服");
            item.put("icon", "my_icon_help");
            item.put("subtitle", "");
            item.put("id", 6);
            menuItems.put(item);

        } catch (JSONException e) {
            // A JSONException skips the remaining puts but leaves any items already appended in
            // menuItems.
            e.printStackTrace();
        }
    }
}
