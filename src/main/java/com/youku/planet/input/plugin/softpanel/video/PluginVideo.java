package com.youku.planet.input.plugin.softpanel.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.planet.input.plugin.multimediapanel.VideoItemView;
import com.youku.planet.input.plugin.multimediapanel.VideoVo;
import com.youku.planet.input.plugin.softpanel.AbstractPluginSoft;
import com.youku.planet.input.utils.ToastUtils;
import com.youku.planet.input.widget.BadgeIconView;

public class PluginVideo extends AbstractPluginSoft<VideoVo> {

    VideoItemView mVideoItemView;
    View mVideoView;
    /**
     * Current video; null before any selection and after reset.
     */
    VideoVo mVideoVo = null;
    private BroadcastReceiver mImageSelectorBroadcast;
    private String mRequestKey;
    BadgeIconView mBadgeIconView;

    public PluginVideo(Context context) {
        super(context);
    }

    @Override
    public View getMultiMediaView() {
        // The item view is built once, and this plugin is its click listener.
        if (mVideoItemView == null) {
            mVideoItemView = new VideoItemView();
            mVideoView = mVideoItemView.initView(getContext());
            mVideoItemView.setOnClickListener(this);
        }
        return mVideoView;
    }

    @Override
    public int getPluginType() {
        return 2;
    }

    @Override
    public BadgeIconView getUtilView() {
        // The video background is reapplied on every call to whatever view the base class returns.
        mBadgeIconView = super.getUtilView();
        mBadgeIconView.setBackgroundSrc(R.drawable.pi_utils_video_focus);
        return mBadgeIconView;
    }

    @Override
    public View getSoftView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The delete icon is checked first, so a video can be removed even while the toolbar icon
        // is disabled. Removal drops "video" from the edit data and asks the host to remove the
        // view.
        if (v.getId() == R.id.publish_iv_delete_icon) {
            getChatEditData().remove("video");
            getDataUpdateCallBack().deleteMultiData(mVideoView);
        } else if (!getUtilView().isEnabledWrap()) {
            if (getConfig().getEditType() == 2) {
                ToastUtils.showToast(getUtilView().getContext(), "标题不支持添加视频");
            }
            return;
        } else {
            super.onClick(v);
            String utPageName = getConfig().getUtPageAB();
            String currentPageName = utPageName + ".newpublishtool.newvideochoose";
            selectVideo(currentPageName);
            getConfig().getUtPlugin().onUtEvent("click", "video", null);
        }
    }

    public void selectVideo(String spm) {
        registerImageBroadcast();

        mRequestKey = String.valueOf(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        // Here the request key goes in usebroadcast rather than requestKey; the receiver accepts
        // it back under either name.
        sb.append("youku://planet/publish_video_select?").append("&type=").append(1).append("&usebroadcast=")
                .append(mRequestKey).append("&spm=").append(spm);

        Nav.from(getContext()).toUri(sb.toString());
    }

    @Override
    public void onDestory() {
        super.onDestory();
        unRegisterImageBroadcast();
    }

    private void registerImageBroadcast() {
        // Any earlier receiver is removed first, so repeated selections do not leave several
        // receivers registered.
        unRegisterImageBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ali.youku.planet.action.video.selected");
        mImageSelectorBroadcast = new ImageSelectorBroadcast();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mImageSelectorBroadcast, intentFilter);
    }

    private void unRegisterImageBroadcast() {
        if (mImageSelectorBroadcast != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mImageSelectorBroadcast);
        }
    }

    @Override
    public String getFeatureType() {
        return "video";
    }

    @Override
    public void reset() {
        super.reset();
        mVideoVo = null;
    }

    @Override
    public void notifyObservers(VideoVo video) {
        // A null video is ignored, so it never clears the current one.
        if (video == null) {
            return;
        }
        mVideoVo = video;
        getChatEditData().put("video", mVideoVo);
        // Called so that mVideoItemView and mVideoView exist before bindData and notifyMultiData
        // use them.
        getMultiMediaView();
        mVideoItemView.bindData(mVideoVo, 0);
        getDataUpdateCallBack().notifyMultiData(mVideoView);
    }

    private class ImageSelectorBroadcast extends BroadcastReceiver {
        String actionName = "com.ali.youku.planet.action.video.selected";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (actionName.equals(action)) {
                String requestKey = intent.getStringExtra("requestKey");
                // The usebroadcast extra serves as the key when no requestKey extra is present.
                if (TextUtils.isEmpty(requestKey)) {
                    requestKey = intent.getStringExtra("usebroadcast");
                }
                // Broadcasts without a key, or with a key from another request, are dropped.
                if (!TextUtils.isEmpty(requestKey) && requestKey.equals(mRequestKey) && actionName.equals(action)) {
                    Bundle bundle = intent.getExtras();
                    // A non-empty video_id marks an online video and is used as the URL; otherwise
                    // video_path is used and the type becomes "system".
                    String path = bundle.getString("video_id");

                    String videoType = "online";

                    if (TextUtils.isEmpty(path)) {
                        videoType = "system";
                        path = bundle.getString("video_path");
                    }

                    long duration = bundle.getLong("duration");

                    String frameKey = bundle.getString("frame_key");
                    // Width and height are read as ints and widened to long; missing extras read
                    // as 0, like duration and rotate.
                    long width = bundle.getInt("width");
                    long height = bundle.getInt("height");
                    int rotate = bundle.getInt("rotate");

                    VideoVo videoVo = new VideoVo();
                    videoVo.videoType = videoType;
                    videoVo.duration = duration;
                    videoVo.videoPicUrl = frameKey;
                    videoVo.videoUrl = path;
                    videoVo.width = width;
                    videoVo.height = height;
                    videoVo.rotate = rotate;
                    notifyObservers(videoVo);

                }
            }
        }
    }
}
