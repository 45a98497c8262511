/*
 * A Runnable that broadcasts "action_update_free_flow" through the Activity given at construction,
 * limited by setPackage to a single package's receivers.
 */
package com.youku.player2.unicom;

import android.app.Activity;
import android.content.Intent;

final class UpdateFreeFlowTask implements Runnable {
    UpdateFreeFlowTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("action_update_free_flow");
        intent.setPackage("com.youku.phone");
        activity.sendBroadcast(intent);
    }

    final Activity activity;
}
