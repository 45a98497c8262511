package com.youku.vic.modules.ui.animations;

/**
 * 动画的回调
 */
public interface VICAnimListener {

    //当动画结束时调用
    void onAnimEnd();
}
