/*
 * Main screen that hosts four tabs in a TabHost, each showing an activity chosen by class name. A
 * tab falls back to a test activity when its class name does not resolve. Back needs two presses
 * within 3.5 seconds to send the task to the background, and each touch-down reports a
 * "tab"-prefixed control hit to UT analytics before the touch is dispatched as usual. The four tab
 * tags are added in onCreate in a fixed order, and addTab reads them by index.
 */
package com.youku.pad.main;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.pad.R;
import com.youku.pad.testactivity.TestMainActivity;
import com.youku.pad.viewpools.ViewPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends TabActivity {

    /**
     * Holds the tab tags in display order; onCreate reads them by index 0 to 3 right after adding
     * them.
     */
    List<String> tabTags = new ArrayList<>(4);

    private static final long READY_BACKGROUND_TIMEOUT = 3500;
    /**
     * Time of the first back press; 0 means no exit is pending.
     */
    private long mLastReadyBackgroundTimeStamp;

    /**
     * The first press, or a press more than 3500 ms after the stored time, shows a toast asking
     * for another press and stores the time. A second press within 3500 ms, for example at 2000
     * ms, moves the task to the back and resets the time to 0.
     */
    @Override
    public void onBackPressed() {
        if (mLastReadyBackgroundTimeStamp == 0 || System.currentTimeMillis() - mLastReadyBackgroundTimeStamp > READY_BACKGROUND_TIMEOUT) {
            mLastReadyBackgroundTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, "再按一下退出", Toast.LENGTH_SHORT).show();
        } else {
            if (mLastReadyBackgroundTimeStamp != 0) {
                moveTaskToBack(true);
                mLastReadyBackgroundTimeStamp = 0;
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_main_activity);
        TabHost tabHost = getTabHost();
        // Passing null drops the dividers between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);

        tabTags.add("main_tab_shouye");
        tabTags.add("main_tab_huancun");
        tabTags.add("main_tab_sousuo");
        tabTags.add("main_tab_wode");

        addTab(tabTags.get(0), "首页", R.drawable.passport_icon_faq, "com.youku.pad.home.bizs.basehome.view.PadHomeActivity");
        addTab(tabTags.get(1), "缓存", R.drawable.passport_icon_faq, "com.youku.pad.player.DownloadPageActivity");
        addTab(tabTags.get(2), "搜索", R.drawable.passport_icon_faq, "com.renvomex.searchsdk.activity.SearchActivity");
        addTab(tabTags.get(3), "我的", R.drawable.passport_icon_faq, "com.youku.pad.usercenter.activity.UserCenterMainActivity");
    }

    /**
     * Resolves className inside this package; when no activity matches, the tab opens
     * TestMainActivity instead. The tab is added at once, so tabs appear in the order of the
     * calls. The lint suppression covers passing a raw int flag to queryIntentActivities.
     */
    @SuppressLint("WrongConstant")
    private void addTab(String tag, String title, int drawableResId, String className) {
        Intent intent = new Intent().setClassName(this, className);
        List<ResolveInfo> results = getPackageManager().queryIntentActivities(intent, 1);
        // Fall back to the test activity when the target activity is not available
        if (results == null || results.isEmpty()) {
            intent = new Intent().setClassName(this, TestMainActivity.class.getName());
        }
        TabHost.TabSpec tabSpec = getTabHost().newTabSpec(tag);
        tabSpec.setIndicator(getTabItemView(title, drawableResId));
        tabSpec.setContent(intent);
        getTabHost().addTab(tabSpec);
    }

    /**
     * Gets a main_tab_layout view from ViewPools, then sets its icon and title. Both tab_icon and
     * tab_title must exist in that layout, or the setters throw NullPointerException.
     */
    private View getTabItemView(String title, @DrawableRes int drawableResId) {
        View tabItemView = ViewPools.obtainView(getLayoutInflater(), R.layout.main_tab_layout, null);
        ImageView icon = (ImageView) tabItemView.findViewById(R.id.tab_icon);
        TextView titleView = (TextView) tabItemView.findViewById(R.id.tab_title);
        icon.setImageResource(drawableResId);
        titleView.setText(title);
        return tabItemView;
    }

    /**
     * Only ACTION_DOWN sends the control hit. Every event, tracked or not, still goes to the super
     * implementation, so touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            Random random = new Random(10);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder("tab"+random.nextInt()).build());
        }
        return super.dispatchTouchEvent(ev);
    }
}
