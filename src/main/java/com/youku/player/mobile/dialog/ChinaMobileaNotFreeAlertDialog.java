/*
 * Shows a prompt from the not-free layout with continue and exit buttons that the back key cannot
 * dismiss. Its listeners are stored by the setters and attached in onCreate, so they must be set
 * before the first show(). Orientation changes reported by the root layout switch its background
 * and tip color.
 */
package com.youku.player.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player2.plugin.mobile.callback.ConfigurationChangedListener;
import com.youku.player2.plugin.mobile.layout.ChinaMobileLinearLayout;

public class ChinaMobileaNotFreeAlertDialog extends Dialog implements ConfigurationChangedListener {

    private TextView continueButton;
    private TextView exitButton;
    private View.OnClickListener continueListener;
    private View.OnClickListener exitListener;

    private TextView player_chinamobile_flow_not_free_tip;
    private ChinaMobileLinearLayout player_chinamobile_not_free_dialog;
    private LinearLayout player_chinamobile_not_free_button_layout;

    public ChinaMobileaNotFreeAlertDialog(Context context) {
        super(context, R.style.ChinaMobileDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_notfree_alert_dialog);
        continueButton = (TextView) findViewById(R.id.player_chinamobile_click_continue);
        exitButton = (TextView) findViewById(R.id.player_chinamobile_click_exit);
        // A listener still null here leaves its button with no click handler; setting it later has
        // no effect on the views.
        continueButton.setOnClickListener(continueListener);
        exitButton.setOnClickListener(exitListener);

        
        player_chinamobile_flow_not_free_tip = (TextView) findViewById(R.id.player_chinamobile_flow_not_free_tip);
        // Looked up but not restyled: onConfigurationChanged changes only the root background and
        // the tip color.
        player_chinamobile_not_free_button_layout = (LinearLayout) findViewById(R.id.player_chinamobile_not_free_button_layout);
        player_chinamobile_not_free_dialog = (ChinaMobileLinearLayout) findViewById(R.id.player_chinamobile_not_free_dialog);
        player_chinamobile_not_free_dialog.setConfigurationChangedListener(this);
    }

    public void setMobileContinueBtnListener(View.OnClickListener l) {
        continueListener = l;
    }

    public void setMobileExitBtnListener(View.OnClickListener l) {
        exitListener = l;
    }
    
    private Context context;
    
    /**
     * The empty body keeps the back key from closing the dialog, whatever setCancelable says.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape uses the fullscreen background and its tip color, portrait the small-screen
        // ones; other orientations change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player_chinamobile_not_free_dialog.setBackgroundResource( R.drawable.fullscreen_mobile_alert_bg);
            player_chinamobile_flow_not_free_tip.setTextColor(Color.parseColor("#d9ffffff"));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            player_chinamobile_not_free_dialog.setBackgroundResource( R.drawable.smallscreen_mobile_alert_bg);
            player_chinamobile_flow_not_free_tip.setTextColor(Color.parseColor("#333333"));
        }
    }
    }
