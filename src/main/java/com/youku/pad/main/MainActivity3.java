/*
 * Main activity that shows MainFragment only after a permission check calls back, keeping its root
 * container invisible until the fragment's tab host attaches to the window. onCreate builds the
 * container and asks PermissionRequester, whose callback posts launchMainFragment to the main
 * looper. That method commits the fragment, hands it mTabHostListener and runs pending
 * transactions. It then routes any "to" query parameter of the launch URI to a tab or to a Nav
 * route. Display metrics are applied on resume and released on pause, Back uses a two-press rule
 * to background the task, and a proxy inflater replaces the system one when layout debugging is
 * on.
 */
package com.youku.pad.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.pad.appconfig.AppInfo;
import com.youku.pad.util.DisplayScaler;
import com.youku.pad.viewpools.BasicInflater;

/**
 * App 主 Activity
 */
public class MainActivity3 extends AppCompatActivity {

    /**
     * Milliseconds that a first root-level Back press stays armed.
     */
    private static final long READY_BACKGROUND_TIMEOUT = 3500L;
    /**
     * Opaque near-black ARGB colour that showLayout applies to the window background.
     */
    private static final int COLOR_OF_WINDOW = 0xff121212;
    private MainFragment mMainFragment;
    private long mLastReadyBackgroundTimeStamp;
    /**
     * True when recreated from saved state; the container is then visible from the start instead
     * of waiting for the tab host to attach.
     */
    private boolean isSavedInstanceState;

    /**
     * Created lazily on the first inflater request while layout debugging is enabled, then reused
     * for later requests.
     */
    private LayoutInflater mLayoutInflaterProxy;
    /**
     * Main-looper handler, so the fragment launch runs in a later message rather than inside the
     * permission callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mFrameLayout;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSavedInstanceState = (savedInstanceState != null);
        // Called with true here and in onResume and with false in onPause, so the setting follows
        // the activity in and out of the foreground.
        DisplayScaler.applyDisplayMetrics(true, this);
        setContentView(createMainView());
        // On restore the layout is shown right away rather than waiting for the tab host listener.
        if (isSavedInstanceState) {
            showLayout();
        }
        // MainFragment is launched only from the PermissionRequester callback, so nothing is shown
        // until this check calls back.
        mPermissionHelper.checkAndRequest(this);

        //后台监控功能
        OnLineMonitor.registerOnBootFinished(mOnBootFinished);
        AnalyticsApi.skipPageTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayScaler.applyDisplayMetrics(false, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance that onCreate registered.
        OnLineMonitor.unregisterOnBootFinished(mOnBootFinished);
    }

    //创建主要模块View
    private View createMainView() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mFrameLayout.setId(R.id.main);
        // Stays INVISIBLE on a fresh start until mTabHostListener reports that the tab host is
        // attached.
        mFrameLayout.setVisibility(isSavedInstanceState ? View.VISIBLE : View.INVISIBLE);
        return mFrameLayout;
    }

    //异步加载 MainFragment
    private void asyncLaunchMainFragment(final Intent intent) {
        // Posting defers the launch to a later main-thread message.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                launchMainFragment(intent);
            }
        });
    }

    //加载 MainFragment
    private void launchMainFragment(Intent intent) {
        Bundle b = new Bundle();
        // replace swaps out any fragment already in R.id.main, so the container holds just this
        // new MainFragment.
        Fragment tmp = Fragment.instantiate(this, MainFragment.class.getName(), b);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main, tmp)
                .commitAllowingStateLoss();
        mMainFragment = (MainFragment) tmp;
        // The listener is set before the pending transaction runs, so the tab host's attach event
        // reaches this activity and reveals the container.
        mMainFragment.setTabHostListener(mTabHostListener);
        // Running the commit now means the fragment's view and tabs exist before selectTab is
        // called below.
        getSupportFragmentManager().executePendingTransactions();//强制执行一次事物等待 Fragment 加载完 在继续操作
        // youkuhd://hub?to=URI (WelcomeActivity's target): a tab's hub path selects that tab, any
        // other route opens its screen.
        String to = intent.getData() != null && intent.getData().isHierarchical() ? intent.getData().getQueryParameter("to") : null;
        if (!TextUtils.isEmpty(to) && !mMainFragment.selectTab(Uri.parse(to.trim()))) {
            Nav.from(this).disallowLoopback().toUri(to.trim());
        }
    }

    /**
     * Its Runnable starts the fragment launch; the grant results it needs are forwarded from
     * onRequestPermissionsResult.
     */
    private PermissionRequester mPermissionHelper = new PermissionRequester(new Runnable() {
        @Override
        public void run() {
            //显示 UI 接着其他流程判断切换
            asyncLaunchMainFragment(getIntent());
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the requester continue its flow after the system permission dialog
        // returns.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private View.OnAttachStateChangeListener mTabHostListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Reveals the container once the fragment's tab host attaches; the null check covers
            // an attach that arrives before createMainView has run.
            if (mFrameLayout != null) {
                if (isSavedInstanceState) {
                    showLayout();
                } else {
                    showLayout();
                }
            } else {
                //有遗漏界面情况
                (new Throwable("onViewAttachedToWindow mFrameLayout == null")).printStackTrace();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    //在onCreate判断一下
    private void showLayout() {
        // Turns off full screen and sets the window colour before the container becomes visible.
        ActivityUtils.setFullScreen(this, false);
        ActivityUtils.setWindowBackgroundColor(this, COLOR_OF_WINDOW);
        if (mFrameLayout != null) {
            mFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    private OnLineMonitor.OnBootFinished mOnBootFinished = new OnLineMonitor.OnBootFinished() {
        @Override
        public void onBootFinished(OnLineMonitor.OnLineStat onLineStat) {
        }
    };

    @Override
    public void onBackPressed() {
        //决定是按两次退出,还是直接进入(缓存的Activity)
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            mLastReadyBackgroundTimeStamp = 0;
            super.onBackPressed();
        } else if (mLastReadyBackgroundTimeStamp != 0 && System.currentTimeMillis() - mLastReadyBackgroundTimeStamp <=
                READY_BACKGROUND_TIMEOUT) {
            if (mLastReadyBackgroundTimeStamp != 0) {
                moveTaskToBack(true);
                mLastReadyBackgroundTimeStamp = 0;
            }
        } else {
            mLastReadyBackgroundTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出优酷视频", Toast.LENGTH_SHORT).show();
        }
    }

    //开启布局调试时，用代理 LayoutInflater 替换系统的
    @Override
    public Object getSystemService(@NonNull String name) {
        // With layout debugging off, every service comes from the superclass.
        if (!AppInfo.isLayoutDebugEnabled()) {
            return super.getSystemService(name);
        }else if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflaterProxy == null) {
                LayoutInflater li = (LayoutInflater) super.getSystemService(name);
                // BasicInflater wraps the system inflater, so views inflated through this
                // activity's inflater service go through the proxy.
                mLayoutInflaterProxy = new BasicInflater(li, this);
                return mLayoutInflaterProxy;
            }
            return mLayoutInflaterProxy;
        } else {
            return super.getSystemService(name);
        }
    }
}
