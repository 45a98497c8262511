package com.youku.detail.util;

import android.text.TextUtils;

import com.youku.detail.data.WatchSomeoneInfo;
import com.youku.detail.data.WatchSomeonePersonBean;

import java.util.List;

/**
 * Names and saved keys of a "watch someone" choice: a choice is one or more people; its key is
 * their ids joined by ",", which the plugin saves per show.
 */
public class WatchSomeoneUtil {

    public static String buildSavedKey(List<WatchSomeonePersonBean> persons) {
        StringBuilder key = new StringBuilder();
        if (persons != null) {
            for (WatchSomeonePersonBean person : persons) {
                if (person != null && !TextUtils.isEmpty(person.getPersonId())) {
                    key.append(key.length() > 0 ? "," : "").append(person.getPersonId());
                }
            }
        }
        return key.toString();
    }

    /** The people's names joined by "、" (as the tips show them). */
    public static String buildPersonNames(List<WatchSomeonePersonBean> persons) {
        StringBuilder names = new StringBuilder();
        if (persons != null) {
            for (WatchSomeonePersonBean person : persons) {
                if (person != null && !TextUtils.isEmpty(person.getPersonName())) {
                    names.append(names.length() > 0 ? "、" : "").append(person.getPersonName());
                }
            }
        }
        return names.toString();
    }

    /**
     * The index of the choice whose key is savedKey, or -1 when the key is empty or not among them.
     */
    public static int findSavedIndex(String savedKey, List<WatchSomeoneInfo> infos) {
        if (TextUtils.isEmpty(savedKey) || infos == null) {
            return -1;
        }
        for (int i = 0; i < infos.size(); i++) {
            WatchSomeoneInfo info = infos.get(i);
            if (info != null && savedKey.equals(buildSavedKey(info.getmWatchSomeonePersonList()))) {
                return i;
            }
        }
        return -1;
    }
}
