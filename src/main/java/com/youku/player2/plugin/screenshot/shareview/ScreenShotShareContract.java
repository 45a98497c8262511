/*
 * Defines the contract between the screenshot share screen and its controller. View
 * implementations show the captured image and a bubble. Presenter implementations handle back,
 * edit, share, sound, looping-playback and recording actions. RecorderView covers clip recording.
 * Views get their Presenter through setPresenter from BaseView and pass user actions to it, while
 * the Presenter sends the screenshot path back to the View.
 */
package com.youku.player2.plugin.screenshot.shareview;

import android.graphics.Bitmap;

import com.youku.detail.data.FuncGridItem;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player.ad.AdState;
import com.youku.player2.plugin.screenshot.hotseat.ScreenShotHotseatContract;
import com.youku.player2.plugin.screenshot.hotseat.ScreentShotHotseatItem;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.io.File;
import java.util.List;

public interface ScreenShotShareContract {
    interface View extends BaseView<ScreenShotShareContract.Presenter> {
        void setScreenShotPath(String path);

        /**
         * Scales the image at path to logoWidth by logoHeight, draws logo, percentage and
         * liveTitle over it, and shows the result; the implementation in ScreenShotShareView2 also
         * rewrites the file at path with the combined image.
         */
        void compoundAndSetScreenShotPath(String path, int logoWidth, int logoHeight, Bitmap logo, int logoTop, int
                rightMargin, Bitmap percentage, Bitmap liveTitle);

        void showFanQuanBubble();
    }

    /**
     * ScreenShotShareView2 reaches its controller only through this interface, so any action the
     * screen forwards, such as editImage, shareImgBtnClick or doScreenShotBackClick, has to be
     * declared here.
     */
    interface Presenter extends BasePresenter {
        void doScreenShotBackClick();

        void initLoopVideo();

        void shareGifBtnClick(ShareInfo.SHARE_OPENPLATFORM_ID platform);

        void shareImgBtnClick(ShareInfo.SHARE_OPENPLATFORM_ID platform);

        void soundOn();

        void soundOff();

        boolean onBackPressed();

        void editImage();

        void shareFanQuan();

        void exposureSharePanel(String fanquanPos);

        void saveFanQuanClickedState(String pos);

        boolean getFanQuanClickedState(String pos);

        void editGif();

        boolean shouldCancel();

        int getCurrentPosition();

        int getEndPos();

        int getStartPos();

        boolean isBeginCropGif();

        void setHoatSeatPresenter(ScreenShotHotseatContract.Presenter screenShotHotseatPresenter);

        void showScreenshotShareView(File path, String sourctFormat, Bitmap share);

        void setAdState(AdState isAdInStream);

        void onCurrentPositionUpdate(int current, int duration);

        boolean isLooping();

        List<FuncGridItem> getShareOpenPlatformList();

        void shareGif(android.view.View view, String gifPath, String shareVip);

        void checkVideoRecordView();

        void startLoopVideo(int startPosition, int endPosition);

        void stopLoopVideo();

        void onRelease();

        void startVideoRecord(ScreentShotHotseatItem.Type searchType, Runnable searchRunnable);

        void stopVideoRecord(int searchCounter);

        void cancelVideoRecord();

        void removeCallbacks();

        boolean isRecording();
    }

    /**
     * A second view role that shares the same Presenter type, so one presenter can drive both the
     * share screen and the recording view.
     */
    interface RecorderView extends BaseView<Presenter> {

        void startVideoRecord(int searchCounter, Runnable exit);

        boolean stopVideoRecord(int searchCounter, String currentVid);

        void onCurrentPostionChange(int currentPos);

        void cancelVideoRecord();

        int getMaxDuration();

        int getMinDuration();

        void showShareBtn();
    }
}
