/*
 * Hosts the input bar that sits at the bottom of the screen. initView inflates a root layout with
 * a show panel, a multimedia panel, a utils panel and a soft panel; updateConfig then takes the
 * show-panel plugin, utils plugin, soft-panel plugins and optional UT plugin from InputConfig and
 * attaches their views. Edit data is held as a map per cache key in mImeCacheManager: show and
 * replace pick the current map, and updateData pushes it to the plugins. Soft panels report
 * content changes through mDataUpdateCallBack, which refreshes the show panel, the utility icons
 * and the send button. They ask to be displayed through mSoftPanelCallBack, which switches between
 * the system keyboard and a plugin panel. updateConfig must run before show, replace or the
 * lifecycle methods, because those dereference the plugins it sets.
 */
package com.youku.planet.input.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.youku.pad.R;
import com.youku.planet.input.IInputView;
import com.youku.planet.input.ImeMap;
import com.youku.planet.input.InputConfig;
import com.youku.planet.input.LifeCycle;
import com.youku.planet.input.PublishContent;
import com.youku.planet.input.style.ColorTheme;
import com.youku.planet.input.plugin.showpanel.IShowPanelPlugin;
import com.youku.planet.input.plugin.softpanel.PluginSoftPanel;
import com.youku.planet.input.plugin.utilspanel.PluginUtils;
import com.youku.planet.input.plugin.utilspanel.PluginUtilsState;
import com.youku.planet.input.utils.InputEmojiKeyboard;
import com.youku.planet.input.utils.ChatDataCache;
import com.youku.planet.input.utils.SoftInputManager;
import com.youku.planet.input.utils.StringUtils2;
import com.youku.planet.input.widget.PopView;

import java.util.LinkedHashMap;
import java.util.Map;

public class InputLayout extends FrameLayout implements IInputView, LifeCycle {


    /**
     * Edit data for the current cache key, which show or replace places in mImeCacheManager. It
     * stays null until one of them runs, and updateData and initPluginUtilsPanel check for that.
     */
    @Nullable
    Map<String, Object> mChatEditData;
    InputEmojiKeyboard mInputEmojiKeyboard;
    /**
     * Style last applied; updateStyle compares it by reference with the config's style.
     */
    ColorTheme mStyleManager;
    /**
     * Shows or hides the system keyboard for whichever EditText it was last given.
     */
    SoftInputManager mInputSoftManager;
    View mContentView;
    InputConfig mInputConfig;
    /**
     * Cache key of mChatEditData, set by show and replace; a null key becomes "cache_id".
     */
    String mCurCacheId;
    /**
     * Edit maps per cache key; getData, getMap and haveData read from it by any key, not only the
     * current one.
     */
    ChatDataCache mImeCacheManager = new ChatDataCache();
    private View mRootView;
    private LinearLayout mShowPanelView;
    private LinearLayout mMultiMediaPanel;
    private RelativeLayout mSoftPanelView;
    private LinearLayout mutilsPanelView;
    private IShowPanelPlugin mShowPanelPlugin;
    private PluginUtils mPluginUtils;
    /**
     * Soft-panel plugins from the config, in insertion order; show uses that order to pick a
     * default panel by index.
     */
    private LinkedHashMap<String, PluginSoftPanel> mSoftPluginMap;

    private PluginUtilsState mPluginUtilsState;
    private UtPlugin mUtPlugin;

    /**
     * Soft panel most recently passed to mSoftPanelCallBack.showSoftView; stays null until then,
     * which onWindowFocusChanged and hide check.
     */
    private PluginSoftPanel mSoftPlugin;
    /**
     * Receives the soft views of plugins that report isTopSoftView, instead of mSoftPanelView.
     */
    private FrameLayout mShowPanelLayout;

    private OnConfigurationChangedListener mOnConfigurationChangedListener;
    /**
     * 编辑类型
     */
    private int mEditType = 1;

