package com.youku.danmaku.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Keeps the viewer's danmaku settings: each change from the panel is stored, applied to the base
 * context (which tells the renderer) and shown back on the panel.
 */
public class DanmakuSettingPresenter implements SettingContract.SettingPresenter {

    private static final String[] DISPLAY_KEYS = {"danmaku_alpha", "danmaku_density", "danmaku_speed",
            "danmaku_text_scale", "danmaku_security_area"};
    /** In the order of the base context's display flag bits. */
    private static final String[] FLAG_KEYS = {"danmaku_top", "danmaku_bottom", "danmaku_color"};
    private static final String BANNED_WORD_STATE = "danmaku_bw_state";
    private static final String BANNED_WORDS = "danmaku_banned_words";

    private final Context mContext;
    private final DanmakuContext mDanmakuContext;
    private final ViewGroup mHostView;
    private final IDanmakuView mDanmakuView;
    private final DanmakuBaseContext mBaseContext;
    private final DanmuSettingsView mView;

    public DanmakuSettingPresenter(Context context, DanmakuContext danmakuContext, DanmakuBaseContext baseContext,
            ViewGroup hostView, IDanmakuView danmakuView, IPlayerController playerController) {
        mContext = context;
        mDanmakuContext = danmakuContext;
        mHostView = hostView;
        mDanmakuView = danmakuView;
        mBaseContext = baseContext;
        mView = new DanmuSettingsView(context);
        mView.setPresenter(this);
        loadSettings();
    }

    public View getDanmakuSettingPanel() {
        return mView;
    }

    /** A rotated player: the panel's host (the settings plugin) closes it when the player leaves full screen. */
    public void applyOrientation(int orientation) {
    }

    /** Whether the viewer hides any danmaku (a position, colored ones or banned words). */
    public boolean isDanmakuFiltered() {
        for (String key : FLAG_KEYS) {
            if (mBaseContext.isDisplayFlagEnabled(key)) {
                return true;
            }
        }
        return PreferenceUtil.getBoolean2(mContext, BANNED_WORD_STATE, false) && !bannedWords().isEmpty();
    }

    private void loadSettings() {
        for (String key : DISPLAY_KEYS) {
            if (PreferenceUtil.containsDanmakuKey(mContext, key)) {
                applyDisplay(key, PreferenceUtil.getFloat2(mContext, key, mBaseContext.getSettingFloat(key)));
            }
        }
        int flags = 0;
        for (int i = 0; i < FLAG_KEYS.length; i++) {
            if (PreferenceUtil.getBoolean2(mContext, FLAG_KEYS[i], mBaseContext.isDisplayFlagEnabled(FLAG_KEYS[i]))) {
                flags |= 1 << i;
            }
        }
        mBaseContext.setDisplayFlags(flags);
        mBaseContext.notifySettingChanged();
        refreshView();
    }

    private void refreshView() {
        Map<String, Float> display = new HashMap<>();
        for (String key : DISPLAY_KEYS) {
            display.put(key, mBaseContext.getSettingFloat(key));
        }
        mView.refreshDisplayViews(display);
        Map<String, Boolean> filters = new HashMap<>();
        for (String key : FLAG_KEYS) {
            filters.put(key, mBaseContext.isDisplayFlagEnabled(key));
        }
        filters.put(BANNED_WORD_STATE, PreferenceUtil.getBoolean2(mContext, BANNED_WORD_STATE, false));
        mView.refreshFilterViews(filters);
        mView.refreshBannedWordList(bannedWords());
    }

    /** Keeps the value in the base context and hands it to the renderer. */
    private void applyDisplay(String key, float value) {
        if ("danmaku_alpha".equals(key)) {
            mBaseContext.setAlpha(value);
            DanmakuUtils.setDanmakuAlpha2(mDanmakuContext, value);
        } else if ("danmaku_density".equals(key)) {
            // The display area, in percent of the player's height.
            mBaseContext.setDensity(Math.round(value));
            if (mDanmakuView instanceof View) {
                int height = mHostView == null ? 0 : mHostView.getHeight();
                DanmakuUtils.setMaxViewHeight(mContext, mHostView, (View) mDanmakuView, Math.round(height * value / 100), 0);
            }
        } else if ("danmaku_speed".equals(key)) {
            mBaseContext.setSpeed(value);
            DanmakuUtils.setDanmakuSpeed2(mContext, mDanmakuContext, value);
        } else if ("danmaku_text_scale".equals(key)) {
            mBaseContext.setTextScale(value);
            DanmakuUtils.setTextScaleFactor2(mDanmakuContext, value);
        } else if ("danmaku_security_area".equals(key)) {
            mBaseContext.setSecurityArea(Math.round(value));
            mDanmakuContext.cah = Math.round(value);
        }
    }

    @Override
    public void onDisplayConfigChanged(String key, float value) {
        applyDisplay(key, value);
        PreferenceUtil.putFloat2(mContext, key, mBaseContext.getSettingFloat(key));
        mBaseContext.notifySettingChanged();
    }

    @Override
    public void onFilterConfigChanged(String key, boolean value) {
        PreferenceUtil.putBoolean2(mContext, key, value);
        for (int i = 0; i < FLAG_KEYS.length; i++) {
            if (FLAG_KEYS[i].equals(key)) {
                int flags = 0;
                for (int j = 0; j < FLAG_KEYS.length; j++) {
                    boolean on = j == i ? value : mBaseContext.isDisplayFlagEnabled(FLAG_KEYS[j]);
                    flags |= on ? 1 << j : 0;
                }
                mBaseContext.setDisplayFlags(flags);
            }
        }
        mBaseContext.notifySettingChanged();
    }

    @Override
    public void updateSecurityArea(boolean enabled) {
        onDisplayConfigChanged("danmaku_security_area", enabled ? 1 : 0);
    }

    private List<String> bannedWords() {
        String json = PreferenceUtil.getString2(mContext, BANNED_WORDS, "[]");
        return new ArrayList<>(JSON.parseArray(json, String.class));
    }

    @Override
    public void addBannedWord(String word) {
        List<String> words = bannedWords();
        if (!words.contains(word)) {
            words.add(word);
            PreferenceUtil.putString2(mContext, BANNED_WORDS, JSON.toJSONString(words));
        }
        mView.refreshBannedWordList(words);
    }

    @Override
    public void removeBannedWord(String word) {
        List<String> words = bannedWords();
        words.remove(word);
        PreferenceUtil.putString2(mContext, BANNED_WORDS, JSON.toJSONString(words));
        mView.refreshBannedWordList(words);
    }

    @Override
    public void trackDanmakuConfigs(Map<String, Float> displayConfigs, List<Boolean> filterStates, boolean bannedWordEnabled) {
        DanmakuTracker.reportDanmuSettings(mBaseContext.mVideoId, String.valueOf(bannedWordEnabled), displayConfigs,
                filterStates, mBaseContext.isDisplayFlagEnabled("danmaku_color"));
    }

    @Override
    public void reset() {
        refreshView();
    }

    @Override
    public void release() {
        mView.setPresenter(null);
    }
}
