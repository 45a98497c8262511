/*
 * Player-side controls for image, pause and mid ads, plugin updates, click and download hooks, and
 * access to the ad enable config and current VideoUrlInfo. Several members repeat ISDKAdControl
 * signatures, so one class implementing both needs one method for each.
 */
package com.lorravio.api;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.video.VideoUrlInfo;
import com.youku.lorravio.config.AdEnableConfig;

public interface IPlayerAdControl {
    void setPauseTestAd(String url);

    void setImageAdShowing(boolean isShowing);

    boolean isImageAdShowing();

    boolean isImageAdStartToShow();

    void showPauseAD();

    void dismissPauseAD();

    void updatePlugin(int type);

    boolean isPauseAdVisible();

    void onMoreInfoClicked(String type, AdvInfo advInfo);

    void onDownloadDialogShow(AdvInfo advInfo);

    void setFG(int mIsFG);

    AdEnableConfig getAdEnableConfig();

    void setPluginHolderPaddingZero();

    VideoUrlInfo getVideoUrlInfo();

    boolean isMidAdShowing();
}
