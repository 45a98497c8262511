/*
 * Keeps favorites merging on a one-hour throttle driven by broadcasts. A logout action zeroes the
 * stored last-merge time. Any other action reads that time and, once an hour or more has passed,
 * starts two merges, one through FavoriteManager and one through FavoriteMerger. Either merge that
 * succeeds writes the current time back, which holds off further merges for the next hour.
 * Failures write nothing, so the next broadcast tries again.
 */
package com.youku.phone.follow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.phone.interact.FavoriteMerger;

/**
 * 当退出登录时清空合并状态
 */
public class FollowReceiver extends BroadcastReceiver {
    private static final String TAG = "FollowReceiver";

    /**
     * Default-preferences key holding the wall-clock time, in milliseconds, of the last successful
     * merge; 0 means there was none or logout reset it.
     */
    private static final String EXTRA_LAST_MERGE_TIME = "last_merge_time";
    /**
     * 3,600,000 ms.
     */
    private static final long MERGE_INTERVAL = 1 * 60 * 60 * 1000;//1小时

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        String msg = "action = " + action;
        if ("com.youku.action.LOGOUT".equals(action)) {
            // Zeroing the time means the next non-logout broadcast sees now - 0, far above the
            // interval, and merges at once.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(EXTRA_LAST_MERGE_TIME, 0).apply();
        } else {
            final long lastMergeTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(EXTRA_LAST_MERGE_TIME, 0);
            long now = System.currentTimeMillis();
            msg = "onReceive, interavl = " + (now - lastMergeTime) + "; MERGE_INTERVAL = " + MERGE_INTERVAL;
            // Example: a last merge at 1,000,000 and now at 4,000,000 gives 3,000,000, which is
            // under 3,600,000, so nothing runs.
            if (now - lastMergeTime >= MERGE_INTERVAL) {
                FavoriteManager.getInstance(context).mergeFavorite("LAND", new FavoriteManager.IOnMergeFavoriteListener() {
                    @Override
                    public void onMergeFavoriteSuccess() {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(EXTRA_LAST_MERGE_TIME, System.currentTimeMillis()).apply();
                    }

                    @Override
                    public void onMergeFavoriteFail(FavoriteManager.RequestError reason) {
                    }
                });
                FavoriteMerger.getInstance(context).mergeFavorites(new FavoriteManager.IOnMergeFavoriteListener() {
                    @Override
                    public void onMergeFavoriteSuccess() {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(EXTRA_LAST_MERGE_TIME, System.currentTimeMillis()).apply();
                    }

                    @Override
                    public void onMergeFavoriteFail(FavoriteManager.RequestError reason) {
                    }
                });
            }
        }
    }
}
