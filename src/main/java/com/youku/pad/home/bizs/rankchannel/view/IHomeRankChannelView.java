/*
 * Callbacks the presenter uses to deliver a page or a failure, and to read orientation resources.
 */
package com.youku.pad.home.bizs.rankchannel.view;

import android.content.res.Resources;

import com.youku.pad.home.domain.model.SectionGroup;

public interface IHomeRankChannelView {

    void onError();

    void onSuccess(SectionGroup rankChannelPageVO);

    Resources getCurrentResources();

}
