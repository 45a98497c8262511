/*
 * Defines the two sides of the small-player top bar. The view hands lock-play, VR and DLNA clicks
 * to the presenter and asks it which features are enabled. The presenter pushes the title,
 * refresh, VR selection and DLNA state back.
 */
package com.youku.player2.plugin.smallplaytop;

import android.widget.ImageView;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface PlayerTopContract {
    public interface Presenter extends BasePresenter{
        public void doClickLockPlayBtn();
		public void doClickVRBtn();
		public void doClickDLNABtn();
		public boolean isLockEnable();
		public boolean isDlna();
		public boolean isVrEnable();
		public boolean isDNLAEnable();
    }
    public interface View extends BaseView<Presenter> {
        public void setTitle(String str);
        public void refresh();
		public void setVrBtnSelected(boolean isSelected);
		public void setVrBtnVisibility(boolean visibility);
		public void handleDlna(boolean isEnable);
		public void setDlnaBtnVisibity(boolean enable);
		public ImageView getLockPlayBtn();
    }

}
