package com.youku.vic.container.router;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.VICContainerHolder;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;

/**
 * 路由跳转（加载插件）
 */

public class PluginRouter extends VICContainerHolder {
    public PluginRouter(VICContainer mVICContainer) {
        super(mVICContainer);
    }

    public boolean isPluginRegistered(String mode) {
        return mVICContainer.pluginManager.checkPluginRegister(mode);
    }

    public String buildPluginUrl(@NonNull String mode, @NonNull String id) {
        return String.format("youku://vic/plugin?mode=%s&id=%s", mode, id);
    }

    public boolean isPluginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the prefix is checked here; the query parameters are parsed later in openUrl.
        return url.startsWith("youku://vic/plugin");
    }

    public void openUrl(String url) {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---openURL--" + url);

        if (isPluginUrl(url)) {

            try {
                Uri uri = Uri.parse(url);
                String mode = uri.getQueryParameter("mode");
                if (TextUtils.isEmpty(mode)) {
                    mode = uri.getQueryParameter("render_mode");
                }
                String id = uri.getQueryParameter("id");
                String marketTime = uri.getQueryParameter("market_time");
                // Without an id, nothing is reported or loaded.
                if (!TextUtils.isEmpty(id)) {
                    // Stats are reported for every URL with an id, even when its mode is not
                    // registered.
                    reportPluginStats(id);

                    if (isPluginRegistered(mode)) {
                        VICPlugin plugin = mVICContainer.pluginManager.getPluginByName(mode);
                        if (plugin == null) {
                            throw new NullPointerException("this plugin no register");
                        }
                        // marketTime is null when the URL has no market_time parameter.
                        plugin.setLastEnterTime(marketTime);
                        VICInteractionScriptStageVO vo = mVICContainer.stageManager.getStageById(id);
                        // The stage is passed as returned, which may be null if no stage has this
                        // id.
                        plugin.onBindPlugin(vo);
                        //开始加载插件
                        mVICContainer.pluginManager.loadPlugin(plugin);
                    }


                }
            } catch (Exception e) {

                e.printStackTrace();


                TLog.logd("YoukuVICSDK", "YoukuVICSDK---Exception" + e.toString());


                //遇到 exception 删除容器内插件和视图
                mVICContainer.pluginManager.removeAllPlugin();
                mVICContainer.getBaseView().removeAllViews();
                mVICContainer.getBaseView().clearDisappearingChildren();
            }

        }

    }

    private void reportPluginStats(String pluginId) {
        try {
            String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String sid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            long videoTime = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime();
            // Played time is divided by 1000 for reporting; for example, 65500 becomes "65.5".
            String totalplaytime = "" + videoTime / 1000f;
            VICInteractionScriptStageVO vo = mVICContainer.stageManager.getStageById(pluginId);
            String stimetype = "";
            String tag = "";
            if (vo != null) {
                // The enter time is converted the same way; enter time and tag stay empty strings
                // when the stage or these fields are absent.
                if (vo.getEnter().getTime() != null) {
                    stimetype = "" + vo.getEnter().getTime() / 1000f;
                }
                if (vo.getPluginTemplate() != null) {
                    tag = vo.getPluginTemplate().getTag();
                }
            }
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--router--total pv --time: " + totalplaytime + ", enterTime is " + stimetype + ", tag is " + tag);
            VICTrackUtils.trackVicAll(vid, sid, totalplaytime, stimetype, tag);
        } catch (Exception e) {
            // Failures here, such as a lookup of an unregistered adapter that throws, are only
            // printed, so openUrl still goes on to load the plugin.
            e.printStackTrace();
        }
    }
}
