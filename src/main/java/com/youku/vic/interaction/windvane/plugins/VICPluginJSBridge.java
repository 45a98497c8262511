/*
 * Bridges web pages to the VIC plugin container through five JS actions. They open a data URL,
 * unload a plugin, move to the next plugin, and fetch a stage's plugin resources or the whole
 * stage as JSON. execute parses params with JsonUtils for the three actions that send no reply.
 * For the two query actions it passes the raw params string through as the stage id. Work goes to
 * the SDK's data manager, container helper, plugin manager and event bus. Each handler catches
 * exceptions, and a non-null callback on a query action always receives a success reply, at worst
 * an empty object.
 */
package com.youku.vic.interaction.windvane.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.modules.util.JsonUtils;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;
import com.youku.vic.network.vo.VICStageEnterVO;

import java.util.HashMap;

/**
 * Description: JSBridge interface class
 */

public class VICPluginJSBridge extends WVApiPlugin {

    /**
     * web -> native
     **/
    public static final String ACTION_LOAD = "load";
    public static final String ACTION_UNLOAD = "unload";
    public static final String ACTION_GET_PLUGIN_INFO = "pluginInfo";
    public static final String ACTION_LOAD_NEXT_PLUGIN = "loadNextPlugin";
    /**
     * Each value is the exact action string a page passes; execute compares with equals, so case
     * must match.
     */
    public static final String ACTION_GET_STAGE_INFO = "stageInfo";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        boolean isValidAction = true;
        // The load, unload and loadNextPlugin branches never use the callback, so the page learns
        // nothing beyond execute returning true.
        if (ACTION_LOAD.equals(action)) {
            // Malformed params give an empty object from JsonUtils, so url is then null and that
            // null goes on to openUrl.
            JSONObject jsonObject = JsonUtils.parseJson(params);
            String url = jsonObject.getString("url");
            load(url);
        } else if (ACTION_UNLOAD.equals(action)) {
            JSONObject jsonObject = JsonUtils.parseJson(params);
            String pluginId = jsonObject.getString("pluginId");
            unloadPlugin(pluginId);
        } else if (ACTION_GET_PLUGIN_INFO.equals(action)) {
            // Unlike the other actions, params is not parsed here: the whole string is used as the
            // stage id.
            getPluginInfo(params, callBackContext);
        } else if (ACTION_LOAD_NEXT_PLUGIN.equals(action)) {
            JSONObject jsonObject = JsonUtils.parseJson(params);
            String currentPluginId = jsonObject.getString("currentPluginId");
            loadNextPlugin(currentPluginId);
        } else if (ACTION_GET_STAGE_INFO.equals(action)) {
            getStageInfo(params, callBackContext);
        } else {
            isValidAction = false;
        }
        return isValidAction;
    }

    /**
     * Load data from the given url
     *
     * @param jsonUrl The address of the data
     */
    private void load(String jsonUrl) {
        try {
            // A failure in openUrl is printed and swallowed, so the page cannot tell that the load
            // did not happen.
            VICSdk.getDataManager().openUrl(jsonUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plugin transition, departing from the current plugin
     * Will show the next pluginId plugin
     */
    private void loadNextPlugin(String pluginId) {
        try {
            // The stage of the current plugin supplies the next plugin's id. If no stage matches,
            // nothing is posted.
            VICInteractionScriptStageVO vo = VICSdk.getContainerHelper().getStageById(pluginId);
            if (vo != null) {
                String targetPluginId = vo.getNextPluginId();
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--VICWeexPluginModule--loadPluginById--" + targetPluginId);

                // The next plugin is not loaded directly. An inner LoadPlugin event goes out on
                // the SDK bus, with the target id under the pluginId key.
                VICEvent event = new VICEvent("VIC.Event.Inner.LoadPlugin");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("pluginId", targetPluginId);
                event.params = params;
                VICSdk.postEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uninstall plugin method
     * A plugin that enters by time is hidden instead of unloaded
     */
    private void unloadPlugin(String pluginId) {
        try {
            VICPlugin plugin = VICSdk.getPluginManager().getPluginById(pluginId);
            // If no plugin has this id, the resulting NullPointerException is caught below and
            // nothing is hidden or unloaded.
            VICStageEnterVO enterVO = plugin.scriptStageVO.getEnter();
            if (enterVO != null) {
                // A plugin that enters by time is only hidden, and setInterruptSeekShow(true) is
                // set on it, so it stays loaded. Any other enter mode unloads the plugin through
                // the plugin manager.
                if ("time".equals(enterVO.getMode())) {
                    plugin.hide();
                    plugin.setInterruptSeekShow(true);
                } else {
                    VICSdk.getPluginManager().unloadPlugin(plugin);
                }
            } else {
                // When the stage has no enter info, the plugin is unloaded, the same as for a
                // non-time mode.
                VICSdk.getPluginManager().unloadPlugin(plugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js get plugin information
     *
     * @param pluginId The ID of the plugin
     * @param callback The callback for obtaining the plugin information
     */
    private void getPluginInfo(String pluginId, WVCallBackContext callback) {
        try {
            VICInteractionScriptStageVO vo = VICSdk.getContainerHelper().getStageById(pluginId);
            // The reply holds only the stage's render resources, serialised by fastjson. A null
            // stage or null render data throws, and the catch then replies with an empty object.
            String pluginInfo = JSON.toJSONString(vo.getPluginRenderData().getResources());
            if (!TextUtils.isEmpty(pluginInfo) && callback != null) {
                callback.success(pluginInfo);
            } else {
                if (callback != null) {
                    callback.success("{}");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This reply keeps the page callback from hanging when the lookup or serialisation
            // fails.
            if (callback != null) {
                callback.success("{}");
            }
        }
    }

    /**
     * js get stage information
     *
     * @param pluginId The ID of the plugin
     * @param callback The callback for obtaining the stage information
     */
    private void getStageInfo(String pluginId, WVCallBackContext callback) {
        try {
            VICInteractionScriptStageVO vo = VICSdk.getContainerHelper().getStageById(pluginId);
            // The whole stage VO is serialised, not just its resources as in getPluginInfo.
            String stageJson = JSON.toJSONString(vo);
            if (!TextUtils.isEmpty(stageJson) && callback != null) {
                callback.success(stageJson);
            } else {
                if (callback != null) {
                    callback.success("{}");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.success("{}");
            }
        }
    }
}
