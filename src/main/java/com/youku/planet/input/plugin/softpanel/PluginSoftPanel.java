/*
 * Contract for a plugin that owns a toolbar icon, an optional panel and an optional multimedia
 * view. It also declares the two host callbacks through which the plugin switches panels and
 * passes content to the editor.
 */
package com.youku.planet.input.plugin.softpanel;

import android.view.View;

import com.youku.planet.input.plugin.Plugin;
import com.youku.planet.input.plugin.softpanel.service.ApiService;

public interface PluginSoftPanel<T> extends Plugin {

    /**
     * Returned by getPluginType: AbstractPluginSoft returns 1 by default, and PluginAudio returns
     * 2.
     */
    public interface PluginType {
        int PLUGIN_CHAR_SEQUENCE = 1;
        int PLUGIN_MULTI_MEDIA = 2;
    }

    /**
     * Implemented by the host; AbstractPluginSoft.onClick calls showSoftView or showSoftInput to
     * switch between a panel and the keyboard.
     */
    public interface SoftPanelCallBack {
        void showSoftView(PluginSoftPanel pluginSoftPanel);
        void showSoftInput();
        void hideSoftInput();
    }

    /**
     * Implemented by the host to receive or drop content; PluginAudio passes its audio item view
     * to notifyMultiData and to deleteMultiData.
     */
    public interface DataUpdateCallBack {
        void notifyEditData(CharSequence charSequence);
        void notifyMultiData(View view);
        void deleteEditData(CharSequence charSequence);
        void deleteMultiData(View view);
    }

    /**
     * 获得API方法
     */
    public ApiService getApiService();

    public View getSoftView();

    public View getMultiMediaView();

    public View getUtilView();

    public int getPluginType();

    /**
     * The key of this plugin's entry in the chat-edit data map that updateData reads.
     */
    public String getFeatureType();

    public boolean isTopSoftView();

    PluginSoftPanel setSoftPanelCallBack(SoftPanelCallBack softPanelCallBack);

    PluginSoftPanel setDataUpdateCallBack(DataUpdateCallBack dataUpdateCallBack);

    public boolean isShowSoftPanel();

    public void setUtilEnable(final boolean enable);

    public void setUtilSelected(final boolean selected);

    public void showSoftPanel();

    public void hideSoftPanel();

}
