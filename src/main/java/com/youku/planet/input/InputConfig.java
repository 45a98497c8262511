/*
 * Holds the settings for an input panel and assembles the panel from them. A Builder, which can
 * only be obtained through withDilog or withView, fills a private InputConfig with the show type,
 * a weak reference to the activity, listeners, plugins, content and title features with their
 * parameters, and limits. build() then supplies defaults for the theme, show panel, utility panel,
 * utility state and UT plugin. It creates soft panels for the content feature ids and hands the
 * config to a dialog or layout view. Lists and maps are returned directly, so callers share state
 * with the config.
 */
package com.youku.planet.input;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;

import com.youku.planet.input.plugin.IRunTimePermissionPlugin;
import com.youku.planet.input.plugin.InputLayout;
import com.youku.planet.input.plugin.PluginSoftPanelRegistry;
import com.youku.planet.input.plugin.UtPlugin;
import com.youku.planet.input.plugin.showpanel.IShowPanelPlugin;
import com.youku.planet.input.plugin.showpanel.ShowPanel;
import com.youku.planet.input.plugin.softpanel.AbstractPluginSoft;
import com.youku.planet.input.plugin.softpanel.PluginFactory;
import com.youku.planet.input.plugin.softpanel.PluginSoftPanel;
import com.youku.planet.input.plugin.utilspanel.PluginUtils;
import com.youku.planet.input.plugin.utilspanel.PluginUtilsState;
import com.youku.planet.input.plugin.utilspanel.PluginUtilsStateImpl;
import com.youku.planet.input.plugin.utilspanel.UtilsPanel;
import com.youku.planet.input.style.ColorTheme;
import com.youku.planet.input.style.StyleConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 输入面板相关配置.
 */
public class InputConfig implements Cloneable {

    /**
     * Show-type values set by withView and withDilog; build compares mShowType against them to
     * choose which view to create.
     */
    public static final int SHOW_TYPE_VIEW = 2;
    public static final int SHOW_TYPE_DILOG = 1;

    /*自定义LISETINER*/
    private InputVisibleChangeListener mInputVisibleListener;
    private InputDataChangeListener mDataChangeListener;
    /**
     * Held weakly so the config does not keep the activity alive; getActivity returns null once
     * the activity is collected.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Set directly, or as an adapter around an older SendCallBack (see setSendCallBack).
     */
    private SendCallBack2 mSendCallBack2;

    /**
     * Set by setStyle, or in build to a default ColorTheme on the activity's base context when
     * still null.
     */
    private ColorTheme mStyle;
    /*UT统计代理*/
    private UtPlugin mUtPlugin;
    /*工具栏配置*/
    private PluginUtils mPluginUtils;
    /*工具栏状态*/
    private PluginUtilsState mPluginUtilsState;

    private IShowPanelPlugin mIShowPanelPlugin;
    /*是否支持拍照*/
    private boolean mCamera;
    /**
     * 显示类型
     */
    private int mShowType = -1;
    /*输入数据*/
    private String mContentValue;
    @ColorInt
    private int mContentColor;
    private int mFontSizePx;

    @ColorInt
    private int mContentHintColor;
    @ColorInt
    private int mTitleHintColor;

    private String mTitleHintText;
    private String mContentHintText;

    private int mEditType;

    private int mType = 0;
    //内容编辑界面特性设置
    private boolean mContentVisible = true;

    /**
     * Ordered list of soft-panel ids for the content editor with no duplicates;
     * updateContentFeature creates a panel for each id that is not yet in mSoftPlugin.
     */
    private List<String> mContentFeature = new ArrayList<>();
    //内容检查
    private boolean mContentCheck = false;
    /**
     * Defaults used unless the builder overrides them: the message for empty content and a 300
     * content limit.
     */
    private String mContentCheckFail = "发布内容不能为空";
    private int mContentMax = 300;
    //图片最大值
    private int mImageMax = 12;
    //标题编辑界面特性设置
    private boolean mTitleVisible = false;

    /**
     * Title counterpart of mContentFeature, also kept free of duplicates by the builder; clone
     * copies it into a new list.
     */
    private List<String> mTitleFeature = new ArrayList<>();

