/*
 * Declares the operations a host calls on an interaction container: getting the view to attach,
 * setting it up, registering plugins, adapters and event observers, starting and stopping the
 * interaction data load, posting events, and tearing everything down. In the implementation shown,
 * registration and loading calls do nothing until init has run.
 */
package com.youku.vic.api;

import android.net.Uri;
import android.widget.FrameLayout;

import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.event.observer.VICObserver;
import com.youku.vic.container.plugin.VICPlugin;

public interface VICApi {

    /**
     * 主窗口
     */
    FrameLayout containerView();

    /**
     * 初始化
     */
    void init();

    /**
     * 设置层级，支持2个配置文件 layerConfig 互动层级 plist文件 pluginConfig
     */
    void loadConfigWithLayersPlist(Uri layerConfig, Uri pluginConfig);

    /**
     * 注册插件
     */
    boolean registerPlugin(String protocolName, VICPlugin plugin);

    /**
     * 注册适配器
     */
    boolean registerAdapter(Class protocol, Class clazz);

    /**
     * 注册适配器
     */
    boolean registerAdapter(Class protocol, Object instance);

    /**
     * 开始请求互动数据
     */
    void startLoading();

    /**
     * 停止互动 停止loading，释放所有 插件
     */
    void stopLoading();

    /**
     * 注册事件
     */
    void registerEvent(String eventType, VICObserver observer);

    /**
     * 发送事件
     */
    void postEvent(VICEvent vicEvent);

    /**
     * 销毁 (停止loading，释放所有 插件，Adapter,Event 等)
     */
    void destroy();

}
