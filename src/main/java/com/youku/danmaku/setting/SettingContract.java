package com.youku.danmaku.setting;

import com.youku.danmaku.base.BasePresenter;
import com.youku.danmaku.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * The danmaku settings panel and its presenter: display values (alpha, density, speed, text
 * scale, security area), filters (top, bottom, colored, banned words) and the banned word list.
 */
public interface SettingContract {

    interface SettingView extends BaseView<SettingPresenter> {
        void refreshDisplayViews(Map<String, Float> map);

        void refreshFilterViews(Map<String, Boolean> map);

        void refreshBannedWordList(List<String> result);

        void release();
    }

    interface SettingPresenter extends BasePresenter {
        void onDisplayConfigChanged(String key, float value);

        void onFilterConfigChanged(String key, boolean value);

        void addBannedWord(String word);

        void removeBannedWord(String word);

        void updateSecurityArea(boolean enabled);

        void trackDanmakuConfigs(Map<String, Float> displayConfigs, List<Boolean> filterStates, boolean bannedWordEnabled);
    }
}
