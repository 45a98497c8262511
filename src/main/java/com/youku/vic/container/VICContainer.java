/*
 * Implements the interaction container that a host drives. init creates the stage, adapter,
 * router, plugin, timer, layer and event managers, each holding a back-reference to this object
 * and reading its public fields. It then reads the layer and plugin configuration on background
 * tasks and registers the default HTTP and image-loading adapters. startLoading asks the stage
 * manager to fetch script data, and stopLoading and destroy unwind that state. As an observer it
 * handles the inner load and unload plugin events itself, pauses or resumes the timer on player
 * events, and forwards player events and every unhandled type to plugins that are also observers.
 */
package com.youku.vic.container;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.tao.log.TLog;
import com.youku.vic.api.VICApi;
import com.youku.vic.container.adapters.impl.HttpRequestAdapter;
import com.youku.vic.container.adapters.impl.ImageLoaderAdapter;
import com.youku.vic.container.adapters.AdapterRegistry;
import com.youku.vic.container.adapters.protocol.VICHttpRequestProtocol;
import com.youku.vic.container.adapters.protocol.VICImageLoaderProtocol;
import com.youku.vic.container.layer.LayerManager;
import com.youku.vic.container.router.PluginRouter;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.event.VICEventManager;
import com.youku.vic.container.event.observer.VICObserver;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.container.plugin.VICPluginManager;
import com.youku.vic.container.stage.StageManager;
import com.youku.vic.container.task.VICTimerTask;
import com.youku.vic.modules.ui.views.VICBaseView;
import com.youku.vic.modules.ui.views.common.VICGestureThroughView;
import com.youku.vic.modules.util.ConfigFileLoader;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;
import com.youku.vic.network.vo.VICPluginModelVO;
import com.youku.vic.network.vo.VICPluginTemplateVO;

import java.util.List;

/**
 * 互动容器
 */
public class VICContainer implements VICApi, VICObserver {

    public Context mContext;
    /**
     * Created in the constructor, so containerView returns a usable view even before init.
     */
    public VICBaseView baseView;

    /**
     * These managers stay null until init; every public method null-checks them, so calls made
     * before init are silent no-ops or return false.
     */
    public StageManager stageManager;
    public AdapterRegistry adapterManager;
    public PluginRouter pluginLoader;
    public VICPluginManager pluginManager;
    public VICTimerTask timerTask;
    public LayerManager layerManager;
    public VICEventManager eventBus;

    public VICContainer(Context context) {
        mContext = context;
        baseView = new VICGestureThroughView(context);
    }

    /**
     * Each manager receives this container; a second init replaces all of them with fresh
     * instances.
     */
    private void initComponents() {
        stageManager = new StageManager(this);
        adapterManager = new AdapterRegistry(this);
        pluginLoader = new PluginRouter(this);
        pluginManager = new VICPluginManager(this);
        timerTask = new VICTimerTask(this);
        layerManager = new LayerManager(this);
        eventBus = new VICEventManager(this);
    }

    @Override
    public void init() {

        initComponents();

        // Default configuration lives in the app's raw resources vic_layers and vic_plugins,
        // addressed through an android.resource URI built from the package name.
        Uri layersPlistUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/vic_layers");
        Uri pluginsPlistUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/vic_plugins");
        loadConfigWithLayersPlist(layersPlistUri, pluginsPlistUri);

        // Return values are ignored here; a false result leaves that protocol without a default
        // implementation.
        registerAdapter(VICHttpRequestProtocol.class, HttpRequestAdapter.class);
        registerAdapter(VICImageLoaderProtocol.class, ImageLoaderAdapter.class);

    }

    @Override
    public void loadConfigWithLayersPlist(Uri layersPlistUri, Uri pluginsPlistUri) {

        // A null argument falls back to the same raw resource that init uses.
        if (layersPlistUri == null) {
            layersPlistUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/vic_layers");
        }

        if (pluginsPlistUri == null) {
            pluginsPlistUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/vic_plugins");
        }

        // 2: 层级配置, 1: 插件配置
        ConfigParseTask configParseTask1 = new ConfigParseTask();
        // execute queues both tasks on AsyncTask's default serial executor, so the layer file is
        // read first, and each result reaches onParseResult on the main thread.
        configParseTask1.execute(layersPlistUri, 2);

        ConfigParseTask configParseTask2 = new ConfigParseTask();
        configParseTask2.execute(pluginsPlistUri, 1);

    }

    @Override
    public boolean registerPlugin(String protocolName, VICPlugin plugin) {

        if (pluginManager != null) {
            return pluginManager.registerPlugin(protocolName, plugin);
        }
        return false;
    }

    @Override
    public boolean registerAdapter(Class adpInterface, Class implClazz) {
        if (adapterManager != null) {
            return adapterManager.registerAdapter(adpInterface, implClazz);
        }
        return false;
    }

