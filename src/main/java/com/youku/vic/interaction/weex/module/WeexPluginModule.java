package com.youku.vic.interaction.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * VIC weex 插件相关 module
 * <p/>
 * Module Name: VICWeexPluginModule
 */
public class WeexPluginModule extends WXModule {


}
