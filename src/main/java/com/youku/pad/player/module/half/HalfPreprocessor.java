package com.youku.pad.player.module.half;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.taobao.atlas.runtime.ActivityTaskMgr;

import com.taobao.android.nav.Nav;
import com.youku.pad.planet.detail.PostDetailFragment;
import com.youku.pad.planet.list.PlayerCommentFragment;
import com.youku.pad.player.fragment.info.VideoActorFragment;
import com.youku.pad.player.fragment.info.VideoDetailInfoFragment;
import com.youku.pad.player.fragment.series.DetailSeriesFragment;
import com.youku.pad.player.module.cache.DetailCacheSelectFragment;
import com.youku.pad.player.module.cache.DownloadingFragment;
import com.youku.ui.fragment.UCWebViewFragment;

import java.util.HashMap;
import java.util.Map;

public class HalfPreprocessor implements Nav.NavPreprocessor {

    public interface IExecutor {
        boolean execute(Intent intent, Uri uri);
    }

    /**
     * Maps a path key to the executor that opens its fragment. Only video_half_downloading uses
     * the dialog layer; the other seven use the half container.
     */
    private Map<String, IExecutor> executors;

    public HalfPreprocessor() {
        executors = new HashMap<String, IExecutor>();
        registerExecutors();
    }

    private void registerExecutors() {

        executors.put("video_half_cache_select", new ContainerExecutor(DetailCacheSelectFragment.class.getName()));

        executors.put("video_half_downloading", new DialogExecutor(DownloadingFragment.class.getName()));

        //planet
        executors.put("video_half_post_list", new ContainerExecutor(PlayerCommentFragment.class.getName()));

        executors.put("video_half_post_detail", new ContainerExecutor(PostDetailFragment.class.getName()));

        executors.put("video_half_info", new ContainerExecutor(VideoDetailInfoFragment.class.getName()));

        executors.put("video_half_actor", new ContainerExecutor(VideoActorFragment.class.getName()));

        executors.put("video_half_anthology", new ContainerExecutor(DetailSeriesFragment.class.getName()));

        executors.put("video_half_web", new ContainerExecutor(UCWebViewFragment.class.getName()));
    }

    @Override
    public boolean beforeNavTo(Intent intent) {
        if (intent == null) {
            return true;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return true;
        }
        if ("youkuhd".equals(uri.getScheme()) && "player".equals(uri.getHost())) {
            String path = uri.getPath();
            if (path == null || path.isEmpty()) {
                return true;
            }
            // A path of "/video_half_info" becomes "video_half_info", which selects
            // VideoDetailInfoFragment in the half container.
            path = path.substring(1);
            IExecutor executor = executors.get(path);
            if (executor != null) {
                return executor.execute(intent, uri);
            }
        }
        // Other schemes or hosts, and unregistered keys, fall through to true.
        return true;
    }

    /**
     * Opens the fragment in the dialog container on the top activity.
     */
    private static class DialogExecutor implements IExecutor {
        private String fragmentClassName;

        public DialogExecutor(String fragmentClassName) {
            this.fragmentClassName = fragmentClassName;
        }

        @Override
        public boolean execute(Intent intent, Uri uri) {
            try {
                // The top activity must be a FragmentActivity. A failed cast or any other
                // exception is printed, and false is still returned.
                Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
                HalfPopupManager.ensureHalfContainer(uri, (FragmentActivity) activity, HalfPopupManager.DIALOG_TYPE);
                HalfPopupManager.showFragment(uri, fragmentClassName, (FragmentActivity) activity, HalfPopupManager.DIALOG_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Opens the fragment in the half-screen container on the top activity.
     */
    private static class ContainerExecutor implements IExecutor {
        private String fragmentClassName;

        public ContainerExecutor(String fragmentClassName) {
            this.fragmentClassName = fragmentClassName;
        }

        @Override
        public boolean execute(Intent intent, Uri uri) {
            try {
                Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
                // ensureHalfContainer comes first because showFragment tags the container view it
                // expects to find.
                HalfPopupManager.ensureHalfContainer(uri, (FragmentActivity) activity, HalfPopupManager.CONTAINER_TYPE);
                HalfPopupManager.showFragment(uri, fragmentClassName, (FragmentActivity) activity, HalfPopupManager.CONTAINER_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
