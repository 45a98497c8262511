package com.youku.phone.offline;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.service.ServiceLocator;

import java.util.HashSet;
import java.util.Set;

/**
 * The uploaders followed while nobody is logged in, kept on the device (preferences file
 * "offline_subscribe_relate") until an account takes them over.
 */
public class OfflineSubscribeManager {
    private static final String PREFS = "offline_subscribe_relate";
    private static final String KEY_UIDS = "uids";
    private static OfflineSubscribeManager instance;

    private final Set<String> uids = new HashSet<String>();

    public static synchronized OfflineSubscribeManager getInstance() {
        if (instance == null) {
            instance = new OfflineSubscribeManager();
        }
        return instance;
    }

    private OfflineSubscribeManager() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            uids.addAll(prefs.getStringSet(KEY_UIDS, new HashSet<String>()));
        }
    }

    private static SharedPreferences prefs() {
        Context context = ServiceLocator.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized boolean isBeSubscribedOffline(String uid) {
        return uid != null && uids.contains(uid);
    }

    /** A follow or unfollow of the uploader went through: the offline record turns over. */
    public synchronized void upDateOfflineSubscribeRelete(String uid) {
        if (uid == null) {
            return;
        }
        if (!uids.remove(uid)) {
            uids.add(uid);
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putStringSet(KEY_UIDS, new HashSet<String>(uids)).apply();
        }
    }
}
