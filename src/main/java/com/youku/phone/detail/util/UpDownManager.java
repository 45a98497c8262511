package com.youku.phone.detail.util;

import android.content.Context;

import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.player.plugin.UpDown;
import com.youku.service.YoukuService;

/**
 * The up vote (praise) of a video: the state kept per video by UpDown (1 up, -1 down, 0 none),
 * and the vote posted to the videos/up URL.
 */
public class UpDownManager {

    /** Told at once that the button should show the vote, then the result of the post. */
    public interface Callback {
        void onStateNeedChange();

        void onResultsBack(boolean success);
    }

    private final Context context;

    public UpDownManager(Context context) {
        this.context = context;
    }

    public int getUpDownState(String vid) {
        return UpDown.getStatus(context, vid);
    }

    /** A video already voted keeps its vote: the callback is told its state and nothing is posted. */
    public void upVideo(final String vid, final Callback callback) {
        int state = getUpDownState(vid);
        if (state != UpDown.STATUS_NULL) {
            callback.onResultsBack(state == UpDown.STATUS_UP);
            return;
        }
        callback.onStateNeedChange();
        IHttpRequest req = YoukuService.getService(IHttpRequest.class, true);
        req.request(new HttpIntent(URLContainer.getUpVideoURL(vid), "POST", false), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                UpDown.setStatus(context, vid, UpDown.STATUS_UP, null);
                callback.onResultsBack(true);
            }

            @Override
            public void onFailed(String errorCode) {
                callback.onResultsBack(false);
            }
        });
    }

    public void doPraise(String vid, Callback callback) {
        upVideo(vid, callback);
    }
}
