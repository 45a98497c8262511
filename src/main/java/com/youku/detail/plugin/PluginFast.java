package com.youku.detail.plugin;

import android.content.Context;
import android.view.LayoutInflater;

import com.youku.detail.dao.PluginUserAction;
import com.youku.detail.view.PluginSmallTopViewFast;
import com.youku.pad.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;

/**
 * The controls of the quick-start player: its top bar only.
 */
public class PluginFast extends PluginOverlay {

    public PluginFast(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        LayoutInflater.from(context).inflate(R.layout.yp_plugin_fast, this, true);
        PluginSmallTopViewFast topView = (PluginSmallTopViewFast) findViewById(R.id.plugin_small_top_view_fast);
        topView.setPluginFast(this);
        topView.setPluginUserAction(new PluginUserAction(topView));
        topView.initData();
    }

    public boolean isVideoInfoDataValid() {
        return mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null;
    }
}
