package com.lorravio.view;

import android.content.Context;

import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.MidAdModel;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;

import java.util.List;

/**
 * The overlay of a mid-roll ad: it plays the ads that the mid ad model holds.
 */
public class PluginMidADPlay extends PluginADPlay {

    public PluginMidADPlay(Context context, IMediaPlayerDListener mediaPlayerDListener, PlayerAdManager playerAdManager) {
        super(context, mediaPlayerDListener, 8, playerAdManager);
        TAG = "PluginMidADPlay";
    }

    @Override
    protected VideoAdvInfo getVideoAdvInfo() {
        MidAdModel model = mPlayerAdControl != null ? mPlayerAdControl.getMidAdModel() : null;
        return model != null ? model.getVideoAdvInfo() : null;
    }

    @Override
    protected void removeCurrentAdv() {
        List<AdvInfo> ads = getRemainAdv();
        if (ads != null && !ads.isEmpty()) {
            ads.remove(0);
        }
    }

    @Override
    protected List<AdvInfo> getRemainAdv() {
        VideoAdvInfo info = getVideoAdvInfo();
        return info != null ? info.VAL : null;
    }

    @Override
    protected void clearAdv() {
        List<AdvInfo> ads = getRemainAdv();
        if (ads != null) {
            ads.clear();
        }
    }
}