    public InputLayout(Context context) {
        super(context);
        initView();
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * On success, sets the edit type back to 1, resets every plugin, removes attached media views
     * and clears the current edit map, so the next message starts empty. On failure, it only
     * re-enables the send button and leaves the content in place.
     */
    private void sendStates(boolean isSuccess) {
        if (isSuccess) {
            mInputConfig.setEditType(1);
            mShowPanelPlugin.reset();
            mPluginUtils.reset();

            mMultiMediaPanel.removeAllViews();

            for (PluginSoftPanel panel : mSoftPluginMap.values()) {
                panel.reset();
            }
            if (mUtPlugin != null) {
                mUtPlugin.reset();
            }

            // Requires show or replace to have set mChatEditData.
            mChatEditData.clear();
        } else {
            //只处理发送按钮状态
            mPluginUtils.setSendEnabled(true);
        }
    }

    /**
     * 更新Utils 按钮状态
     */
    private void updateUtilsIconEnable(int editType) {

        // Asks the state helper which utility buttons to enable for the current data and edit
        // type. Result keys are matched against the soft-plugin map keys, and plugins missing from
        // the result keep their current enablement.
        Map<String, Boolean> result = mPluginUtilsState.updateUtilsIconSate(mInputConfig, mChatEditData, editType);

        for (String key : mSoftPluginMap.keySet()) {
            if (result.containsKey(key)) {
                mSoftPluginMap.get(key).setUtilEnable(result.get(key));
            }
        }
    }

    private void updateUtilsSendLightState() {
        // The send button lights only when the state helper judges the current config and data
        // sendable.
        boolean isSendLight = mPluginUtilsState.isLightSend(mInputConfig, mChatEditData);
        mPluginUtils.setSendEnabled(isSendLight);
    }

    /**
     * Forwards the event to the show panel, the utils panel, every soft panel and, if present, the
     * UT plugin; the lifecycle methods below use the same order.
     */
    @Override
    public void onCreate() {
        mShowPanelPlugin.onCreate();
        mPluginUtils.onCreate();
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.onCreate();
        }
        if (mUtPlugin != null) {
            mUtPlugin.onCreate();
        }
    }

