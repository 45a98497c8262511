package com.youku.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.multiscreen.Client;
import com.youku.pad.R;

/**
 * One device row of the player's projection panel: the device's name and its maker.
 */
public class DlnaPopupItemView extends LinearLayout {

    public DlnaPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDev(Client dev) {
        ((TextView) findViewById(R.id.dlna_popup_item_name)).setText(dev.getName());
        ((TextView) findViewById(R.id.dlna_popup_item_desc)).setText(dev.getManufacturer());
    }
}
