// Stand-in for the native player SDK (uplayer): told how a smooth quality switch ended.
package com.youku.uplayer;

public interface OnQualityChangeListener {
    void onQualityChangeSuccess();

    void onQualitySmoothChangeFail();
}
