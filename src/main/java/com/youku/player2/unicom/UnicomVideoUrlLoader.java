/*
 * A singleton that hands video segment hashes and ad URLs to FreeFlowManager for free-flow URL
 * lookup. Each callback reports its outcome through UnicomFreeFlowUtil.reportFreeFlowStats, using
 * the carrier label and the phone number stored in preferences. For ads, each success writes the
 * returned URL back into the matching AdvInfo by callback index. The segment request only reports,
 * and it leaves the segments as they are.
 */
package com.youku.player2.unicom;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.callback.FreeFlowVideoUrlCallBack;
import com.youku.player.PlayerConstants;
import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.data.VideoSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UnicomVideoUrlLoader {
    private static UnicomVideoUrlLoader instance;
    /**
     * Eight core and eight maximum threads with an unbounded queue; getInstance lets idle core
     * threads time out after 30 seconds.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(8, 8, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static Object lock = new Object();

    /**
     * The whole method is synchronized on the class, so concurrent first calls create only one
     * instance.
     */
    public static synchronized UnicomVideoUrlLoader getInstance() {
        if (null == instance) {
            synchronized (lock) {
                instance = new UnicomVideoUrlLoader();
                threadPool.allowCoreThreadTimeOut(true);
            }
        }
        return instance;
    }

    private UnicomVideoUrlLoader() {
    }

    /**
     * A null or empty segment list does nothing. The hash list keeps segment order, and vid and
     * showId are captured for the reports made in the callbacks.
     */
    public void requestFreeFlowUrl(final String vid, final String showId, List<VideoSegment> result,
                                   Map<String, String> params, String signature) {
        if (result != null && result.size() != 0) {
            List<String> hashList = new ArrayList<String>();
            for (VideoSegment video : result) {
                hashList.add(video.getHash());
            }
            FreeFlowManager.getInstance().queryVideoUrls(signature,hashList, params,
                    new FreeFlowVideoUrlCallBack() {
                        @Override
                        public void onSuccess(String json, String hash, int index, String result) {
                            // Reports "success" with the carrier label and the number saved under
                            // the api_chinaunicom_number preference.
                            UnicomFreeFlowUtil.reportFreeFlowStats(UnicomFreeFlowUtil.getCarrierType(), "success", PreferenceUtil.getPreference("api_chinaunicom_number"), vid, showId);
                            String LOGTAG = "==========requestChangerVideoUrl2FreeFlowUrl onSuccess====result=====" + result;
                        }

                        @Override
                        public void onFail(String json, String hash, int index, String why) {
                            UnicomFreeFlowUtil.reportFreeFlowStats(UnicomFreeFlowUtil.getCarrierType(), "false", PreferenceUtil.getPreference("api_chinaunicom_number"), vid, showId);
                            String LOGTAG = "requestChangerVideoUrl2FreeFlowUrl fail " + why;
                        }
                    });
        }
    }

    /**
     * videoAdvInfo is dereferenced without a check, so it must be non-null. An empty or null VAL
     * returns before the manager is called, and run is then never handed to it.
     */
    public void replaceAdvUrls(final VideoAdvInfo videoAdvInfo, String signature,Runnable run) {
        String LOGTAG = PlayerConstants.LOG_TAG;
        if(null == videoAdvInfo.VAL || videoAdvInfo.VAL.size() == 0){
            return;
        }
        List<String> urls = new ArrayList<String>();
        // Entry i of urls comes from VAL entry i, which the write-back in onSuccess relies on.
        for(AdvInfo adv : videoAdvInfo.VAL){
            urls.add(adv.RS);
        }
        FreeFlowManager.getInstance().replaceAdvVideoUrls(signature,urls,run, new FreeFlowVideoUrlCallBack() {
            @Override
            public void onSuccess(String json, String hash, int index, String result) {
                // The callback index picks the ad whose RS is overwritten in place. For example,
                // index 2 replaces VAL.get(2).RS, so VAL must keep the same order between the
                // request and the callback.
                videoAdvInfo.VAL.get(index).RS = result;
                UnicomFreeFlowUtil.reportFreeFlowStats(UnicomFreeFlowUtil.getCarrierType(), "success", PreferenceUtil.getPreference("api_chinaunicom_number"), "", "ad");
                String LOGTAG = "ad==========replaceAdvUrl onSuccess====result=====" + result;
            }

            @Override
            public void onFail(String json, String hash, int index, String why) {
                // On failure the ad keeps its original RS URL; only the failure is reported.
                UnicomFreeFlowUtil.reportFreeFlowStats(UnicomFreeFlowUtil.getCarrierType(), "false", PreferenceUtil.getPreference("api_chinaunicom_number"), "", "ad");
                String LOGTAG = "ad replaceAdvUrl fail " + why;
            }
        });
    }
}
