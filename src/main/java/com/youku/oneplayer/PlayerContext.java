/*
 * Holds the shared state of one player screen and drives plugin loading. That state is the
 * activity and its application context, the player config, the event bus, the layer manager, the
 * plugin manager and the service provider. The constructor builds the event bus at once. Callers
 * then set config URIs, creators and the default creator before loadPlugins. Loading sets up the
 * service provider, builds the layer manager from the layer config URI, creates the PluginManager
 * and EventPoster, and makes plugins from the plugin config. In async mode the layer build and the
 * plugin setup run on the bus executor, with the plugin task waiting on the layer future.
 */
package com.youku.oneplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.EventBusBuilder;
import com.youku.kubus.NoProguard;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.pluginconfig.LayerManagerBuilder;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.IPlayerServiceProvider;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.playerservice.IPlayerTrack;
import com.youku.playerservice.IPlayerView;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerConfig;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * We can put some common data and objects here. So we can easy to share them between classes.
 */
@NoProguard
public class PlayerContext {
    private static final String TAG = "PlayerContext";
    /**
     * It will be true when we inited plugins
     */
    private boolean mPluginInstalled;
    /**
     * Passed to the event bus builder and checked before the timing text is formatted; the two
     * shorter constructors pass true.
     */
    private boolean mLoggable = true;
    /**
     * You can put some other stuff into this extras bundle.
     */
    private Bundle mExtras = new Bundle();
    private Context mContext;
    private Activity mActivity;
    /**
     * Created up front so the EventPoster can be added as a lifecycle listener; if set to null,
     * initDefaultManager makes a new one before checkState runs.
     */
    private ActivityCallbackManager mActivityDelegate = new ActivityCallbackManager();
    private Uri mPluginConfigUri;// can be null
    /**
     * Read by LayerManagerBuilder.build during loading, so only a value set before loadPlugins
     * takes effect.
     */
    private Uri mLayerConfigUri;
    private PlayerConfig mPlayerConfig;
    private EventBus mEventBus;
    /**
     * Assigned during loading; in async mode this happens on a background thread, so
     * getLayerManager and getPlayerContainerView can return null until that task has run.
     */
    private ILMLayerManager<ViewGroup> mLayerManager;
    /**
     * Null until initPluginManagerAndPoster runs as part of loading.
     */
    private PluginManager mPluginManager;
    private EventPoster mEventPoster;
    private Player mPlayer;//player instance
    private View mVideoView;//player view for render video
    private IPlayerView mPlayerView;
    private IPlayerTrack mPlayerTrack;
    /**
     * Read by the PluginManager constructor, so only a value set before loadPlugins reaches the
     * plugin factory.
     */
    private IPluginCreator mDefaultCreator;
    /**
     * Filled with a DefaultPlayerServiceProvider in initDefaultManager when null, so getServices
     * and setServices need loadPlugins to have run first.
     */
    private IPlayerServiceProvider mServiceProvider;
    /**
     * Custom plugin creators, registered to the plugin factory by key.
     */
    private Map<String, IPluginCreator> mCreators;
    /**
     * Uptime when loading started; the load timing text measures from here.
     */
    private long loadTime;
    /**
     * Uptime of the previous plugin creation, so each per-plugin time covers one plugin only.
     */
    private long createTime;
    private long beginTime;
    /**
     * Index shown in the per-plugin timing text, reset to zero when a creation round begins.
     */
    private long count;

    private PlayerContext() {
    }