    private boolean mTitleCheck = false;
    private String mTitleCheckFail = "标题必填";
    private int mTitleMax = 100;
    /*feature参数*/
    private Map<String, Map<String, String>> mFeatureParams = new HashMap<>();
    /*标题特征参数*/
    private Map<String, Map<String, String>> mTitleParams = new HashMap<>();
    /*自定义挂件加载*/
    private LinkedHashMap<String, PluginSoftPanel> mSoftPlugin = new LinkedHashMap<>(10);
    /*监听权限交互*/
    public IRunTimePermissionPlugin mIRunTimePermission;
    /*外部UT参数*/
    private Map<String, String> mUtParams;
    /**
     * UT page defaults, replaced by setUtPageAB and setUtPageName.
     */
    private String mUtPageAB = "input.default";
    private String mUtPageName = "input_page";

    /**
     * Private, so instances come only from Builder or clone.
     */
    private InputConfig() {

    }

    public ColorTheme getStyle() {
        return mStyle;
    }

    public Map<String, Map<String, String>> getTitleParams() {
        return mTitleParams;
    }

    public void setContentHintText(String contentHintText) {
        mContentHintText = contentHintText;
    }

    public int getType() {
        return mType;
    }

    public int getEditType() {
        return mEditType;
    }

    public InputConfig setEditType(int editType) {
        mEditType = editType;
        return this;
    }

    public boolean isCamera() {
        return mCamera;
    }

    public InputDataChangeListener getDataChangeListener() {
        return mDataChangeListener;
    }

    public Map<String, String> getUtParams() {
        return mUtParams;
    }

    public IShowPanelPlugin getIShowPanelPlugin() {
        return mIShowPanelPlugin;
    }

    /**
     * Returns the live map in insertion order, so changes made by callers act on this config.
     */
    public LinkedHashMap<String, PluginSoftPanel> getSoftPlugins() {
        return mSoftPlugin;
    }

