/*
 * Requests the anthology stages for a video through RequestManager2 and reports the outcome to an
 * IAnthologyView, whose callbacks arrive on the main thread. A non-empty result goes to the view
 * first, and then PlayerManager.notifyDetailSeriesChange is called.
 */
package com.youku.pad.player.presenter;

import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.request.INormalRequestListener;
import com.youku.pad.player.request.RequestManager2;
import com.youku.player2.api.YoukuServiceHelper;

import com.youku.pad.player.model.VideoIdentity;

import java.util.HashMap;
import java.util.List;

public class AnthologyPresenter {

    private IAnthologyView anthologyView;
    private boolean isExternal = false;

    public AnthologyPresenter(final IAnthologyView anthologyView) {
        this.anthologyView = anthologyView;
    }


    /**
     * 获取选集信息
     */
    public void loadAnthology(final String vid, final String pageId, final String componentId, final String biData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", vid);
        params.put("show_id", pageId);
        params.put("component_id", componentId);
        params.put("layout_ver", "100000");
        // The VIP flag is read at call time, so a VIP user sends {isVip:1} and anyone else sends
        // {isVip:0}.
        params.put("extra", "{isVip:" + (YoukuServiceHelper.isVip() ? "1" : "0") + "}");
        params.put("bi_data", biData);
        params.put("device", "ANDROID_PAD");
        RequestManager2.getInstance().requestAnthology(params, new INormalRequestListener() {
            @Override
            public void onSuccess(List<VideoIdentity> stages) {
                try {
                    // A null or empty list counts as failure; the request layer also returns an
                    // empty list when its parsing fails or the reply no longer matches the playing
                    // video.
                    if (stages == null || stages.size() == 0) {
                        anthologyView.onError();
                    } else {
                        anthologyView.onSuccess(stages);
                        PlayerManager.getInstance().notifyDetailSeriesChange();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    anthologyView.onError();
                }
            }

            @Override
            public void onError(Throwable e) {
                anthologyView.onError();
            }
        });
    }
}
