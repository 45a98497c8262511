/*
 * Debug fragment for test projection. Each of two buttons stores a fixed video address, an m3u8
 * stream or an mp4 file, and then opens the device picker. When the picker reports a device, a
 * NORMAL-mode DLNA projection of the stored address starts on it. mProjUrl is the state shared
 * between the click and the later picker callback.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class DebugUnit_devs extends BaseFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        return inflater.inflate(R.layout.debugunit_devs, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set click listener
        {
            view().findViewById(R.id.debug_devs_m3u8).setOnClickListener(mClickListener);
            view().findViewById(R.id.debug_devs_mp4).setOnClickListener(mClickListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Ignores clicks when the fragment has no view.
            if (!stat().haveView()) {
                return;
            }

            if (R.id.debug_devs_m3u8 == v.getId()) {
                // The address must be stored before the picker opens, because the picker callback
                // reads mProjUrl when a device is chosen.
                mProjUrl = PROJ_M3U8_URL;
                DevpickerActivity.open(activity(), mDevpickerListener);
            } else if (R.id.debug_devs_mp4 == v.getId()) {
                mProjUrl = PROJ_MP4_URL;
                DevpickerActivity.open(activity(), mDevpickerListener);
            }
        }

    };

    private static final String PROJ_M3U8_URL = "http://10.97.176.52:4567/sampleuser/20150521_switch/264_switch/HD_264/pingfandeshijie_HD_264.m3u8";
    private static final String PROJ_MP4_URL = "http://vodcdn.video.taobao.com/oss/ali-video/d964c541dafc38ffe55eea50fc00103c/video.mp4";
    /**
     * Last address chosen by a button. It is null until a button is clicked, and a second click
     * before a device is picked replaces it.
     */
    private String mProjUrl;

    private UiBridgeDef.IDevpickerListener mDevpickerListener = new UiBridgeDef.IDevpickerListener() {
        @Override
        public void onDevSelected(@Nullable final Client client) {
            // A null client means no device was chosen, so no projection starts.
            if (null != client) {
                // Builds the projection request from the chosen client, the stored address and
                // NORMAL mode, and starts it through the DLNA API.
                DlnaApiBu.api().proj().start(new DlnaPublic.DlnaProjReqBuilder()
                        .setClient(client)
                        .setUrl(mProjUrl)
                        .setProjMode(DlnaPublic.DlnaProjMode.NORMAL)
                        .build());
            }
        }
    };

}
