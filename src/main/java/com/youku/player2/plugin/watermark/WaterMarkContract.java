/*
 * Defines the contract between the watermark presenter and its view. The view shows a plain or
 * exclusive watermark image, shows or hides register and license text, rescales the watermark by a
 * fraction, and reports its bitmap and current margins.
 */
package com.youku.player2.plugin.watermark;

import android.graphics.Bitmap;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.data.PlayerData;

public interface WaterMarkContract {

    public interface Presenter extends BasePresenter {
    }

    public interface View extends BaseView<Presenter> {
        void showWaterMark(boolean exclusive);

        void showRegisterAndLicenseNum(PlayerData playerData);

        void hideRegisterAndLicenseNum();

        boolean isShowing();

        void zoomWaterMark(int numinator, int denominator, boolean useBaseMargin);

        Bitmap getWaterMarkShot();

        int getWaterMarkMarginTop();

        int getWaterMarkMarginRight();
    }
}
