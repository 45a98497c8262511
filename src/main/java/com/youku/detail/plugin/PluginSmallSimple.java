package com.youku.detail.plugin;

import android.content.Context;
import android.view.LayoutInflater;

import com.youku.detail.dao.PluginUserAction;
import com.youku.detail.view.PluginSmallTopViewSimple;
import com.youku.pad.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;

/**
 * The small player's controls in their plain form: only the top bar with back and title.
 */
public class PluginSmallSimple extends PluginOverlay {

    private final Context mActivityContext;

    public PluginSmallSimple(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        mActivityContext = context;
        LayoutInflater.from(context).inflate(R.layout.yp_plugin_small_simple, this, true);
        PluginSmallTopViewSimple topView = (PluginSmallTopViewSimple) findViewById(R.id.plugin_small_top_view_simple);
        topView.setPluginSmall(this);
        topView.setPluginUserAction(new PluginUserAction(topView));
        topView.initData();
    }

    public android.app.Activity getActivity() {
        return mActivityContext instanceof android.app.Activity ? (android.app.Activity) mActivityContext : null;
    }

    public boolean isVideoInfoDataValid() {
        return mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null;
    }
}
