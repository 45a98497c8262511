/*
 * Package-private callbacks reporting ad status: start, end and failure per adType, ad clicks, and
 * the back, skip and switch buttons.
 */
package com.youku.lorravio.pluginad.interfaces;

import com.lorravio.base.model.ad.AdvInfo;

/**
 * 控制广告状态
 */
interface IAdStatusListener {

    void onAdStart(int adType);

    void onAdEnd(int adType);

    void onAdFail(int adType, int error, int url, AdvInfo info);

    void onAdClicked(int adType);

    void onClickBackButton();

    void onClickSkipButton(String targetUrl);

    void onClickSwitchButton(Boolean isSkip);
}
