/*
 * Defines the contract between the share panel view and its presenter: the presenter supplies the
 * grid of share targets, records the panel exposure and handles a tapped target.
 */
package com.youku.player2.plugin.share;

import com.youku.detail.data.FuncGridItem;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.util.List;

public interface ShareContract {
    interface Presenter extends BasePresenter {
        void onClickShareItem(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);

        List<FuncGridItem> getShareOpenPlatformList();

        void exposureSharePanel();
    }

    interface View extends BaseView<Presenter> {

    }
}
