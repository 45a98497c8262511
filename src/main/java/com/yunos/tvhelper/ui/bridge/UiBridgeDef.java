/*
 * Groups the callback interfaces and the device label enum through which the projection UI talks
 * to its callers. These are a player plugin receiving panel actions, device search and device pick
 * listeners, and a provider of selectable definitions.
 */
package com.yunos.tvhelper.ui.bridge;

import android.support.annotation.Nullable;

import com.youku.multiscreen.Client;
import com.youku.pad.R;

import java.util.List;

public class UiBridgeDef {

    public static interface IPlayerProjPlugin2 {

        public void onCloseProjPanel();

        public void onProjDefinitionPicker();

        public void onProjDevPicker();
    }

    public static interface IDevSearchUiListener {

        public void onDevSearchStart();
        public void onDevSearchStop();
    }

    public static interface IDevpickerListener {

        /**
         * The client is marked nullable, so implementations must handle a call without one.
         */
        public void onDevSelected(@Nullable Client client);
    }

    // 投屏成功后，切换清晰度，可选择的清晰度的提供者
    public static interface IProjDefinitionsPickerListener {

        public List<String> getDefinitions();

        public int getCurrentDefinitionIdx();

        // user selected a seletable item
        public void onDefinitionSelected(int selectedIdx);
    }

    public static enum DlnaDevLabel {

        LAST_USE(R.mipmap.ic_dev_lable_lastuse),
        USED(R.mipmap.ic_dev_lable_used),
        RECOMMEND(R.mipmap.ic_dev_lable_recommend),
        NEW(R.mipmap.ic_dev_lable_new),
        /**
         * NONE carries -1 instead of an icon resource id.
         */
        NONE(-1);

        DlnaDevLabel(int iconResId) {
            mIcResId = iconResId;
        }

        public final int mIcResId;
    }
}
