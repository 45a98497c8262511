package com.yunos.tvhelper.ui.bridge.devpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;

/**
 * One device row of the picker: its name, its maker and its label (used, new, recommended).
 */
public class DevpickerItemView extends LinearLayout {

    public DevpickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDev(Client dev) {
        ((TextView) findViewById(R.id.devpicker_item_name)).setText(dev.getName());
        ((TextView) findViewById(R.id.devpicker_item_desc)).setText(dev.getManufacturer());
        ImageView label = (ImageView) findViewById(R.id.devpicker_item_label);
        UiBridgeDef.DlnaDevLabel devLabel = DevsSort.getInst().getDevLabel(dev);
        if (devLabel.mIcResId > 0) {
            label.setImageResource(devLabel.mIcResId);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        findViewById(R.id.devpicker_item_divider).setVisibility(needDivider ? View.VISIBLE : View.GONE);
    }
}
