/*
 * Callbacks by which HomeBasePresenter delivers loaded tabs or a failure.
 */
package com.youku.pad.home.bizs.basehome.view;

import com.youku.pad.home.bizs.basehome.model.HomeTabsData;

public interface IBaseHomeView {

    void onSuccess(HomeTabsData tabsData);

    void onError();
}
