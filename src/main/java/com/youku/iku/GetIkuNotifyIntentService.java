/*
 * Moves the blocking announcement loop off the main thread: each handled intent calls getIkuNotify
 * on the object returned by Youku.getIkuaccInstance(), on the service's worker thread.
 */
package com.youku.iku;

import android.app.IntentService;
import android.content.Intent;

import com.youku.phone.Youku;

public class GetIkuNotifyIntentService extends IntentService {

    public GetIkuNotifyIntentService() {
        super("GetIkuNotifyIntentService");
    }

    public GetIkuNotifyIntentService(String name){
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Youku.getIkuaccInstance().getIkuNotify();
    }

}
