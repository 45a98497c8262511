/*
 * Shows the used-up prompt with continue and exit buttons and adjusts its background, tip color
 * and margins for landscape or portrait. Both listeners are only stored by their setters and
 * attached in onCreate, so callers set them before the first show(). The root layout forwards
 * configuration changes here, and the margins come from dimension resources read through the
 * context kept by the constructor.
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

public class ChinaMobileFlowUsedUpAlertDialog extends Dialog implements
        ConfigurationChangedListener {

    private TextView continueButton;
    private TextView cancelButton;

    private View.OnClickListener continueListener;
    private View.OnClickListener exitListener;

    private TextView player_chinamobile_flow_used_up_tip;

    public ChinaMobileFlowUsedUpAlertDialog(Context context) {
        super(context, R.style.ChinaMobileDialog);
        // Kept for the dimension lookups in onConfigurationChanged.
        this.context = context;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_flow_used_up_alert_dialog);
		continueButton = (TextView) findViewById(R.id.player_chinamobile_flow_used_up_click_continue);
		cancelButton = (TextView) findViewById(R.id.player_chinamobile_flow_used_up_click_cancel);
		// A listener still null at this point leaves its button without a click handler, since
		// later setter calls do not reach the views.
		continueButton.setOnClickListener(continueListener);
		cancelButton.setOnClickListener(exitListener);

		player_chinamobile_flow_used_up_tip = (TextView) findViewById(R.id.player_chinamobile_flow_used_up_tip);
		// Only the tip and the button row get new margins; the root layout gets the new
		// background.
		player_chinamobile_used_up_button_layout = (LinearLayout) findViewById(R.id.player_chinamobile_used_up_button_layout);
		player_chinamobile_used_up_dialog = (ChinaMobileLinearLayout) findViewById(R.id.player_chinamobile_used_up_dialog);
		player_chinamobile_used_up_dialog.setConfigurationChangedListener(this);
	}

    public void setMobileContinueBtnListener(View.OnClickListener l) {
        continueListener = l;
    }

    public void setMobileExitBtnListener(View.OnClickListener l) {
        exitListener = l;
    }

    private ChinaMobileLinearLayout player_chinamobile_used_up_dialog;
    private LinearLayout player_chinamobile_used_up_button_layout;

    private Context context;

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only landscape and portrait are handled; any other value leaves layout and colors as
		// they are.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			player_chinamobile_used_up_dialog.setBackgroundResource(R.drawable.fullscreen_mobile_alert_bg);
			// The copy constructor keeps the tip's width and height while fresh margins replace
			// the old ones.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(player_chinamobile_flow_used_up_tip.getLayoutParams());
			// getDimension returns pixels as a float, truncated here to int.
			layoutParams.setMargins(0,(int) context.getResources().getDimension(R.dimen.fullscreen_mobile_tip_margin_top), 0, 0);
			player_chinamobile_flow_used_up_tip.setLayoutParams(layoutParams);
			player_chinamobile_flow_used_up_tip.setTextColor(Color.parseColor("#d9ffffff"));
			layoutParams = new LinearLayout.LayoutParams(player_chinamobile_used_up_button_layout.getLayoutParams());
			// The button row's bottom margin uses the same resource in both orientations; only the
			// top margin differs.
			layoutParams.setMargins(0,(int)context.getResources().getDimension(R.dimen.fullscreen_mobile_button_margin_top),
							0, (int) context.getResources().getDimension(R.dimen.mobile_button_margin_bottom));
			player_chinamobile_used_up_button_layout.setLayoutParams(layoutParams);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait repeats the landscape steps with the small-screen background and top
			// margins.
			player_chinamobile_used_up_dialog.setBackgroundResource(R.drawable.smallscreen_mobile_alert_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(player_chinamobile_flow_used_up_tip.getLayoutParams());
			layoutParams.setMargins(0,(int) context.getResources().getDimension(R.dimen.small_screen_mobile_tip_margin_top), 0, 0);
			player_chinamobile_flow_used_up_tip.setLayoutParams(layoutParams);
			player_chinamobile_flow_used_up_tip.setTextColor(Color.parseColor("#333333"));
			layoutParams = new LinearLayout.LayoutParams(player_chinamobile_used_up_button_layout.getLayoutParams());
			layoutParams.setMargins(0,(int) context.getResources().getDimension(R.dimen.small_screen_mobile_button_margin_top),
							0, (int) context.getResources().getDimension(R.dimen.mobile_button_margin_bottom));
			player_chinamobile_used_up_button_layout.setLayoutParams(layoutParams);
		}
	}
}
