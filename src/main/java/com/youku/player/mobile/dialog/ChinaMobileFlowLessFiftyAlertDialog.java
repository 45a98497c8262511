/*
 * Shows the less-than-half-data prompt with a single continue button and restyles it when the
 * orientation changes. The click listener is only stored by its setter and attached in onCreate,
 * so it must be set before the dialog is first shown. The root layout reports configuration
 * changes back to this dialog.
 */
package com.youku.player.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player2.plugin.mobile.callback.ConfigurationChangedListener;
import com.youku.player2.plugin.mobile.layout.ChinaMobileLinearLayout;

public class ChinaMobileFlowLessFiftyAlertDialog extends Dialog implements
        ConfigurationChangedListener {

    private TextView continueButton;

    private View.OnClickListener continueListener;

    private TextView player_chinamobile_flow_less_fifty_tip;

    public ChinaMobileFlowLessFiftyAlertDialog(Context context) {
        super(context, R.style.ChinaMobileDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_flow_less_50_alert_dialog);
        // A listener set after onCreate never reaches the button, since it is attached only here.
        continueButton = (TextView) findViewById(R.id.player_chinamobile_flow_less_50_click_continue);
        continueButton.setOnClickListener(continueListener);

        player_chinamobile_flow_less_fifty_tip = (TextView) findViewById(R.id.player_chinamobile_flow_less_fifty_tip);
        
        player_chinamobile_less_fifty_dialog = (ChinaMobileLinearLayout) findViewById(R.id.player_chinamobile_less_fifty_dialog);
        // Registers this dialog so the layout forwards configuration changes to
        // onConfigurationChanged.
        player_chinamobile_less_fifty_dialog.setConfigurationChangedListener(this);
    }

    public void setMobileContinueBtnListener(View.OnClickListener l) {
        continueListener = l;
    }

    private ChinaMobileLinearLayout player_chinamobile_less_fifty_dialog;

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape gets the fullscreen background and its tip color, portrait the small-screen
		// background and its color; any other orientation leaves the look unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			player_chinamobile_less_fifty_dialog.setBackgroundResource(R.drawable.fullscreen_mobile_alert_bg);
			player_chinamobile_flow_less_fifty_tip.setTextColor(Color.parseColor("#d9ffffff"));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			player_chinamobile_less_fifty_dialog.setBackgroundResource(R.drawable.smallscreen_mobile_alert_bg);
			player_chinamobile_flow_less_fifty_tip.setTextColor(Color.parseColor("#333333"));
		}
	}
}
