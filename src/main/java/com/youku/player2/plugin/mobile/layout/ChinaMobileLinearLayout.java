/*
 * A LinearLayout that relays each configuration change it receives to one optional listener. The
 * dialogs that contain it use this to restyle themselves on rotation.
 */
package com.youku.player2.plugin.mobile.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.youku.player2.plugin.mobile.callback.ConfigurationChangedListener;

public class ChinaMobileLinearLayout extends LinearLayout {
    /**
     * Holds one listener only. Setting a new one replaces the old one, and setting null turns
     * forwarding off.
     */
    private ConfigurationChangedListener configurationChanged;

    public void setConfigurationChangedListener(ConfigurationChangedListener configurationChanged) {
        this.configurationChanged = configurationChanged;
    }


    public ChinaMobileLinearLayout(Context context) {
        super(context);
    }

    public ChinaMobileLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChinaMobileLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass handling runs before the listener is notified. If no listener is set, the
        // change is not forwarded.
        super.onConfigurationChanged(newConfig);
        if(configurationChanged != null) {
            configurationChanged.onConfigurationChanged(newConfig);
        }
    }

}