    /**
     * Keeps both the activity and its application context; the application context is the one
     * handed to LayerManagerBuilder and PluginManager.
     */
    public PlayerContext(Activity activity, PlayerConfig playerConfig, boolean withDebug) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mPlayerConfig = playerConfig;
        mLoggable = withDebug;
        // The bus exists from construction, so subscribers can register before plugins are loaded.
        initEventBus();
    }

    public PlayerContext(Activity activity, PlayerConfig playerConfig) {
        this(activity,playerConfig,true);
    }

    public PlayerContext(Activity activity) {
        // The player config stays null until setPlayerConfig is called, and debug logging is on.
        this(activity,null);
    }

    private void initEventBus(){
        mEventBus = new EventBusBuilder().loggable(mLoggable).build();
    }

    /**
     * Order matters: the layer manager is built before the PluginManager, whose constructor reads
     * getLayerManager and so picks up the built manager.
     */
    private void initFramework() {
        initDefaultManager();
        initLayers();
        initPluginManagerAndPoster();
    }

    private void initDefaultManager() {
        if (mActivityDelegate == null) {
            mActivityDelegate = new ActivityCallbackManager();
        }
        if (mServiceProvider == null) {
            mServiceProvider = new DefaultPlayerServiceProvider();
        }
        // Throws IllegalStateException when the activity is null.
        checkState();
    }

    /**
     * Either path throws IllegalStateException if plugins were already loaded, so this works once
     * per context.
     */
    public void loadPlugins(boolean async) {
        if (async) {
            this.loadPluginsAsync();
        } else {
            this.loadPluginsSync();
        }
    }

    /**
     * sync method
     */
    private void loadPluginsSync() {
        if (mPluginInstalled == true) {
            throw new IllegalStateException("plugins has been inited, don't reload again");
        }
        loadTime = SystemClock.uptimeMillis();
        initFramework();
        initPluginsFromConfig();
        // Set only after both steps return, so an exception from the checks or from config loading
        // leaves the context able to load again.
        mPluginInstalled = true;
    }

    /**
     * sync method
     */
    public void loadPlugins() {
        this.loadPlugins(false);
    }

    /**
     * async method
     */
    private void loadPluginsAsync() {
        if (mPluginInstalled == true) {
            throw new IllegalStateException("plugins has been inited, don't reload again");
        }
        loadTime = SystemClock.uptimeMillis();
        initDefaultManager();
        // Marked installed before the background work starts, so a second load or a
        // setPluginCreators call is refused even while that work is still running.
        mPluginInstalled = true;
        // init layers at background
        final Future<ILMLayerManager<ViewGroup>> future = mEventBus.getExecutorService().submit(new Callable<ILMLayerManager<ViewGroup>>() {
            @Override
            public ILMLayerManager<ViewGroup> call() {
                mLayerManager = new LayerManagerBuilder(mContext).build(mLayerConfigUri);
                return mLayerManager;
            }
        });
        // init plugins manager at background
        mEventBus.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the caller's thread and may construct the PluginManager before the
                    // layer task has assigned mLayerManager; setLayerManager below supplies the
                    // manager once the future completes.
                    initPluginManagerAndPoster();
                    // Config loading overlaps with the layer build; only plugin creation needs the
                    // layer manager.
                    mPluginManager.loadPluginConfig(mPluginConfigUri);
                    String.format("loadPluginConfig cost loadTime %d ms in %s", SystemClock.uptimeMillis() - loadTime, Thread.currentThread());
                    // Blocks this worker until the layer task finishes; an exception from the
                    // layer build arrives as ExecutionException and is caught below, in which case
                    // no plugins are created.
                    mPluginManager.setLayerManager(future.get());
                    // Plugin creation itself is moved onto the main thread by createRealPlugin.
                    mPluginManager.createRealPlugin();
                    String.format("initPluginsFromConfig cost loadTime %d ms in %s", SystemClock.uptimeMillis() - loadTime, Thread.currentThread());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerSubscriber(Object subscriber) {
        if (mEventBus != null) {
            mEventBus.register(subscriber);
        }
    }

    public void unregisterSubscriber(Object subscriber) {
        if (mEventBus != null) {
            mEventBus.unregister(subscriber);
        }
    }

    public ILMLayerManager getLayerManager() {
        return mLayerManager;
    }

    public IPlayerTrack getPlayerTrack() {
        return mPlayerTrack;
    }

    public void setPlayerTrack(IPlayerTrack playerTrack) {
        mPlayerTrack = playerTrack;
    }

    public IPlayerView getPlayerView() {
        return mPlayerView;
    }

    public void setPlayerView(IPlayerView playerView) {
        mPlayerView = playerView;
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    /**
     * Null until the layer manager has been built.
     */
    public ViewGroup getPlayerContainerView() {
        return mLayerManager != null ? mLayerManager.getRootUIContainer() : null;
    }

    public View getVideoView() {
        return mVideoView;
    }

    /**
     * Returns the same view it was given.
     */
    public View setVideoView(View videoView) {
        mVideoView = videoView;
        return mVideoView;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    private void initLayers() {
        mLayerManager = new LayerManagerBuilder(mContext).build(mLayerConfigUri);
    }

    private void initPluginsFromConfig() {
        if (mPluginManager != null) {
            // A null URI makes PluginManager fall back to its bundled raw config.
            mPluginManager.loadPluginConfig(mPluginConfigUri);
            String.format("loadPluginConfig cost loadTime %d ms in %s",SystemClock.uptimeMillis()-loadTime,Thread.currentThread());
            mPluginManager.createRealPlugin();
            String.format("initPluginsFromConfig cost loadTime %d ms in %s",SystemClock.uptimeMillis()-loadTime,Thread.currentThread());
        }
    }

    private void initPluginManagerAndPoster() {
        // The PluginManager reads the layer manager and default creator from this context now, so
        // both must be in place first.
        mPluginManager = new PluginManager(this);
        mEventPoster = new EventPoster(mEventBus);
        if (mActivityDelegate != null) {
            // With no callback manager, the EventPoster gets no activity lifecycle callbacks.
            mActivityDelegate.addActivityLifeCycleListener(mEventPoster);
        }
        // Registers this context so its subscriber methods get the destroy and plugin-creation
        // events.
        mEventBus.register(this);
        // Runs after the PluginManager exists, because creators go into its factory.
        installCustomCreator();
    }

    private void installCustomCreator(){
        // A null or empty map installs nothing; otherwise each key and creator pair is registered
        // with the plugin factory.
        if(mCreators != null && mCreators.size() > 0){
            for (Map.Entry<String, IPluginCreator> entry : mCreators.entrySet()) {
                mPluginManager.getPluginFactory().register(entry.getKey(), entry.getValue());
            }
        }
    }

    public ActivityCallbackManager getActivityCallbackManager() {
        return mActivityDelegate;
    }

    public void setActivityCallbackManager(ActivityCallbackManager activityDelegate) {
        // A replacement set after loading does not carry the EventPoster, which stays listening on
        // the old manager.
        mActivityDelegate = activityDelegate;
    }

    // internal events
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 0, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // Runs on the posting thread at priority 0. It clears and releases the layers, drops
        // sticky events and unregisters this context, so later plugin-creation events no longer
        // reach it.
        mLayerManager.removeAllLayers();
        mLayerManager.release();
        mEventBus.removeAllStickyEvents();
        mEventBus.unregister(this);
    }

    /**
     * the first event sent after create plugins config
     */
    @Subscribe(eventType = "kubus://player/notification/on_plugins_create_begin", priority = 2, threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreateBegin(Event event) {
        beginTime = SystemClock.uptimeMillis();
        // Both timers start from the same instant, so the first plugin's time is measured from the
        // begin event.
        createTime = beginTime;
        count = 0;
    }

    /**
     * the last event sent after create plugins config
     */
    @Subscribe(eventType = "kubus://player/notification/on_plugins_create_finish", priority = 2, threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreateFinish(Event event) {
        if (mLoggable) {
            String.format("cost %6d ms for create plugins", SystemClock.uptimeMillis() - beginTime);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_plugin_created", priority = 1, threadMode = ThreadMode.BACKGROUND)
    public void onPluginCreated(Event event) {
        // Events without data are ignored; otherwise the data must be the map posted by
        // PluginManager.createPluginFromConfig, with keys plugin and config.
        if(event == null || event.data == null)
            return;

        Map<String, Object> map = (Map<String, Object>) event.data;
        if(map == null)
            return;

        IPlugin plugin = (IPlugin) map.get("plugin");
        PluginConfig pluginConfig = (PluginConfig) map.get("config");
        // A null plugin means the factory produced nothing; the exception names the config when
        // one is present.
        if(plugin == null){
            if(pluginConfig != null){
                throw new IllegalStateException("plugin [" + pluginConfig.getName() +"] create failed, plugin is null");
            }

            throw new IllegalStateException("plugin create failed, plugin and config is null");
        }

        if(TextUtils.isEmpty(plugin.getName())){
            throw new IllegalStateException("must be some thing wrong, the plugin has no name");
        }

        if (mLoggable) {
            // count++ shows this plugin's index, 0 for the first one after a begin event, then 1,
            // 2 and so on.
            String.format("cost %5d ms for create plugin [%2d:%s] ", SystemClock.uptimeMillis() - createTime, count++, plugin.getName());
        }

        // Reset here so the next event reports only the time since this plugin was created.
        createTime = SystemClock.uptimeMillis();
    }

    public EventPoster getEventPoster() {
        return mEventPoster;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity(){
        return mActivity;
    }

    public Map<String, IPluginCreator> gePluginCreators() {
        return mCreators;
    }

    public void setPluginCreators(Map<String, IPluginCreator> creators) {
        // Creators are only installed while the plugin manager is built, so a change after loading
        // is refused with an exception.
        if(mPluginInstalled == true) {
            throw new IllegalStateException("setPluginCreators only can be called before loadPlugins!!!");
        }
        mCreators = creators;
    }

    private boolean checkState() {
        // Each check throws IllegalStateException with its message when the value is null;
        // reaching the end returns false.
        checkNull(mActivity, "mActivity should not be null");
        checkNull(mActivityDelegate, "mActivityCallbackManager should not be null");
        return false;
    }

    private void checkNull(Object object, String msg) {
        if (object == null) {
            throw new IllegalStateException(msg);
        }
    }

    public Uri getPluginConfigUri() {
        return mPluginConfigUri;
    }

    /**
     * set before loadPlugins(); specifies the Uri of the plugins config data
     */
    public void setPluginConfigUri(Uri pluginConfigUri) {
        mPluginConfigUri = pluginConfigUri;
    }


    public Uri getLayerConfigUri() {
        return mLayerConfigUri;
    }

    /**
     * set before loadPlugins(); specifies the Uri of the layer config data
     */
    public void setLayerConfigUri(Uri layerConfigUri) {
        mLayerConfigUri = layerConfigUri;
    }

    public IPlayerService getServices(String serviceName) {
        return mServiceProvider.getService(serviceName);
    }

    public void setServices(String serviceName, IPlayerService service) {
        mServiceProvider.setService(serviceName, service);
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Must be set before loadPlugins, because the PluginManager constructor passes it to its
     * factory.
     */
    public void setDefaultCreator(IPluginCreator defaultCreator) {
        mDefaultCreator = defaultCreator;
    }

    public IPluginCreator getDefaultCreator() {
        return mDefaultCreator;
    }
}