    @Override
    public boolean registerAdapter(Class adpInterface, Object instance) {
        if (adapterManager != null) {
            return adapterManager.registerAdapter(adpInterface, instance);
        }
        return false;
    }

    @Override
    public void startLoading() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---startLoading--");
        if (stageManager != null) {
            stageManager.loadStageData();
        }
    }

    @Override
    public void stopLoading() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---stopLoading--");
        // Clears stage data, which also stops the timer, and removes the plugins, but keeps
        // adapters, observers and layers, so startLoading can be called again afterwards.
        if (stageManager != null) {
            stageManager.clearData();
        }

        if (pluginManager != null) {
            pluginManager.removeAllPlugin();
        }
    }

    @Override
    public void registerEvent(String eventType, VICObserver vicObserver) {
        if (eventBus != null) {
            eventBus.registerEvent(eventType, vicObserver);
        }
    }

    @Override
    public void postEvent(VICEvent vicEvent) {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK-event-postEvent--" + vicEvent.eventType);
        if (eventBus != null) {
            eventBus.postEvent(vicEvent);
        }
    }

    @Override
    public void destroy() {
        // Unlike stopLoading, this also releases adapters, observers and layers; the timer is
        // stopped last.
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---destroy--");
        if (stageManager != null) {
            stageManager.destroy();
        }

        if (adapterManager != null) {
            adapterManager.destroy();
        }

        if (eventBus != null) {
            eventBus.destroy();
        }

        if (pluginManager != null) {
            pluginManager.destroy();
        }

        if (layerManager != null) {
            layerManager.destroy();
        }

        if (timerTask != null) {
            timerTask.stop();
        }
    }

    public VICBaseView getBaseView() {
        return baseView;
    }

    @Override
    public FrameLayout containerView() {
        return getBaseView();
    }

    @Override
    public void receiveEvent(VICEvent vicEvent) {

        // Events with no type are dropped before any dispatch.
        if (vicEvent == null || TextUtils.isEmpty(vicEvent.eventType)) {
            return;
        }

        switch (vicEvent.eventType) {

            //处理SDK内部事件 InnerEvent
            case "VIC.Event.Inner.LoadPlugin": {
                try {
                    // The "pluginId" parameter carries a stage id, which is looked up among the
                    // stages loaded by the stage manager; market_time is optional.
                    String stageId = (String) vicEvent.params.get("pluginId");
                    String marketTime = (String) vicEvent.params.get("market_time");
                    VICInteractionScriptStageVO vicInteractionScriptStageVO = stageManager.getStageById(stageId);
                    if (vicInteractionScriptStageVO != null) {
                        VICPluginTemplateVO vicPluginTemplateVO = vicInteractionScriptStageVO.getPluginTemplate();
                        String protocolName = vicPluginTemplateVO.getTag();
                        if (!TextUtils.isEmpty(protocolName)) {
                            // When no plugin is registered under the template's tag, the model's
                            // mode decides which generic renderer to route to.
                            boolean hasRegister = pluginManager.checkPluginRegister(protocolName);
                            if (!hasRegister) {
                                VICPluginModelVO vicPluginModelVO = vicPluginTemplateVO.getVICPluginModelVO();
                                if (vicPluginModelVO != null) {
                                    String mode = vicPluginModelVO.getMode();
                                    // For example mode "H5" routes to protocol "h5" and "WEEX" to
                                    // "weex"; any other mode not matched below keeps the original
                                    // tag.
                                    if ("H5".equals(mode)) {
                                        protocolName = mode.toLowerCase();
                                    } else if ("WEEX".equals(mode)) {
                                        protocolName = mode.toLowerCase();
                                    } else if ("NATIVE".contains(mode)) {
                                        TLog.logd("YoukuVICSDK", "YoukuVICSDK---INNER_LOAD_PLUGIN--plugin-no-register");
                                        break;
                                    }
                                }
                            }

                            // The URL comes from the chosen protocol name and the stage id; a
                            // market time such as "120" is added as "&market_time=120".
                            String pluginUrl = pluginLoader.buildPluginUrl(protocolName, stageId);

                            if (!TextUtils.isEmpty(marketTime)) {
                                pluginUrl += "&market_time=" + marketTime;
                            }

                            pluginLoader.openUrl(pluginUrl);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this branch, such as a missing parameter, is logged and the
                    // event is not forwarded.
                    TLog.loge("YoukuVICSDK", "YoukuVICSDK--INNER_LOAD_PLUGIN-Exception--" + e.getMessage());
                }

            }
            break;
            case "VIC.Event.Inner.UnloadPlugin": {
                try {
                    // Only a plugin that is currently loaded can be unloaded; an unknown id is
                    // ignored.
                    String pluginId = (String) vicEvent.params.get("pluginId");
                    VICPlugin vicPlugin = pluginManager.getPluginById(pluginId);
                    if (vicPlugin != null) {
                        pluginManager.unloadPlugin(vicPlugin);
                    }
                } catch (Exception e) {
                    TLog.loge("YoukuVICSDK", "YoukuVICSDK--INNER_UNLOAD_PLUGIN-Exception--" + e.getMessage());
                }

            }
            break;

            //处理  ExternalEvent
            case "VIC.Event.External.PlayerPause": {
                onPlayerPause();
                dispatchEvent(vicEvent);
            }
            break;
            case "VIC.Event.External.PlayerResume": {
                onPlayerResume();
                dispatchEvent(vicEvent);
            }
            break;
            // The start of the real video is treated like a resume, so a timer paused earlier
            // picks up again.
            case "VIC.Event.External.PlayerRealVideoStart": {
                onPlayerResume();
                dispatchEvent(vicEvent);
            }
            break;
            case "VIC.Event.External.PlayerScreenshotModeChange": {
                // Without params the timer is left alone but the event still reaches the plugins.
                if (vicEvent.params != null) {
                    boolean isScreenShot = (Boolean) vicEvent.params.get("screenshot");
                    playerScreenshotModeChange(isScreenShot);
                }
                dispatchEvent(vicEvent);
            }
            break;

            //Other(其他事件向各个子插件分发)
            default: {
                dispatchEvent(vicEvent);
            }
            break;
        }
    }

    /**
     * Only plugins that also implement VICObserver receive the event; the list comes from the
     * plugin manager on each call.
     */
    private void dispatchEvent(VICEvent vicEvent) {
        if (pluginManager != null) {
            List<VICPlugin> plugins = pluginManager.getAllPlugin();
            if (plugins != null && plugins.size() > 0) {
                for (VICPlugin plugin : plugins) {
                    if (plugin instanceof VICObserver) {
                        plugin.receiveEvent(vicEvent);
                    }
                }
            }
        }
    }

    /**
     * Entering screenshot mode stops the timer; leaving it restarts the timer only if it had been
     * started.
     */
    private void playerScreenshotModeChange(boolean screenshot) {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--VICContainer--playerScreenshotModeChange--" + screenshot);
        try {
            if (screenshot) {
                timerTask.stop();
            } else {
                boolean hasStart = timerTask.ismHasStart();
                if (hasStart) {
                    timerTask.start();
                }
            }
        } catch (Exception e) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK--playerScreenshotModeChange-Exception--" + e.getMessage());
        }
    }

    private void onPlayerPause() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--VICContainer--onPlayerPause");
        try {
            timerTask.stop();
        } catch (Exception e) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK--onPlayerPause-Exception--" + e.getMessage());
        }
    }

    private void onPlayerResume() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--VICContainer--onPlayerResume--" + timerTask.ismHasStart());
        try {
            // The started flag is reset by the stage manager's clearData, so after stopLoading a
            // player resume does not restart the timer.
            boolean hasStart = timerTask.ismHasStart();
            if (hasStart) {
                timerTask.start();
            }
        } catch (Exception e) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK--onPlayerResume-Exception--" + e.getMessage());
        }
    }

    /**
     * Reads one configuration file off the main thread and hands its text to the plugin or layer
     * manager; the second execute argument selects which.
     */
    class ConfigParseTask extends AsyncTask<Object, Integer, String> {

        private int parseType;

        @Override
        protected String doInBackground(Object[] params) {
            return parseInBackground(params);
        }

        protected String parseInBackground(Object[] params) {
            String configData = null;
            try {
                Uri uri = (Uri) params[0];
                // Set on the worker thread and read in onPostExecute, which AsyncTask makes
                // visible; if the Uri cast fails first, parseType stays 0 and no manager is
                // configured.
                parseType = (Integer) params[1];
                // A failed load is only logged, so null text still reaches the manager selected by
                // parseType.
                configData = ConfigFileLoader.loadConfigFile(mContext, uri);
            } catch (Exception e) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--doInBackground--" + e.getMessage());
            }
            return configData;
        }

        @Override
        protected void onPostExecute(String s) {
            onParseResult(s);
        }

        protected void onParseResult(String s) {
            super.onPostExecute(s);
            // Type 1 configures plugins, type 2 configures layers; any other value is ignored.
            if (parseType == 1) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--PLUGIN_PARSER_SUCCESS");
                if (pluginManager != null) {
                    pluginManager.configWithParams(s);
                }
            } else if (parseType == 2) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--LAYER_PARSER_SUCCESS");
                if (layerManager != null) {
                    layerManager.configWithParams(s);
                }
            }
        }
    }
}
