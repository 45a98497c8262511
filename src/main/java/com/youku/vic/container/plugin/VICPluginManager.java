/*
 * Keeps two registries for interactive plugins: configuration models by name, filled from a JSON
 * string or by registerPlugin, and live instances by pluginId. getPluginByName builds an instance
 * from its model through VICPluginFactory and attaches its layer view to the container's base
 * view. loadPlugin then applies the stage mutuality strategy to other scripts' plugins, loads the
 * plugin and records it by id. unloadPlugin drops the id at once and runs the plugin's exit
 * animation; only when that ends does a Handler message make handleMessage detach the layer view.
 * destroy clears and nulls both maps.
 */
package com.youku.vic.container.plugin;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.VICContainerHolder;
import com.youku.vic.container.plugin.model.VICPluginModel;
import com.youku.vic.modules.ui.animations.VICAnimListener;
import com.youku.vic.network.vo.VICStageEnterVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VICPluginManager extends VICContainerHolder implements Handler.Callback{



    /**
     * Configuration models keyed by plugin name; a plugin can only be created for a name present
     * here.
     */
    private Map<String, VICPluginModel> pluginData = new HashMap<>();

    /**
     * Loaded instances keyed by pluginId; an entry lives from loadPlugin until unloadPlugin.
     */
    private Map<String, VICPlugin> pluginsById = new HashMap<>();

    /**
     * What-code for messages sent when an unload animation ends; handleMessage ignores any other
     * code.
     */
    private static final int REMOVE_PLUGIN_MSG = 290;

    private Handler mHandler;

    /**
     * Compared case-insensitively against "all" and "ignore_sticky"; null or empty means other
     * scripts' plugins are left alone.
     */
    private String stageMutualityStrategy;
    public String getStageMutualityStrategy() {
        return stageMutualityStrategy;
    }
    public void setStageMutualityStrategy(String stageMutualityStrategy) {
        this.stageMutualityStrategy = stageMutualityStrategy;
    }

    public VICPluginManager(VICContainer container) {
        super(container);
        // Handler(Callback) binds to the Looper of the thread constructing the manager and throws
        // if that thread has none; view removals run on that thread.
        mHandler = new Handler(this);
    }

    /**
     * Returns null, not an empty list, when nothing is loaded; order follows HashMap iteration and
     * is unspecified.
     */
    public List<VICPlugin> getAllPlugin(){
        List<VICPlugin> plugins = null;
        if (pluginsById != null && pluginsById.size() > 0){
            plugins = new ArrayList<>();
            for (String key : pluginsById.keySet()) {
                plugins.add(pluginsById.get(key));
            }
        }
        return plugins;
    }

    public boolean checkPluginRegister(String pluginName) {
        if (TextUtils.isEmpty(pluginName)){
            return false;
        }
        if (pluginData != null){
            return pluginData.containsKey(pluginName);
        }
        return false;
    }

    /**
     * Expects a JSON object with a "plugins" array, e.g. {"plugins":[{"name":"h5"}]} adds a model
     * under "h5"; a later model with the same name overwrites an earlier one.
     */
    public void configWithParams(String pluginData) {
        if (!TextUtils.isEmpty(pluginData)) {
            try {
                // A missing "plugins" key or malformed JSON throws inside the try, is printed and
                // swallowed, and leaves pluginData unchanged; the timing log below runs either
                // way.
                String jsonStr = JSON.parseObject(pluginData).getString("plugins").toString();
                List<VICPluginModel> list = JSON.parseArray(jsonStr,VICPluginModel.class);
                if (list != null && list.size() > 0) {
                    for (VICPluginModel model : list) {
                        if (this.pluginData == null){
                            this.pluginData = new HashMap<>();
                        }
                        this.pluginData.put(model.name, model);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            TLog.logd("YoukuVICSDK", "YoukuVICSDK-Monitor-PLUGIN_PARSER_SUCCESS--" + (System.currentTimeMillis() - VICSdk.startTime));
        }
    }


    /**
     * The model name doubles as the factory type, so a configured name must match one such as
     * "weex". Returns null for an unknown name or type.
     */
    public VICPlugin getPluginByName(String pluginName) {
        VICPlugin plugin = null;
        if (pluginData.containsKey(pluginName)) {
            VICPluginModel model = pluginData.get(pluginName);
            plugin = VICPluginFactory.createPlugin(this.mVICContainer.mContext, model.name);
            if (plugin == null) {
                return null;
            }
            List<String> layers = model.layers;
            if (layers != null && layers.size() > 0){
                // Only the first listed layer is used; a model without layers asks the layer
                // manager for getLayer(null).
                plugin.mVICLayer = this.mVICContainer.layerManager.getLayer(layers.get(0));
            } else {
                plugin.mVICLayer = this.mVICContainer.layerManager.getLayer(null);
            }
            plugin.pluginName = model.name;
            plugin.mLayers = model.layers;

            TLog.logd("YoukuVICSDK","YoukuVICSDK---viewSize--"+this.mVICContainer.getBaseView().getChildCount()+
                    "---parent--"+plugin.mVICLayer.layerView.getParent());
            // The layer view is attached here, before loadPlugin; handleMessage detaches it after
            // the unload animation.
            this.mVICContainer.getBaseView().addView(plugin.mVICLayer.layerView);

            TLog.logd("YoukuVICSDK","YoukuVICSDK---addView--"+plugin.mVICLayer.layerView.toString());
        }
        return plugin;
    }




    /**
     * Stores a name-only model if the name is new; the plugin argument is not kept, so
     * getPluginByName later builds a fresh instance through the factory. Returns false only when
     * the map access throws.
     */
    public boolean registerPlugin(@NonNull String pluginName, @NonNull VICPlugin plugin) {
        boolean isSuccessed = true;
        try {
            if (!pluginData.containsKey(pluginName)){
                VICPluginModel model = new VICPluginModel();
                model.name = pluginName;
                pluginData.put(pluginName,model);
            }
        }catch (Exception e){
            e.printStackTrace();
            isSuccessed = false;
        }
        return isSuccessed;
    }


    /**
     * Ids are gathered first because unloadPlugin removes entries from pluginsById while its key
     * set would be iterated.
     */
    public void removeAllPlugin(){
        if (pluginsById != null && pluginsById.size() > 0) {
            List<String> pluginIds = new ArrayList<>();
            for (String key : pluginsById.keySet()){
                pluginIds.add(pluginsById.get(key).pluginId);
            }
            if (pluginIds.size() > 0){
                for (String id : pluginIds){
                    VICPlugin plugin = getPluginById(id);
                    unloadPlugin(plugin);
                }
                pluginIds.clear();
            }
            // unloadPlugin has already removed each collected id; this drops anything left.
            pluginsById.clear();
        }
    }


    /**
     * Afterwards loadPlugin, unloadPlugin and getPluginById find a null map and do nothing or
     * return null.
     */
    public void destroy() {
        if (pluginData != null) {
            pluginData.clear();
            pluginData = null;
        }
        if (pluginsById != null){
            pluginsById.clear();
            pluginsById = null;
        }
    }


    /**
     * Returns null for an unknown name or when the map access throws.
     */
    public VICPluginModel getPluginModelByName(String pluginName) {
        try {
            if (pluginData.containsKey(pluginName)) {
                return pluginData.get(pluginName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public VICPlugin getPluginById(String pluginId){
        if (pluginsById != null && pluginsById.containsKey(pluginId)){
            return pluginsById.get(pluginId);
        }
        return null;
    }


    /**
     * An id that is already loaded is ignored. Competing plugins are handled before load, and the
     * plugin is recorded only after load() returns.
     */
    public void loadPlugin(VICPlugin plugin) {
        if (plugin != null && pluginsById != null){
            if (!pluginsById.containsKey(plugin.pluginId)){
                stageMutualityStrategy(plugin);
                TLog.logd("YoukuVICSDK","YoukuVICSDK---loadPlugin--"+plugin.mVICLayer.layerView.toString());
                plugin.load();
                pluginsById.put(plugin.pluginId, plugin);
            }
        }
    }


    // Hides or unloads plugins of other scripts according to the stage mutuality strategy
    private void stageMutualityStrategy(VICPlugin plugin){
        if (plugin != null) {
            String scriptId = plugin.scriptId;
            if (pluginsById != null && pluginsById.size() > 0) {
                // Ids are gathered first because unloading edits pluginsById.
                List<String> pluginIds = new ArrayList<>();
                VICPlugin _plugin;
                for (String key : pluginsById.keySet()) {
                    _plugin = getPluginById(key);
                    // Plugins from the incoming plugin's own script are never touched.
                    if (scriptId.equals(_plugin.scriptId)) {
                        continue;
                    }
                    // A null or empty strategy stops the scan, so nothing is hidden or unloaded.
                    if (TextUtils.isEmpty(stageMutualityStrategy)) {
                        break;
                    }
                    // With "all" every other-script plugin is collected; with any value other than
                    // these two, none is.
                    if ("all".equals(stageMutualityStrategy.toLowerCase())) {
                        pluginIds.add(_plugin.pluginId);
                    } else if ("ignore_sticky".equals(stageMutualityStrategy.toLowerCase())) {
                        // Example: with "IGNORE_STICKY" and another script's plugins A (sticky 0)
                        // and B (sticky 1), only A is collected.
                        if (_plugin.sticky == 0) {
                            pluginIds.add(_plugin.pluginId);
                        }
                    }
                }
                if (pluginIds.size() > 0) {
                    try {
                        VICStageEnterVO vicStageEnterVO;
                        for (String pluginId : pluginIds) {
                            _plugin = getPluginById(pluginId);
                            // Continuing the example, if A's enter mode is "time" it is hidden and
                            // flagged; otherwise, or with no enter data, it is unloaded.
                            vicStageEnterVO = _plugin.scriptStageVO.getEnter();
                            if (vicStageEnterVO != null) {
                                // Time-mode plugins stay loaded in pluginsById and are only hidden
                                // and flagged. Any exception here skips the remaining ids.
                                if ("time".equals(vicStageEnterVO.getMode())) {
                                    _plugin.hide();
                                    _plugin.setInterruptSeekShow(true);
                                } else {
                                    unloadPlugin(_plugin);
                                }
                            } else {
                                unloadPlugin(_plugin);
                            }
                        }
                    }catch (Exception e){
                        TLog.logd("YoukuVICSDK","YoukuVICSDK---stageMutualityStrategy , Exception "+e.getMessage());
                    }
                    pluginIds.clear();
                }
            }
        }
    }



    /**
     * Unloads every loaded plugin whose scriptId equals the given one; an empty id does nothing.
     */
    public void removePluginByScriptId(String scriptId){
        if (!TextUtils.isEmpty(scriptId) && pluginsById != null && pluginsById.size() > 0){
            List<String> pluginIds = new ArrayList<>();
            VICPlugin _plugin;
            for (String key : pluginsById.keySet()){
                _plugin = pluginsById.get(key);
                if (scriptId.equals(_plugin.scriptId)){
                    pluginIds.add(_plugin.pluginId);
                }
            }
            if (pluginIds.size() > 0){
                for (String pluginId : pluginIds) {
                    _plugin = getPluginById(pluginId);
                    unloadPlugin(_plugin);
                }
                pluginIds.clear();
            }
        }
    }



    /**
     * Removing the id first means getPluginById returns null and the same id can load again while
     * the exit animation still plays; an unknown id has no effect.
     */
    public void unloadPlugin(VICPlugin plugin){
        if (plugin != null && pluginsById != null) {
            if (pluginsById.containsKey(plugin.pluginId)) {
                pluginsById.remove(plugin.pluginId);
                plugin.unload(new VICAnimListener() {
                    @Override
                    public void onAnimEnd() {
                        // The view is detached through the handler rather than here, so removal
                        // happens on the manager's thread once the animation has ended.
                        mHandler.obtainMessage(REMOVE_PLUGIN_MSG,plugin).sendToTarget();
                    }
                });
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case REMOVE_PLUGIN_MSG:
                try{
                    VICPlugin plugin = (VICPlugin) msg.obj;
                    // Detaches the layer view that getPluginByName attached; any failure is logged
                    // and swallowed.
                    mVICContainer.getBaseView().removeView(plugin.mVICLayer.layerView);
                    TLog.logd("YoukuVICSDK","YoukuVICSDK---unloadPlugin , size is---"+pluginsById.size());
                }catch (Exception e){
                    TLog.logd("YoukuVICSDK","YoukuVICSDK---unloadPlugin , Exception "+e.toString());
                }
                break;
        }
        // Returning false lets the plain Handler's own handleMessage run too, which does nothing
        // by default.
        return false;
    }
}
