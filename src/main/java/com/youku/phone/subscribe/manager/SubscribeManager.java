package com.youku.phone.subscribe.manager;

import android.content.Context;

import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.mtop.MtopManager;

/**
 * Follows and unfollows a user (the uploader of a show) through the subscription gateway; the
 * source ("app-player", "app-other") and the show say where the follow started.
 */
public class SubscribeManager implements ISubscribe {

    private static SubscribeManager sInstance;

    private final Context mContext;

    private SubscribeManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SubscribeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SubscribeManager(context);
        }
        return sInstance;
    }

    public void requestCreateRelate(String uid, String src, boolean showToast, String showId, ISubscribe.Callback callback) {
        requestCreateRelate(uid, src, showToast, showId, callback, false);
    }

    /**
     * The gateway follows by user id alone; source, show and fromScreenContent (a follow started
     * from a content overlay on the video) are not sent.
     */
    public void requestCreateRelate(String uid, String src, boolean showToast, String showId,
                                    ISubscribe.Callback callback, boolean fromScreenContent) {
        MtopManager.getInstance(mContext).doRelationCreate(uid, callback, showToast);
    }

    public void requestDeleteRelate(String uid, String userType, boolean showToast, String showId, ISubscribe.Callback callback) {
        MtopManager.getInstance(mContext).doRelationDestroy(uid, callback, showToast);
    }

    /** As requestCreateRelate's form: fromScreenContent changes nothing that the gateway is sent. */
    public void requestDeleteRelate(String uid, String userType, boolean showToast, String showId,
                                    ISubscribe.Callback callback, boolean fromScreenContent) {
        requestDeleteRelate(uid, userType, showToast, showId, callback);
    }

    @Override
    public void create(String videoId, String src, boolean showToast, String uid, Callback callback) {
        requestCreateRelate(uid, src, showToast, videoId, callback);
    }
}