    /**
     * Clears content and title features and their parameter maps, then hides the utility and soft
     * views of each created panel while keeping it in mSoftPlugin. When no panel has been created
     * yet, nothing is cleared, so features added before build survive.
     */
    public void resetContentFeature() {
        if (mSoftPlugin != null && !mSoftPlugin.isEmpty()) {
            mContentFeature.clear();
            mFeatureParams.clear();

            mTitleFeature.clear();
            mTitleParams.clear();


            Set<Map.Entry<String, PluginSoftPanel>> entrys = mSoftPlugin.entrySet();


            for (Map.Entry<String, PluginSoftPanel> entry : entrys) {
                PluginSoftPanel pluginBasePanel = entry.getValue();
                // Either view may be absent, so each one is checked before it is hidden.
                if (pluginBasePanel.getUtilView() != null) {
                    pluginBasePanel.getUtilView().setVisibility(View.GONE);
                }

                if (pluginBasePanel.getSoftView() != null) {
                    pluginBasePanel.getSoftView().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Walks mContentFeature in order. An id with no panel gets one from PluginSoftPanelRegistry,
     * appended to mSoftPlugin. An id that already has a panel only has its utility view made
     * visible again after resetContentFeature hid it; its soft view stays hidden. If the registry
     * returns null, the id stays in the feature list with no panel.
     */
    public void updateContentFeature(Context context) {


        for (int i = 0; i < mContentFeature.size(); i++) {
            String id = mContentFeature.get(i);
            if (!mSoftPlugin.containsKey(id)) {
                AbstractPluginSoft softPanelPlugin = PluginSoftPanelRegistry.create(id, context);
                if (softPanelPlugin != null) {
                    mSoftPlugin.put(id, softPanelPlugin);
                }

            } else {
                PluginSoftPanel abstractPluginSoft = mSoftPlugin.get(id);
                if (abstractPluginSoft.getUtilView() != null) {
                    abstractPluginSoft.getUtilView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public PluginUtils getPluginUtils() {
        return mPluginUtils;
    }

    public PluginUtilsState getPluginUtilsState() {
        return mPluginUtilsState;
    }

    public IRunTimePermissionPlugin getIRunTimePermission() {
        return mIRunTimePermission;
    }

    public UtPlugin getUtPlugin() {
        return mUtPlugin;
    }

    /**
     * Returns null when no activity was set or the reference has been cleared.
     */
    public Activity getActivity() {
        if (mActivity == null || mActivity.get() == null) {
            return null;
        }
        return mActivity.get();
    }

    /**
     * Builds a fresh config that carries only the content and title settings, show type, activity
     * and visibility listener. Feature lists are copied into new lists so the two configs can
     * change them independently. Every other field, including plugins, callbacks, style, parameter
     * maps and the image limit, starts from its default.
     */
    @Override
    public InputConfig clone() {
        InputConfig inputConfig = new InputConfig();
        inputConfig.mContentVisible = mContentVisible;
        inputConfig.mContentCheck = mContentCheck;
        inputConfig.mContentCheckFail = mContentCheckFail;
        inputConfig.mContentFeature = new ArrayList<>(mContentFeature);
        inputConfig.mContentMax = mContentMax;
        inputConfig.mTitleCheck = mTitleCheck;
        inputConfig.mTitleCheckFail = mTitleCheckFail;
        inputConfig.mTitleFeature = new ArrayList<>(mTitleFeature);
        inputConfig.mTitleMax = mTitleMax;
        inputConfig.mTitleVisible = mTitleVisible;
        inputConfig.mShowType = mShowType;
        // A new weak reference to the same activity, or to null if it is already gone.
        inputConfig.mActivity = new WeakReference<>(getActivity());
        inputConfig.mInputVisibleListener = mInputVisibleListener;
        return inputConfig;
    }

    public String getContentValue() {
        return mContentValue;
    }

    public int getContentColor() {
        return mContentColor;
    }

    public int getFontSizePx() {
        return mFontSizePx;
    }

    public String getContentHintText() {
        return mContentHintText;
    }

    public int getContentHintColor() {
        return mContentHintColor;
    }

    public int getTitleHintColor() {
        return mTitleHintColor;
    }

    public String getTitleHintText() {
        return mTitleHintText;
    }

    public int getShowType() {
        return mShowType;
    }

    public boolean isContentVisible() {
        return mContentVisible;
    }

    public List<String> getContentFeature() {
        return mContentFeature;
    }

    public boolean isContentCheck() {
        return mContentCheck;
    }

    public String getContentCheckFail() {
        return mContentCheckFail;
    }

    public int getContentMax() {
        return mContentMax;
    }

    public boolean isTitleVisible() {
        return mTitleVisible;
    }

    public List<String> getTitleFeature() {
        return mTitleFeature;
    }

    public boolean isTitleCheck() {
        return mTitleCheck;
    }

    public String getTitleCheckFail() {
        return mTitleCheckFail;
    }

    public int getTitleMax() {
        return mTitleMax;
    }

    public InputVisibleChangeListener getInputVisibleListener() {
        return mInputVisibleListener;
    }

    public SendCallBack2 getSendCallBack2() {
        return mSendCallBack2;
    }

    public String getUtPageName() {
        return mUtPageName;
    }

    public String getUtPageAB() {
        return mUtPageAB;
    }

    public Map<String, Map<String, String>> getFeatureParams() {
        return mFeatureParams;
    }

    public int getImageMax() {
        return mImageMax;
    }

    /**
     * builder
     */
    public static class Builder implements Cloneable {

        /**
         * The config under construction; every setter writes into it, and build passes this same
         * instance to the view.
         */
        private InputConfig mInputConfig = new InputConfig();

        public Builder setContentValue(String contentValue) {
            mInputConfig.mContentValue = contentValue;
            return this;
        }

        public Builder setContentHintColor(int contentHintColor) {
            mInputConfig.mContentHintColor = contentHintColor;
            return this;
        }

        public Builder setContentColor(int contentColor) {
            mInputConfig.mContentColor = contentColor;
            return this;
        }

        public Builder setDataChangeListener(InputDataChangeListener dataChangeListener) {
            mInputConfig.mDataChangeListener = dataChangeListener;
            return this;
        }

        /**
         * Private, so a builder exists only through withDilog or withView, which set the show type
         * and activity first.
         */
        private Builder() {


        }

        /**
         * Starts a builder for dialog display; the activity is kept only through a weak reference.
         */
        public static Builder withDilog(Activity activity) {
            Builder builder = new Builder();
            builder.mInputConfig.mShowType = SHOW_TYPE_DILOG;
            builder.mInputConfig.mActivity = new WeakReference<>(activity);
            return builder;
        }

        public static Builder withView(Activity activity) {
            Builder builder = new Builder();
            builder.mInputConfig.mShowType = SHOW_TYPE_VIEW;
            builder.mInputConfig.mActivity = new WeakReference<>(activity);
            return builder;
        }

        public Builder setUtPlugin(UtPlugin utPlugin) {
            mInputConfig.mUtPlugin = utPlugin;
            return this;
        }

        /**
         * A null style is ignored. Otherwise a ColorTheme is created on the builder's activity and
         * then takes the values from styleConfig.
         */
        public Builder setStyle(StyleConfig styleConfig) {
            if (styleConfig != null) {
                ColorTheme colorTheme = new ColorTheme(mInputConfig.getActivity());
                colorTheme.applyStyle(styleConfig);
                mInputConfig.mStyle = colorTheme;
            }
            return this;
        }

        /**
         * Gives each plugin the caller did not supply its default, creates panels for the content
         * feature ids, then creates the view that matches the show type and passes it the config.
         */
        public IInputView build() {
            // The activity's base context is used for the default theme, the panel registry and
            // the layout view, so the activity must still be reachable at this point.
            Context context = mInputConfig.getActivity().getBaseContext();

            if (mInputConfig.mStyle == null) {
                mInputConfig.mStyle = new ColorTheme(context);
            }

            if (mInputConfig.mIShowPanelPlugin == null) {
                mInputConfig.mIShowPanelPlugin = new ShowPanel(mInputConfig.getActivity());
            }

            if (mInputConfig.mPluginUtils == null) {
                mInputConfig.mPluginUtils = new UtilsPanel(mInputConfig.getActivity());
            }

            if (mInputConfig.mPluginUtilsState == null) {
                mInputConfig.mPluginUtilsState = new PluginUtilsStateImpl();
            }


            // When no UT plugin was given, one is created by PluginFactory under the ut id.
            if (mInputConfig.mUtPlugin == null) {
                mInputConfig.mUtPlugin = (UtPlugin) PluginFactory
                        .createPlugin(PluginId.PLUIN_UT, mInputConfig.getActivity());
            }

            /**
             *  更新一遍Content挂件
             */
            mInputConfig.updateContentFeature(context);

            IInputView inputView = null;


            // Dialog mode receives the config both in its constructor and through updateConfig;
            // view mode builds an InputLayout from the context and gets the config only through
            // updateConfig.
            if (mInputConfig.mShowType == InputConfig.SHOW_TYPE_DILOG) {
                inputView = new InputDialogView(mInputConfig);
            } else if (mInputConfig.mShowType == InputConfig.SHOW_TYPE_VIEW) {
                inputView = new InputLayout(context);
            }

            inputView.updateConfig(mInputConfig);
            return inputView;
        }

        public Builder setContentHintText(String contentHintText) {
            mInputConfig.mContentHintText = contentHintText;
            return this;
        }

        public Builder setCamera(boolean camera) {
            mInputConfig.mCamera = camera;
            return this;
        }

        public Builder setShowPanel(IShowPanelPlugin IShowPanelPlugin) {
            mInputConfig.mIShowPanelPlugin = IShowPanelPlugin;
            return this;
        }

        public Builder setUtilsPanel(PluginUtils pluginUtils) {
            mInputConfig.mPluginUtils = pluginUtils;
            return this;
        }

        public Builder setPluginUtilsState(PluginUtilsState pluginUtilsState) {
            mInputConfig.mPluginUtilsState = pluginUtilsState;
            return this;
        }

        /**
         * Registers a panel under a key directly; updateContentFeature then treats that key as
         * already created and does not ask the registry for it.
         */
        @Deprecated
        public Builder setSoftPlugin(String key, AbstractPluginSoft pluginSoft) {
            mInputConfig.mSoftPlugin.put(key, pluginSoft);
            return this;
        }

        public Builder setPermissionPlugin(IRunTimePermissionPlugin permissionPlugin) {
            mInputConfig.mIRunTimePermission = permissionPlugin;
            return this;
        }

        public Builder setImageMax(int max) {
            mInputConfig.mImageMax = max;
            return this;
        }

        /**
         * Maps each bit set in pluginId to its string id and stores the same parameter map under
         * each. Example: FEATURE_IMAGE | FEATURE_TOPIC = 4 | 32 = 36; both (36 | 4) and (36 | 32)
         * equal 36, so "img" and "topic" both get the map.
         */
        @Deprecated
        public Builder setFreatureParams(int pluginId, Map<String, String> stringStringMap) {

            // OR-ing in a flag leaves the value unchanged only when that bit is already set.
            if ((pluginId | PluginId.FEATURE_IMAGE) == pluginId) {
                setFreatureParams(PluginId.PLUGIN_IMG, stringStringMap);
            }

            if ((pluginId | PluginId.FEATURE_VIDEO) == pluginId) {
                setFreatureParams(PluginId.PLUGIN_VIDEO, stringStringMap);
            }

            if ((pluginId | PluginId.FEATURE_AUDIO) == pluginId) {
                setFreatureParams(PluginId.PLUGIN_AUDIO, stringStringMap);
            }

            if ((pluginId | PluginId.FEATURE_TOPIC) == pluginId) {
                setFreatureParams(PluginId.PLUGIN_TOPIC, stringStringMap);
            }

            if ((pluginId | PluginId.FEATURE_EMOJI) == pluginId) {
                setFreatureParams(PluginId.PLUGIN_TEXT_EMOJI, stringStringMap);
            }
            return this;
        }

        /**
         * Replaces any earlier parameter map stored for the same id.
         */
        public Builder setFreatureParams(String pluginId, Map<String, String> stringStringMap) {
            mInputConfig.mFeatureParams.put(pluginId, stringStringMap);
            return this;
        }

        public Builder setUtParams(Map<String, String> map) {
            mInputConfig.mUtParams = map;
            return this;

        }

        public Builder setUtPageAB(String pageAB) {
            mInputConfig.mUtPageAB = pageAB;
            return this;
        }

        public Builder setUtPageName(String pageName) {
            mInputConfig.mUtPageName = pageName;
            return this;
        }

        public InputConfig getConfig() {
            return mInputConfig;
        }

        public Builder setInputVisibleChangeListener(InputVisibleChangeListener
                                                             inputVisibleChangeListener) {
            mInputConfig.mInputVisibleListener = inputVisibleChangeListener;
            return this;
        }


        /**
         * hold old callback.
         */
        @Deprecated
        public Builder setSendCallBack(final SendCallBack callBack) {
            // The adapter turns each map into a new PublishContent with fromMap before calling the
            // old callback.
            mInputConfig.mSendCallBack2 = new SendCallBack2() {
                @Override
                public void send(Map<String, Object> map) {
                    callBack.send(PublishContent.fromMap(map));
                }
            };
            return this;
        }

        public Builder setSendCallBack(SendCallBack2 sendCallBack2) {
            mInputConfig.mSendCallBack2 = sendCallBack2;
            return this;
        }

        public Builder setContentVisible(boolean contentVisible) {
            this.mInputConfig.mContentVisible = contentVisible;
            return this;
        }

        /**
         * Adds string ids for each set bit in the order emoji, image, topic, audio, video, and
         * that becomes their order in the feature list. Example: 6 = FEATURE_EMOJI | FEATURE_IMAGE
         * adds "text-emoji" and then "img".
         */
        @Deprecated
        public Builder setContentFeature(int feature) {

            if ((feature | PluginId.FEATURE_EMOJI) == feature) {
                setContentFeature(PluginId.PLUGIN_TEXT_EMOJI);
            }
            if ((feature | PluginId.FEATURE_IMAGE) == feature) {
                setContentFeature(PluginId.PLUGIN_IMG);
            }

            if ((feature | PluginId.FEATURE_TOPIC) == feature) {
                setContentFeature(PluginId.PLUGIN_TOPIC);
            }

            if ((feature | PluginId.FEATURE_AUDIO) == feature) {
                setContentFeature(PluginId.PLUGIN_AUDIO);
            }

            if ((feature | PluginId.FEATURE_VIDEO) == feature) {
                setContentFeature(PluginId.PLUGIN_VIDEO);
            }


            return this;
        }

        /**
         * Delegates to InputConfig.resetContentFeature, so it has no effect before any panel
         * exists.
         */
        public Builder resetContentFeature() {
            mInputConfig.resetContentFeature();
            return this;
        }

        /**
         * Appends an id only once; a repeated id keeps its first position.
         */
        public Builder setContentFeature(String softId) {

            if (!mInputConfig.mContentFeature.contains(softId)) {
                mInputConfig.mContentFeature.add(softId);
            }

            return this;
        }


        /**
         * Adds the id and stores its parameters in the content feature params map.
         */
        public Builder setContentFeature(String softId, Map<String, String> stringStringMap) {
            setContentFeature(softId);
            setFreatureParams(softId, stringStringMap);
            return this;
        }


        public Builder setType(int type) {
            mInputConfig.mType = type;
            return this;
        }

        public Builder setContentCheck(boolean contentCheck) {
            mInputConfig.mContentCheck = contentCheck;
            return this;
        }

        public Builder setContentCheckFail(String contentCheckFail) {
            mInputConfig.mContentCheckFail = contentCheckFail;
            return this;
        }

        public Builder setContentMax(int contentMax) {
            mInputConfig.mContentMax = contentMax;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            mInputConfig.mTitleVisible = titleVisible;
            return this;
        }

        /**
         * Same bit test as setContentFeature(int), but ids are added in the order image, video,
         * audio, topic, emoji.
         */
        @Deprecated
        public Builder setTitleFeature(int feature) {
            if ((feature | PluginId.FEATURE_IMAGE) == feature) {
                setTitleFeature(PluginId.PLUGIN_IMG);
            }

            if ((feature | PluginId.FEATURE_VIDEO) == feature) {
                setTitleFeature(PluginId.PLUGIN_VIDEO);
            }

            if ((feature | PluginId.FEATURE_AUDIO) == feature) {
                setTitleFeature(PluginId.PLUGIN_AUDIO);
            }

            if ((feature | PluginId.FEATURE_TOPIC) == feature) {
                setTitleFeature(PluginId.PLUGIN_TOPIC);
            }

            if ((feature | PluginId.FEATURE_EMOJI) == feature) {
                setTitleFeature(PluginId.PLUGIN_TEXT_EMOJI);
            }
            return this;
        }

        /**
         * Duplicate ids are ignored.
         */
        public Builder setTitleFeature(String softId) {

            if (!mInputConfig.mTitleFeature.contains(softId)) {
                mInputConfig.mTitleFeature.add(softId);
            }

            return this;
        }

        /**
         * Title parameters go into mTitleParams, separate from the content feature parameters.
         */
        public Builder setTitleFeature(String softId, Map<String, String> stringMap) {
            setTitleFeature(softId);
            setTitleParams(softId, stringMap);
            return this;
        }


        /**
         * Replaces any earlier map stored under the key.
         */
        public Builder setTitleParams(String key, Map<String, String> params) {
            mInputConfig.mTitleParams.put(key, params);
            return this;
        }

        public Builder setTitleCheck(boolean titleCheck) {
            mInputConfig.mTitleCheck = titleCheck;
            return this;
        }

        public Builder setTitleHintText(String titleHintText) {
            mInputConfig.mTitleHintText = titleHintText;
            return this;
        }

        public Builder setTitleCheckFail(String titleCheckFail) {
            mInputConfig.mTitleCheckFail = titleCheckFail;
            return this;
        }

        public Builder setTitleMax(int titleMax) {
            mInputConfig.mTitleMax = titleMax;
            return this;
        }


    }
}