    @Override
    public void onStart() {
        mShowPanelPlugin.onStart();
        mPluginUtils.onStart();
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.onStart();
        }
        if (mUtPlugin != null) {
            mUtPlugin.onStart();
        }
    }

    @Override
    public void onResume() {
        mShowPanelPlugin.onResume();
        mPluginUtils.onResume();
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.onResume();
        }
        if (mUtPlugin != null) {
            mUtPlugin.onResume();
        }
    }

    @Override
    public void onPause() {
        mShowPanelPlugin.onPause();
        mPluginUtils.onPause();
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.onPause();
        }
        if (mUtPlugin != null) {
            mUtPlugin.onPause();
        }
    }

    @Override
    public void onStop() {
        mShowPanelPlugin.onStop();
        mPluginUtils.onStop();
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.onStop();
        }
        if (mUtPlugin != null) {
            mUtPlugin.onStop();
        }
    }

    /**
     * Unlike the other lifecycle methods, this one tolerates a null soft-plugin map, but it still
     * expects the show and utils plugins to be set.
     */
    @Override
    public void onDestory() {
        mShowPanelPlugin.onDestory();
        mPluginUtils.onDestory();

        if (mSoftPluginMap != null) {
            for (PluginSoftPanel panel : mSoftPluginMap.values()) {
                panel.onDestory();
            }
        }
        if (mUtPlugin != null) {
            mUtPlugin.onDestory();
        }
    }

    /**
     * The first call takes the show-panel plugin from the config, inserts its view at index 0 of
     * mShowPanelView and listens for edit-text changes; later calls only pass the new config. If
     * the config has no show panel, the field stays null and the next call tries again.
     */
    private void initPluginShowPanel() {
        if (mShowPanelPlugin == null) {
            mShowPanelPlugin = mInputConfig.getIShowPanelPlugin();
            if (mShowPanelPlugin != null) {
                mShowPanelPlugin.setConfig(mInputConfig);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mShowPanelView.addView(mShowPanelPlugin.getPanelView(), 0, lp);

                EditTextChangeListener listener = new EditTextChangeListener();
                mShowPanelPlugin.setOnEditTextChangeListener(listener);
            }
        } else {
            mShowPanelPlugin.setConfig(mInputConfig);
        }
    }

    /**
     * The first call attaches the utils panel with send disabled and the counter at the full
     * content limit. Later calls recompute the remaining count for the field being edited: content
     * for edit type 1, title otherwise. For example, a content limit of 500 with 120 stored
     * characters shows 380. Empty text leaves the counter as it was.
     */
    private void initPluginUtilsPanel() {
        if (mPluginUtils == null) {
            mPluginUtils = mInputConfig.getPluginUtils();
            mPluginUtils.setConfig(mInputConfig);
            mPluginUtilsState = mInputConfig.getPluginUtilsState();
            mutilsPanelView.addView(mPluginUtils.getPanelView());

            mPluginUtils.setSendEnabled(false);
            mPluginUtils.updateTextCount(mInputConfig.getContentMax());
        } else {
            mPluginUtils.setConfig(mInputConfig);
            if (mEditType == 1) {
                final int contentMax = mInputConfig.getContentMax();

                if (mChatEditData != null) {
                    CharSequence content = (CharSequence) mChatEditData.get("content");
                    if (StringUtils2.isNotEmpty(content)) {
                        int surplusCount = contentMax - content.length();
                        mPluginUtils.updateTextCount(surplusCount);
                    }
                }
            } else {
                final int titleMax = mInputConfig.getTitleMax();

                if (mChatEditData != null) {
                    CharSequence content = (CharSequence) mChatEditData.get("title");
                    if (StringUtils2.isNotEmpty(content)) {
                        int surplusCount = titleMax - content.length();
                        mPluginUtils.updateTextCount(surplusCount);
                    }
                }
            }
        }
    }

    /**
     * Keeps the view and passes it on to the emoji keyboard helper, which exists once initView has
     * run.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
        if (mInputEmojiKeyboard != null) {
            mInputEmojiKeyboard.setContentView(contentView);
        }
    }

    /**
     * Switches to the system keyboard. The emoji helper hides its panel only when the current soft
     * plugin has a view; then the soft-panel container is hidden, every plugin panel is hidden and
     * deselected, and the keyboard is shown.
     */
    void onShowSoftInput() {
        if (mInputEmojiKeyboard != null && mSoftPlugin != null && mSoftPlugin.getSoftView() != null) {
            mInputEmojiKeyboard.hideSoftPanel();
        }

        mSoftPanelView.setVisibility(View.GONE);
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.hideSoftPanel();
            panel.setUtilSelected(false);
        }
        mInputSoftManager.showSoftInput();
    }

    /**
     * 显示SoftView
     */
    void onShowSoftPanel() {

        // Expects mSoftPlugin to be set, as showSoftView does before calling. The soft view is
        // attached only once, checked by its parent: top views go into mShowPanelLayout, the rest
        // into mSoftPanelView.
        if (mSoftPlugin.getSoftView() != null) {
            if (mSoftPlugin.getSoftView().getParent() == null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (mSoftPlugin.isTopSoftView()) {
                    mShowPanelLayout.addView(mSoftPlugin.getSoftView(), lp);
                } else {
                    mSoftPanelView.addView(mSoftPlugin.getSoftView(), lp);
                }
            }
        }
        // Hides and deselects every other panel, so only one soft panel is active at a time.
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            if (panel != mSoftPlugin) {
                panel.hideSoftPanel();
                panel.setUtilSelected(false);
            }
        }

        if (mSoftPlugin != null) {
            mSoftPlugin.setUtilSelected(true);
            mSoftPlugin.showSoftPanel();
        }
        // There are three outcomes. A plugin without a soft view hides the container. A top view
        // hides the container and keeps the system keyboard shown alongside it. Any other view
        // hides the keyboard and shows the container together with the emoji helper's panel.
        if (mSoftPlugin != null && mSoftPlugin.getSoftView() == null) {
            mSoftPanelView.setVisibility(View.GONE);
        } else if (mSoftPlugin.isTopSoftView()) {
            if (mInputEmojiKeyboard != null && mSoftPlugin != null && mSoftPlugin.getSoftView() != null) {
                mInputEmojiKeyboard.hideSoftPanel();
            }
            mSoftPanelView.setVisibility(View.GONE);
            mInputSoftManager.showSoftInput();
        } else {
            if (mInputEmojiKeyboard != null && mSoftPlugin != null && mSoftPlugin.getSoftView() != null) {
                mInputEmojiKeyboard.showSoftPanel();
            }
            mInputSoftManager.hideSoftInput();
            mSoftPanelView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-reads the soft plugins on every updateConfig and wires both callbacks into each. A
     * plugin's utility button is added to the utils panel only while it has no parent, so repeated
     * configs do not add it twice. Must run after initPluginUtilsPanel, which creates
     * mPluginUtils.
     */
    private void initPluginSoftPanel() {
        mInputConfig.updateContentFeature(getContext());
        mSoftPluginMap = mInputConfig.getSoftPlugins();
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.setConfig(mInputConfig);
            panel.setSoftPanelCallBack(mSoftPanelCallBack);
            panel.setDataUpdateCallBack(mDataUpdateCallBack);

            if (panel.getUtilView() != null) {
                if (panel.getUtilView().getParent() == null) {
                    mPluginUtils.addUtilView(panel.getUtilView());
                }
            }

        }
    }

    /**
     * Receives data changes from soft panels. Text items are appended to or removed from the show
     * panel, and media views are added to or removed from mMultiMediaPanel. Each change refreshes
     * the utility icons and the send button, and calls the config's data-change listener if one is
     * set.
     */
    PluginSoftPanel.DataUpdateCallBack mDataUpdateCallBack = new PluginSoftPanel.DataUpdateCallBack() {
        @Override
        public void notifyEditData(CharSequence image) {
            mShowPanelPlugin.appendText(image);
            updateUtilsIconEnable(mInputConfig.getEditType());
            updateUtilsSendLightState();

            if (mInputConfig.getDataChangeListener() != null) {
                mInputConfig.getDataChangeListener().onDataChange();
            }
        }

        @Override
        public void deleteEditData(CharSequence deleteImg) {
            mShowPanelPlugin.removeText(deleteImg);
            updateUtilsIconEnable(mInputConfig.getEditType());
            updateUtilsSendLightState();

            if (mInputConfig.getDataChangeListener() != null) {
                mInputConfig.getDataChangeListener().onDataChange();
            }
        }


        @Override
        public void notifyMultiData(View view) {
            if (view != null) {
                // A view that already has a parent is only made visible again, so the same media
                // view is never added twice.
                if (view.getParent() == null) {
                    mMultiMediaPanel.addView(view);
                }
                view.setVisibility(VISIBLE);

                updateUtilsIconEnable(mInputConfig.getEditType());
                updateUtilsSendLightState();
                if (mInputConfig.getDataChangeListener() != null) {
                    mInputConfig.getDataChangeListener().onDataChange();
                }
            }
        }

        @Override
        public void deleteMultiData(View view) {
            if (view != null) {
                mMultiMediaPanel.removeView(view);
                updateUtilsIconEnable(mInputConfig.getEditType());
                updateUtilsSendLightState();
                if (mInputConfig.getDataChangeListener() != null) {
                    mInputConfig.getDataChangeListener().onDataChange();
                }
            }
        }


    };

    /**
     * Lets a soft panel show the system keyboard, hide it, or become the active panel;
     * showSoftView records the panel before onShowSoftPanel reads it.
     */
    PluginSoftPanel.SoftPanelCallBack mSoftPanelCallBack = new PluginSoftPanel.SoftPanelCallBack() {
        @Override
        public void showSoftInput() {
            onShowSoftInput();
        }

        @Override
        public void hideSoftInput() {
            mInputSoftManager.hideSoftInput();
        }

        @Override
        public void showSoftView(PluginSoftPanel pluginSoftPanel) {
            mSoftPlugin = pluginSoftPanel;
            onShowSoftPanel();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // When the window regains focus while this layout is shown, restores what was open: the
        // active soft panel if it was showing, otherwise the system keyboard after 100 ms.
        if (isShown() && hasWindowFocus && mSoftPlugin != null) {
            if (mSoftPlugin.isShowSoftPanel()) {
                mSoftPlugin.showSoftPanel();
            } else {
                mInputSoftManager.showSoftInputDelayed(100);
            }
        }
    }

    /**
     * Bridges the show panel. Switching to another field updates the edit type and the keyboard
     * manager's target, then shows the keyboard. A text length change updates the remaining count,
     * the icons and the send state, and always returns false.
     */
    class EditTextChangeListener implements IShowPanelPlugin.OnEditTextChangeListener {

        @Override
        public void onTextViewChange(int editType, EditText textView) {
            mEditType = editType;
            mInputConfig.setEditType(mEditType);
            mInputSoftManager.setEditText(textView);
            onShowSoftInput();
        }

        @Override
        public boolean onTextSizeChange(int surplusCount) {
            mPluginUtils.updateTextCount(surplusCount);
            updateUtilsIconEnable(mInputConfig.getEditType());
            updateUtilsSendLightState();
            return false;
        }
    }

    @Override
    public void replace(@Nullable String key, PublishContent publishContent) {
        if (key == null) {
            key = "cache_id";
        }

        Map<String, Object> map;
        // Null content is stored as an empty PublishContent map; both cases continue through the
        // map overload.
        if (publishContent == null) {
            map = new PublishContent().toMap();
        } else {
            map = publishContent.toMap();
        }
        replace(key, map);
    }

    @Override
    public void replace(String key, Map<String, Object> data) {
        if (key == null) {
            key = "cache_id";
        }
        // Always builds a fresh map, copies data into it when given and caches it under key; then
        // refreshes the plugins, the send button and the icons.
        mChatEditData = new ImeMap<>();
        if (data != null) {
            mChatEditData.putAll(data);
        }
        mImeCacheManager.put(key, mChatEditData);
        mCurCacheId = key;
        updateData();
        updateUtilsSendLightState();
        updateUtilsIconEnable(mInputConfig.getEditType());

    }

    @Override
    public void sendSuccess() {
        sendStates(true);
    }

    @Override
    public void sendFail() {
        sendStates(false);
    }

    @Override
    public void setSendEnable(boolean enable) {
        mPluginUtils.setSendEnabled(enable);
    }

    /**
     * Order matters here: the utils panel must exist before soft panels add their buttons to it,
     * and the show panel must exist before its edit text goes to the keyboard manager. The UT
     * plugin is taken from the first config that supplies one and reconfigured on every call.
     */
    @Override
    public void updateConfig(InputConfig inputConfig) {
        mInputConfig = inputConfig;
        initPluginShowPanel();
        initPluginUtilsPanel();
        initPluginSoftPanel();
        if (mUtPlugin == null) {
            mUtPlugin = mInputConfig.getUtPlugin();
        }
        if (mUtPlugin != null) {
            mUtPlugin.setConfig(mInputConfig);
        }
        mInputSoftManager.setEditText(mShowPanelPlugin.getEditText());

        updateData();
        updateStyle();
    }

    void updateStyle() {

        // Applies the config's style only when it is a different object from the one last applied,
        // so calling updateConfig again with the same style does nothing. A null style keeps the
        // current look.
        if (mInputConfig.getStyle() != null && mStyleManager != mInputConfig.getStyle()) {
            mStyleManager = mInputConfig.getStyle();
            mRootView.setBackgroundColor(mStyleManager.backgroundColor);
            mSoftPanelView.setBackgroundColor(mStyleManager.softBackgroundColor);

            if (mShowPanelPlugin != null) {
                mShowPanelPlugin.updateStyle();
            }
            if (mPluginUtils != null) {
                mPluginUtils.updateStyle();
            }
            if (mSoftPluginMap != null) {
                for (PluginSoftPanel panel : mSoftPluginMap.values()) {
                    panel.updateStyle();
                }
            }
        }
    }

    @Override
    public PublishContent getData(String key) {
        Map<String, Object> data = mImeCacheManager.get(key);

        // A key with no cached data yields an empty PublishContent rather than null.
        return data == null ? new PublishContent() : PublishContent.fromMap(data);
    }

    @Nullable
    @Override
    public Map<String, Object> getMap(String key) {
        return mImeCacheManager.get(key);
    }


    /**
     * 校验是否有数据
     *
     * @param cacheId 业务数据cacheId
     * @return 是否有数据
     */
    @Override
    public boolean haveData(String cacheId) {

        Map<String, Object> data = mImeCacheManager.get(cacheId);

        // Delegates to the state helper with whatever the cache returns for the key.
        return mPluginUtilsState.isValidityData(data, mInputConfig);
    }

    /**
     * Hides the emoji panel, the system keyboard (through the activity's focused view) and all
     * soft panels.
     */
    @Override
    public void hide() {
        if (mInputEmojiKeyboard != null && mSoftPlugin != null && mSoftPlugin.getSoftView() != null) {
            mInputEmojiKeyboard.hideSoftPanel();
        }

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity != null) {
                // 隐藏软键盘;
                View v = activity.getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        boolean isNeedForce = true;
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            if (panel.isShowSoftPanel()) {
                isNeedForce = false;
            }
        }

        // A forced hide is requested only when no soft panel is showing and the emoji helper sees
        // the keyboard visible. For example, keyboard visible with no panel showing gives true;
        // any panel showing, or the keyboard hidden, gives false.
        isNeedForce = mInputEmojiKeyboard.isSoftInputVisible() ? isNeedForce : false;
        mInputSoftManager.forceHideSoftInput(isNeedForce);


        mSoftPanelView.setVisibility(View.GONE);
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            panel.hideSoftPanel();
            panel.setUtilSelected(false);
        }
    }

    /**
     * Makes the cached map for key current, creating an empty one the first time. It then
     * refreshes and resumes the plugins and reports visibility. indexSoft picks a soft panel by
     * its position in mSoftPluginMap; -1 or an index past the end opens none.
     */
    @Override
    public void show(String key, int indexSoft) {
        if (key == null) {
            key = "cache_id";
        }
        if (!mImeCacheManager.contains(key)) {
            mChatEditData = new ImeMap<>();
            mImeCacheManager.put(key, mChatEditData);
        } else {
            mChatEditData = mImeCacheManager.get(key);
        }

        mCurCacheId = key;
        updateData();
        updateUtilsSendLightState();
        updateUtilsIconEnable(mInputConfig.getEditType());

        onResume();

        if (mInputConfig.getInputVisibleListener() != null) {
            mInputConfig.getInputVisibleListener().onVishbleChange(VISIBLE);
        }

        //useDefaultPanel
        PluginSoftPanel panelSoft = null;
        int index = 0;
        for (PluginSoftPanel panel : mSoftPluginMap.values()) {
            // index++ compares before incrementing, so indexSoft 0 selects the first panel and 2
            // the third.
            if (index++ == indexSoft) {
                panelSoft = panel;
                break;
            }
        }
        // A chosen panel is opened through the same callback the soft panels use, and the system
        // keyboard is hidden again 50 ms later.
        if (panelSoft != null) {
            panelSoft.setUtilSelected(true);
            mSoftPanelCallBack.showSoftView(panelSoft);
            //延迟隐藏软键盘
            mShowPanelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputSoftManager.hideSoftInput();
                }
            }, 50);
        }
    }

    /**
     * Does nothing while no map is set. Otherwise it clears the attached media views and hands the
     * map to the show, utils, soft and UT plugins. Soft panels are updated only when the utils
     * plugin exists.
     */
    private void updateData() {
        if (mChatEditData != null) {
            mMultiMediaPanel.removeAllViews();

            if (mShowPanelPlugin != null) {
                mShowPanelPlugin.updateData(mChatEditData);
            }
            if (mPluginUtils != null) {
                mPluginUtils.updateData(mChatEditData);
            }
            if (mPluginUtils != null) {
                for (PluginSoftPanel panel : mSoftPluginMap.values()) {
                    panel.updateData(mChatEditData);
                }
            }
            if (mUtPlugin != null) {
                mUtPlugin.updateData(mChatEditData);
            }
        }
    }

    @Override
    public void show(String key) {
        // Shows without opening a soft panel, since -1 matches no index.
        show(key, -1);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOnConfigurationChangedListener != null) {
            mOnConfigurationChangedListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public InputLayout setOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedListener) {
        mOnConfigurationChangedListener = onConfigurationChangedListener;
        return this;
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Builds the fixed view tree: the inflated root pinned to the bottom at wrap-content
        // height, and a hidden PopView overlay with a fixed id. mInputSoftManager is created first
        // because the emoji helper's callbacks use it.
        mInputSoftManager = new SoftInputManager();
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.input_layout, null);
        LayoutParams layouyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layouyParams.gravity = Gravity.BOTTOM;
        addView(mRootView, layouyParams);

        mShowPanelLayout = (FrameLayout) mRootView.findViewById(R.id.show_panel_layout);
        mShowPanelView = (LinearLayout) mRootView.findViewById(R.id.show_panel);

        mMultiMediaPanel = (LinearLayout) mRootView.findViewById(R.id.multi_media_panel);
        mutilsPanelView = (LinearLayout) mRootView.findViewById(R.id.utils_panel);
        mSoftPanelView = (RelativeLayout) mRootView.findViewById(R.id.soft_panel);
        PopView popView = new PopView(getContext());
        addView(popView);
        popView.setId(R.id.layout_popview);
        popView.setVisibility(GONE);

        // Touches that reach this layout itself are consumed, so they do not fall through to views
        // behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSoftPanelView.setVisibility(View.GONE);

        // The emoji keyboard helper is anchored to the soft panel and routes its keyboard requests
        // through mInputSoftManager.
        mInputEmojiKeyboard = InputEmojiKeyboard.create(getContext())
                .setAnchorView(mSoftPanelView).setSoftInputCallBack(new InputEmojiKeyboard.SoftInputCallBack() {
                    @Override
                    public void showSoftInput() {
                        mInputSoftManager.showSoftInput();
                    }

                    @Override
                    public void hideSoftInput() {
                        mInputSoftManager.hideSoftInput();
                    }
                }).adjustResize();
    }

}
