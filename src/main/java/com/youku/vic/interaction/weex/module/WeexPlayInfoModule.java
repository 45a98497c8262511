package com.youku.vic.interaction.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * VIC weex 获取播放信息相关 module
 * <p/>
 * Module Name: VICWeexPlayInfoModule
 */
public class WeexPlayInfoModule extends WXModule {


}
