/*
 * Shows a two-button alert dialog and binds caller-supplied continue and exit listeners to the
 * buttons when onCreate inflates the layout. Its root layout passes configuration changes back to
 * the dialog, which then restyles itself for landscape or portrait. The restyling covers the
 * background, the tip text color, and the margins of the tip and the button row. The margin sizes
 * are read from dimension resources through the context stored by the constructor.
 */
package com.youku.player2.plugin.mobile.dialog;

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

public class ChinaMobileFlowUsedUpAlertDialog extends Dialog implements ConfigurationChangedListener {
    /**
     * These are held until onCreate attaches them. Either one may be null, which leaves that
     * button without a click handler.
     */
    private View.OnClickListener continueListener, exitListener;
    private TextView continueButton, cancelButton;
    private ChinaMobileLinearLayout player_chinamobile_used_up_dialog;
    private TextView player_chinamobile_flow_used_up_tip;
    private LinearLayout player_chinamobile_used_up_button_layout;
    /**
     * Kept from the constructor only so that dimension resources can be read while restyling.
     */
    private Context context;

    /**
     * Like the exit setter, this only takes effect if it is called before onCreate runs, because
     * onCreate copies the listener once.
     */
    public void setMobileContinueBtnListener(View.OnClickListener listener) {
        continueListener = listener;
    }


    public void setMobileExitBtnListener(View.OnClickListener listener) {
        exitListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chinamobile_flow_used_up_alert_dialog);
        continueButton = (TextView) findViewById(R.id.player_chinamobile_flow_used_up_click_continue);
        cancelButton = (TextView) findViewById(R.id.player_chinamobile_flow_used_up_click_cancel);
        continueButton.setOnClickListener(continueListener);
        cancelButton.setOnClickListener(exitListener);
        player_chinamobile_flow_used_up_tip = (TextView) findViewById(R.id.player_chinamobile_flow_used_up_tip);
        player_chinamobile_used_up_button_layout = (LinearLayout) findViewById(R.id.player_chinamobile_used_up_button_layout);
        player_chinamobile_used_up_dialog = (ChinaMobileLinearLayout) findViewById(R.id.player_chinamobile_used_up_dialog);
        // Links rotation callbacks from the root layout to onConfigurationChanged below. Every
        // view that method restyles is looked up above this line.
        player_chinamobile_used_up_dialog.setConfigurationChangedListener(this);
    }

    public ChinaMobileFlowUsedUpAlertDialog(Context context) {
        super(context, R.style.ChinaMobileDialog);
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE){
            player_chinamobile_used_up_dialog.setBackgroundResource(R.drawable.fullscreen_mobile_alert_bg);
            // getLayoutParams is typed as ViewGroup.LayoutParams, so this constructor copies only
            // width and height. Weight, gravity and any earlier margins are reset, and setMargins
            // then sets only the top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(player_chinamobile_flow_used_up_tip.getLayoutParams());
            // getDimension returns pixels as a float, and the int cast truncates it, so 12.75
            // becomes 12.
            layoutParams.setMargins(0,(int)context.getResources().getDimension(R.dimen.fullscreen_mobile_tip_margin_top),0,0);
            player_chinamobile_flow_used_up_tip.setLayoutParams(layoutParams);
            player_chinamobile_flow_used_up_tip.setTextColor(Color.parseColor("#d9ffffff"));

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(player_chinamobile_used_up_button_layout.getLayoutParams());
            // The button row gets both a top and a bottom margin. The bottom margin uses the same
            // dimension in both orientations.
            layoutParams1.setMargins(0,(int)context.getResources().getDimension(R.dimen.fullscreen_mobile_button_margin_top),0,(int) context.getResources().getDimension(R.dimen.mobile_button_margin_bottom));
            player_chinamobile_used_up_button_layout.setLayoutParams(layoutParams1);
        }else if(newConfig.orientation == newConfig.ORIENTATION_PORTRAIT){
            player_chinamobile_used_up_dialog.setBackgroundResource(R.drawable.smallscreen_mobile_alert_bg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(player_chinamobile_flow_used_up_tip.getLayoutParams());
            layoutParams.setMargins(0,(int) context.getResources().getDimension(R.dimen.small_screen_mobile_tip_margin_top),0,0);
            player_chinamobile_flow_used_up_tip.setLayoutParams(layoutParams);
            player_chinamobile_flow_used_up_tip.setTextColor(Color.parseColor("#333333"));

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(player_chinamobile_used_up_button_layout.getLayoutParams());
            layoutParams1.setMargins(0,(int) context.getResources().getDimension(R.dimen.small_screen_mobile_button_margin_top),0,(int) context.getResources().getDimension(R.dimen.mobile_button_margin_bottom));
            player_chinamobile_used_up_button_layout.setLayoutParams(layoutParams1);
        }
    }
}
