/*
 * Coordinator task, labelled by the given tag, whose run loads the Orange config parameters
 * through the AdConfigCenter singleton.
 */
package com.youku.xadsdk;

import com.taobao.android.task.Coordinator;
import com.youku.lorravio.config.AdConfigCenter;

class ConfigInitTask extends Coordinator.TaggedRunnable {
    final AdSdkInitializer outer;

    ConfigInitTask(AdSdkInitializer initializer, String tag) {
        super(tag);
        outer = initializer;
    }

    @Override
    public void run() {
        //加载orange配置参数
        AdConfigCenter.getInstance().initOrangeConfig();
    }
}
