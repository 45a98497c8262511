package com.yunos.tvhelper.ui.bridge.playerprojctrl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * The panel that stands in the player while a video is cast to a TV: which TV plays what, the TV's
 * volume, and buttons to pick another definition or TV or to end the casting (the TV stops), which the player's
 * plugin handles.
 */
public class PlayerProjCtrlFragment2 extends BaseFragment implements View.OnClickListener {

    private static final String KEY_FULLSCREEN = "fullscreen";
    private static final int VOLUME_STEP = 10;
    /** The TV's volume as last set from here, 0 to 100. */
    private static int sVolume = 50;

    private UiBridgeDef.IPlayerProjPlugin2 mPlugin;

    public static PlayerProjCtrlFragment2 create(boolean fullscreen) {
        PlayerProjCtrlFragment2 fragment = new PlayerProjCtrlFragment2();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FULLSCREEN, fullscreen);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPlugin(UiBridgeDef.IPlayerProjPlugin2 plugin) {
        mPlugin = plugin;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_proj_ctrl_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DlnaPublic.DlnaProjReq req = DlnaApiBu.api().proj().req();
        if (req != null && req.mDev != null) {
            ((TextView) view.findViewById(R.id.proj_ctrl_title)).setText(
                    getString(R.string.proj_ctrl_playing_on, req.mDev.getName(), req.mTitle));
        }
        updateVolume();
        view.findViewById(R.id.proj_ctrl_definition).setOnClickListener(this);
        view.findViewById(R.id.proj_ctrl_dev).setOnClickListener(this);
        view.findViewById(R.id.proj_ctrl_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mPlugin == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.proj_ctrl_definition) {
            mPlugin.onProjDefinitionPicker();
        } else if (id == R.id.proj_ctrl_dev) {
            mPlugin.onProjDevPicker();
        } else if (id == R.id.proj_ctrl_exit) {
            // Ending the casting stops the TV too, not only the panel.
            DlnaApiBu.api().proj().stop();
            mPlugin.onCloseProjPanel();
        }
    }

    /** The volume keys while casting: the TV's volume goes up a step. */
    public void volumeUp(boolean fullscreen) {
        setVolume(Math.min(100, sVolume + VOLUME_STEP));
    }

    public void volumeDown(boolean fullscreen) {
        setVolume(Math.max(0, sVolume - VOLUME_STEP));
    }

    private void setVolume(int volume) {
        sVolume = volume;
        DlnaApiBu.api().proj().setVolume(volume);
        updateVolume();
    }

    private void updateVolume() {
        if (stat().haveView()) {
            ((TextView) view().findViewById(R.id.proj_ctrl_volume)).setText(getString(R.string.proj_ctrl_volume, sVolume));
        }
    }
}
