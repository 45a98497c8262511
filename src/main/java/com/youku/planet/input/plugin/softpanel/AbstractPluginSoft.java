/*
 * Base for input-panel plugins that pair a toolbar badge icon with an optional panel. Clicking the
 * icon toggles between the plugin's panel and the soft keyboard through SoftPanelCallBack.
 * updateData takes this plugin's entry from the shared chat-edit map and hands it to
 * notifyObservers. The constructor creates the icon eagerly, and setConfig re-applies the theme
 * color to it; subclasses supply getSoftView and getFeatureType and override the no-op lifecycle
 * hooks.
 */
package com.youku.planet.input.plugin.softpanel;

import android.content.Context;
import android.view.View;

import com.youku.planet.input.InputConfig;
import com.youku.planet.input.style.ColorTheme;
import com.youku.planet.input.plugin.softpanel.service.ApiService;
import com.youku.planet.input.widget.BadgeIconView;

import java.util.Map;

public abstract class AbstractPluginSoft<T> implements View.OnClickListener,
    DataNotifyObservers<T>, PluginSoftPanel<T> {
    Context mContext;
    SoftPanelCallBack mSoftPanelCallBack;
    DataUpdateCallBack mDataUpdateCallBack;
    Map<String, Object> mChatEditData;
    InputConfig mInputConfig;
    /**
     * Only showSoftPanel and hideSoftPanel change this flag; onClick reads it to decide which way
     * to toggle.
     */
    private boolean isShowSoftPanel = false;
    private BadgeIconView mBadgeIconView;
    /**
     * The last style applied, compared by reference so that updateStyle does not reapply the same
     * theme.
     */
    private ColorTheme mStyleManager;

    public AbstractPluginSoft(Context context) {
        this.mContext = context;
        // getUtilView can be overridden, so a subclass override runs here, before that subclass's
        // own field initializers. This call also makes sure the badge exists before updateStyle
        // uses it.
        View rightView = getUtilView();
        if(rightView != null) {
            rightView.setOnClickListener(this);
        }
    }

    public void onCreate() {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestory() {}

    public ApiService<T> getApiService() {
        return null;
    }

    @Override
    public void notifyObservers(final T t) {
    };

    public boolean isShowSoftPanel() {
        return isShowSoftPanel;
    }

    public Map<String, Object> getChatEditData() {
        return mChatEditData;
    }

    @Override
    public View getMultiMediaView() {
        return null;
    }

    @Override
    public int getPluginType() {
        return PluginType.PLUGIN_CHAR_SEQUENCE;
    }

    @Override
    public void reset() {}

    @Override
    public void updateData(final Map<String, Object> datas) {
        // The map is kept even when it has nothing for this plugin, because subclasses read and
        // write it later through getChatEditData.
        this.mChatEditData = datas;
        try {
            // Looks up the value under this plugin's feature key; for example, PluginAudio's key
            // "audio" maps to an AudioVo, which is forwarded to notifyObservers. A null map, or a
            // value whose type a subclass's notifyObservers rejects, throws, and the empty catch
            // swallows it.
            Object data = datas.get(getFeatureType());
            if (data != null) {
                notifyObservers((T) data);
            }
        } catch (Exception e) {}
    }

    @Override
    public BadgeIconView getUtilView() {
        // Created once and then reused, with the red-dot badge turned off.
        if (mBadgeIconView == null) {
            mBadgeIconView = new BadgeIconView(mContext);
            mBadgeIconView.setRedPoint(false);
        }
        return mBadgeIconView;
    }

    @Override
    public void updateStyle() {
        // Returns when there is no config or style, or when the style is the same object applied
        // last time.
        if(getConfig() == null || getConfig().getStyle() == null || getConfig().getStyle() == mStyleManager) {
            return;
        }
        mStyleManager = getConfig().getStyle();
        mBadgeIconView.setImageColorFilter(mStyleManager.itemNormalColor);
    }

    @Override
    public boolean isTopSoftView() {
        return false;
    }

    @Override
    public void setConfig(final InputConfig inputConfig) {
        this.mInputConfig = inputConfig;
        // Applying the theme here makes the icon color follow each new config.
        updateStyle();
    }

    public InputConfig getConfig() {
        return mInputConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public SoftPanelCallBack getSoftPanelCallBack() {
        return mSoftPanelCallBack;
    }

    @Override
    public AbstractPluginSoft setSoftPanelCallBack(final SoftPanelCallBack softPanelCallBack) {
        this.mSoftPanelCallBack = softPanelCallBack;
        return this;
    }

    public DataUpdateCallBack getDataUpdateCallBack() {
        return mDataUpdateCallBack;
    }

    @Override
    public PluginSoftPanel setDataUpdateCallBack(final DataUpdateCallBack dataUpdateCallBack) {
        this.mDataUpdateCallBack = dataUpdateCallBack;
        return this;
    }

    public void setUtilEnable(final boolean enable) {
        if(getUtilView() != null) {
            getUtilView().setEnableWrap(enable);
        }
    }

    public void setUtilSelected(final boolean selected) {
        if(getUtilView() != null) {
            getUtilView().setSelected(selected);
        }
    }

    public void showSoftPanel() {
        // The flag is set only when a panel view exists, so a plugin without one never reports
        // itself as shown.
        if (getSoftView() != null) {
            isShowSoftPanel = true;
            getSoftView().setVisibility(View.VISIBLE);
        }
    }

    public void hideSoftPanel() {
        // Cleared whether or not a panel view exists, unlike in showSoftPanel.
        isShowSoftPanel = false;
        if (getSoftView() != null) {
            getSoftView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Without a host callback the click does nothing.
        if (getSoftPanelCallBack() == null) {
            return;
        }
        // If this panel is already showing, the icon is deselected and the host is asked for the
        // keyboard. Otherwise the host is asked to show this panel and the icon is selected. The
        // flag itself changes only through showSoftPanel and hideSoftPanel.
        if (isShowSoftPanel()) {
            setUtilSelected(false);
            getSoftPanelCallBack().showSoftInput();
        } else {
            getSoftPanelCallBack().showSoftView(this);
            setUtilSelected(true);
        }
    }

}
