/*
 * Shows a native image from the stage's image URL at the stage's initial position and handles taps
 * on it. When the stage path has a response position, taps go to a separate empty view placed
 * there; otherwise the image itself takes the tap. load records an exposure, and doActivateStage
 * records a click with the same video id, show id and played-time values.
 */
package com.youku.vic.interaction.plugins;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.network.vo.VICStagePathVO;

/**
 * 原生图片插件
 */
public class ImagePlugin extends VICPlugin {
    private TUrlImageView imageView;
    /**
     * Empty view used only as the tap area when the path has a response position; otherwise it is
     * never positioned.
     */
    private View touchView;

    public ImagePlugin(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        imageView = new TUrlImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        touchView = new View(context);
    }

    @Override
    public void enterAnimEnd() {
    }

    @Override
    public void exitAnimEnd() {
    }

    @Override
    public void load() {
        super.load();

        try {
            String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String showId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            String time = ((float) VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime()) / 1000 + "";

            TLog.logd("YoukuVICSDK", "YoukuVICSDK--ImagePlugin--post PV--time: " + time + ", enterTime is " + enterTime);
            // Uses pluginName as the exposure source, where the H5 and Weex plugins use the
            // template tag.
            VICTrackUtils.trackVicPluginExposure(vid, showId, time, enterTime, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doActivateStage(View v) {
        // Base stage activation runs first; click tracking comes after it, and any failure in
        // tracking is caught and printed.
        super.doActivateStage(v);
        try {
            VICTrackUtils.trackVicPluginClick(
                    VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid,
                    VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId,
                    ((float) VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime()) / 1000 + "",
                    enterTime, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindPluginView() {
        try {
            String imgUrl = scriptStageVO.getImgUrl();
            // An empty image URL leaves the image view without any picture set, but it is still
            // positioned.
            if (!TextUtils.isEmpty(imgUrl)) {
                imageView.setImageUrl(imgUrl);
            }

            VICStagePathVO pathVO = scriptStageVO.getPath();
            transformPosBindView(imageView, pathVO.getInitialPosition(), false);
            // With a response position, the separate touch view gets the click listener and its
            // own placement; the image then has no click listener.
            if (pathVO.getHasResponsePosition()) {
                touchView.setOnClickListener(doPluginClick);
                transformPosBindView(touchView, pathVO.getResponsePosition(), false);
            } else {
                imageView.setOnClickListener(doPluginClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
