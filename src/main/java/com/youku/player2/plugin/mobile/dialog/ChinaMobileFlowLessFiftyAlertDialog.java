/*
 * Shows a one-button alert dialog and binds a caller-supplied continue listener to the button when
 * onCreate inflates the layout. The dialog's root layout passes configuration changes back to it.
 * On each change the dialog switches its background and tip text color between the landscape and
 * portrait styles.
 */
package com.youku.player2.plugin.mobile.dialog;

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

public class ChinaMobileFlowLessFiftyAlertDialog extends Dialog implements ConfigurationChangedListener {
    private View.OnClickListener continueListener;
    private TextView continueButton;
    private ChinaMobileLinearLayout player_chinamobile_less_fifty_dialog;
    private TextView player_chinamobile_flow_less_fifty_tip;

    /**
     * Call this before the dialog is first created. onCreate copies the listener onto the button
     * only once, so a later call updates the field but never reaches the button.
     */
    public void setMobileContinueBtnListener(View.OnClickListener listener) {
        continueListener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chinamobile_flow_less_50_alert_dialog);
        continueButton = (TextView) findViewById(R.id.player_chinamobile_flow_less_50_click_continue);
        continueButton.setOnClickListener(continueListener);
        player_chinamobile_flow_less_fifty_tip = (TextView) findViewById(R.id.player_chinamobile_flow_less_fifty_tip);
        player_chinamobile_less_fifty_dialog = (ChinaMobileLinearLayout) findViewById(R.id.player_chinamobile_less_fifty_dialog);
        // Registers this dialog with the root layout so that its onConfigurationChanged calls back
        // into the dialog. Without this line, a rotation would leave the styling unchanged.
        player_chinamobile_less_fifty_dialog.setConfigurationChangedListener(this);
    }

    public ChinaMobileFlowLessFiftyAlertDialog(Context context) {
        super(context, R.style.ChinaMobileDialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait are handled. Any other orientation value keeps the
        // background and text color that were applied last.
        if(newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE){
            player_chinamobile_less_fifty_dialog.setBackgroundResource(R.drawable.fullscreen_mobile_alert_bg);
            player_chinamobile_flow_less_fifty_tip.setTextColor(Color.parseColor("#d9ffffff"));
        }else if(newConfig.orientation == newConfig.ORIENTATION_PORTRAIT){
            player_chinamobile_less_fifty_dialog.setBackgroundResource(R.drawable.smallscreen_mobile_alert_bg);
            player_chinamobile_flow_less_fifty_tip.setTextColor(Color.parseColor("#333333"));
        }
    }

}
