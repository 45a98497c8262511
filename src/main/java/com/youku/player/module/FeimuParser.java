package com.youku.player.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "player_screen_content" config: {"player_screen_content": {"result": [item...]}}, an
 * item with the fields of FeimuInfo (content_array a JSON array of lines). Items that are not
 * objects are skipped; a body that can't be read gives an empty list.
 */
public class FeimuParser {

    public static final String CONFIG_TYPE = "player_screen_content";

    public static List<FeimuInfo> parseJson(String json) {
        List<FeimuInfo> list = new ArrayList<FeimuInfo>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject config = root.optJSONObject(CONFIG_TYPE);
            JSONArray result = config != null ? config.optJSONArray("result") : root.optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject item = result.optJSONObject(i);
                if (item != null) {
                    list.add(parseItem(item));
                }
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    static FeimuInfo parseItem(JSONObject item) {
        FeimuInfo info = new FeimuInfo();
        info.type = item.optInt("type");
        info.start = item.optString("start");
        info.end = item.optString("end");
        info.startTime = item.optInt("startTime");
        info.endTime = item.optInt("endTime");
        info.posX = item.optInt("posX");
        info.posY = item.optInt("posY");
        info.pixelX = item.optInt("pixelX");
        info.pixelY = item.optInt("pixelY");
        info.style = item.optInt("style", 1);
        info.title = item.optString("title");
        info.content = item.optString("content");
        JSONArray lines = item.optJSONArray("content_array");
        if (lines != null) {
            info.content_array = new String[lines.length()];
            for (int i = 0; i < lines.length(); i++) {
                info.content_array[i] = lines.optString(i);
            }
        }
        info.image = item.optString("image");
        info.jumpType = item.optInt("jumpType");
        info.show_id = item.optString("show_id");
        info.showname = item.optString("showname");
        info.date_desc = item.optString("date_desc");
        info.timeDesc = item.optString("timeDesc");
        info.subscribeShow = item.optBoolean("subscribeShow");
        info.showZhuiJu = item.optBoolean("showZhuiJu");
        info.closable = item.optBoolean("closable", true);
        info.backgroundColor = item.optString("backgroundColor");
        info.borderColor = item.optString("borderColor");
        info.buttonColor = item.optString("buttonColor");
        info.closeColor = item.optString("closeColor");
        info.textColor = item.optString("textColor");
        return info;
    }
}
