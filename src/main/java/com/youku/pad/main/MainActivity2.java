/*
 * Hosts the main screen in a full-size frame container and adds a MainFragment into it at
 * creation. Back follows a two-press rule: with more than one back-stack entry it pops normally;
 * otherwise a first press arms a 3.5 second window, and a second press inside that window sends
 * the task to the background instead of finishing the activity.
 */
package com.youku.pad.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.youku.pad.R;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Window in milliseconds within which a second root-level Back press backgrounds the task.
     */
    private static final long READY_BACKGROUND_TIMEOUT = 3500L;
    private MainFragment mMainFragment;

    /**
     * Time of the press that armed the exit window; 0 means the window is not armed.
     */
    private long mLastReadyBackgroundTimeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());
        launchMainFragment(getIntent());
    }

    private View createView() {
        FrameLayout rootView = new FrameLayout(this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // The fixed id lets launchMainFragment name this container in its fragment transaction.
        rootView.setId(R.id.main);
        return rootView;
    }

    private void launchMainFragment(Intent intent) {
        Bundle b = new Bundle();
        mMainFragment = (MainFragment) Fragment.instantiate(this, MainFragment.class.getName(), b);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main, mMainFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        //决定是按两次退出,还是直接进入(缓存的Activity)
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // Popping a fragment disarms the exit window, so the next root-level press starts
            // over.
            mLastReadyBackgroundTimeStamp = 0;
            super.onBackPressed();
        } else if (mLastReadyBackgroundTimeStamp != 0 && System.currentTimeMillis() - mLastReadyBackgroundTimeStamp <=
                READY_BACKGROUND_TIMEOUT) {
            if (mLastReadyBackgroundTimeStamp != 0) {
                // Example: a press at t=10000 arms the window; a press at t=12000 (2000 ≤ 3500)
                // backgrounds the task; a press at t=14000 would arm it again instead.
                moveTaskToBack(true);
                mLastReadyBackgroundTimeStamp = 0;
            }
        } else {
            mLastReadyBackgroundTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出优酷视频", Toast.LENGTH_SHORT).show();
        }
    }
}
