/*
 * Declares the two halves of the screenshot hotseat: the view reports item clicks and touches to
 * the presenter, and the presenter supplies the player context the view uses to tell fullscreen
 * from the smaller layout.
 */
package com.youku.player2.plugin.screenshot.hotseat;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface ScreenShotHotseatContract {
    interface Presenter extends BasePresenter {

        void hideFullscreenHotseat();

        void onHotseatExpand(boolean isExpanded, boolean isAnimClick);

        ScreentShotHotseatItem getBtnGIF();

        void onHotseatItemClick(ScreentShotHotseatItem view);
        boolean onHotseatItemTouch(ScreentShotHotseatItem view, MotionEvent env);
        void showFullscreenHotseat();

        boolean isPauseBeforeScreenShot();

        PlayerContext getPlayContext();
    }

    interface View extends BaseView<Presenter> {

        ViewGroup.LayoutParams getLayoutParams();

        void setLayoutParams(ViewGroup.LayoutParams layoutParams);

        android.view.View getImageListView();

        ScreentShotHotseatItem getBtnGIF();

        ScreentShotHotseatItem getBtnScreenShot();

        boolean isShowing();

        /**
         * In the view shown here, the three runnables run at animation start, on each repeat and
         * at the end, and the int is an animator resource id.
         */
        void animateClickFeedback(Runnable showClickTip, Runnable looper, Runnable after, int screenshot_anim);

        void showDanmuEdit(android.view.View btnAction);

        void hideDanmuEdit();

    }
}
