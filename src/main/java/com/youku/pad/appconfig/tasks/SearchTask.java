/*
 * Initializes the search SDK with the application; the stored context must be an Application
 * instance or the cast throws ClassCastException.
 */
package com.youku.pad.appconfig.tasks;

import android.app.Application;
import android.content.Context;

import com.renvomex.searchsdk.SokuApplication;

public class SearchTask extends StartupTask {

    public SearchTask(Context mContext, boolean async) {
        super(mContext, "SEARCH", async);
    }

    @Override
    public void perform() {
        SokuApplication.onInit((Application)mContext);
    }
}
