/*
 * Base screen for the pad activities. onCreate can make the status and navigation bars transparent
 * and creates the PageLifecycleGroup. onPostCreate lets subclasses register IPageLifecycle
 * listeners, then passes create and each later start, resume, pause, stop and destroy callback to
 * that group. Every setContentView variant, and an addContentView made before any of them,
 * installs an invisible observer view and hands it to a subclass hook. onResume and onPause report
 * page appear and disappear to AnalyticsApi with the page name, spm string and mParams, while
 * dispatchTouchEvent cancels taps that follow the previous accepted tap too closely.
 */
package com.youku.pad.framework.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.framework.paging.PageLifecycleGroup;
import com.youku.pad.framework.params.IntentParams;
import com.youku.pad.framework.params.Params;
import com.youku.pad.framework.params.ParamsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Distance in pixels beyond which a gesture counts as a move. It is static, so every instance
     * shares the value last set in onCreate: 12 dp scaled by density, so density 2.0 gives 24 px.
     */
    private static int ACTION_MOVE_GAP_PX = 24;

    /**
     * Set when the observer is first installed, so later addContentView calls do not install it
     * again.
     */
    private boolean mImmersiveObserverViewCreated = false;

    /**
     * Page properties keyed by name; getPageProperties returns this same map, so changes made by
     * callers show up here.
     */
    private HashMap<String, String> mProperties = new HashMap<>();

    public static final int STATUS_BAR_ICON_NONE_MODE = 0;
    public static final int STATUS_BAR_ICON_LIGHT_MODE = 1;
    public static final int STATUS_BAR_ICON_DARK_MODE = 2;

    protected PageLifecycleGroup mPageLifecycleHelper;

    /**
     * Minimum gap between accepted taps, kept in nanoseconds for comparison with
     * System.nanoTime(); it starts at 500 ms.
     */
    private long mFastClickThreshold = TimeUnit.MILLISECONDS.toNanos(DEFAULT_FAST_CLICK_THRESHOLD);

    /**
     * Analytics parameters for startPageSession: built from the intent in onPostCreate, then
     * replaced in each onPause by a map holding only spm-url.
     */
    private Map<String, String> mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when a subclass returns true. On Lollipop and later the content is laid out
        // behind status and navigation bars drawn transparent; KitKat falls back to the
        // translucent window flags.
        if (needTranslucentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The translucent flags must be cleared, or the transparent bar colours set below
                // have no effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        // Created here so registerPageLifecycle works from this point on; a registration made
        // before super.onCreate would dereference null.
        mPageLifecycleHelper = new PageLifecycleGroup();

        ACTION_MOVE_GAP_PX = (int) (12f * getResources().getDisplayMetrics().density);

        AnalyticsApi.skipPageTracking(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Subclass registrations happen before the group's onCreate, so each registered lifecycle
        // receives the create callback.
        registerPageLifecycles();

        mPageLifecycleHelper.onCreate();


        // Built after create so any getIntentParams override is used; the first onResume session
        // sends this map.
        mParams = getParameters();
    }

    private Map<String, String> getParameters() {
        return ParamsUtils.normalizeParameters(getIntentParams());
    }

    /**
     * A lifecycle added after onPostCreate misses the create callback and receives only the later
     * ones.
     */
    public final void registerPageLifecycle(IPageLifecycle pageLifecycle) {
        mPageLifecycleHelper.addLifecycle(pageLifecycle);
    }

    protected void registerPageLifecycles() {

    }

    protected boolean needApplyTheme() {
        return true;
    }

    protected boolean needTranslucentStatusBar() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initImmersiveViewObserver();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initImmersiveViewObserver();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initImmersiveViewObserver();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // A view added before any setContentView still gets the observer in front of it; once the
        // flag is set, later calls go straight through.
        if (!mImmersiveObserverViewCreated) {
            initImmersiveViewObserver();
        }
        super.addContentView(view, params);
    }

    @TargetApi(14)
    private void initImmersiveViewObserver() {
        // Set before the addContentView call below, which would otherwise re-enter this method
        // through the override and keep adding observers.
        mImmersiveObserverViewCreated = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity root = getParent();

            View observer;

            // A top-level activity adds its own 0x0 invisible view that fits system windows; an
            // embedded one looks up its parent's observer by id, which is null if the parent never
            // added one.
            if (root == null) {
                observer = new View(this);
                observer.setVisibility(View.INVISIBLE);
                observer.setId(R.id.view_immersive_observer);
                observer.setFitsSystemWindows(true);
                addContentView(observer, new ViewGroup.LayoutParams(0, 0));
            } else {
                observer = root.findViewById(R.id.view_immersive_observer);
            }

            onImmersiveViewObserverCreated(observer);
        }
    }

    /**
     * Called on KitKat and later each time the observer is installed or looked up; for an embedded
     * activity the view may be null.
     */
    protected void onImmersiveViewObserverCreated(View observer) {
    }

    /**
     * Once set, setBackgroundDrawable and the cleanup in onDestroy target this view instead of the
     * window's decor view.
     */
    protected void setBusinessView(View businessView) {
        mBusinessView = businessView;
    }

    @Override
    protected void onStart() {
        super.onStart();

        mPageLifecycleHelper.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();

        doPageAppearAnalytics();
        mPageLifecycleHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        onPageDisappearAnalytics();
        mPageLifecycleHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mPageLifecycleHelper.onStop();

    }

    protected void setFullscreen(boolean fullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (fullscreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // Clears only the fullscreen bit and leaves the other window flags as they were;
            // setAttributes applies the change.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPageLifecycleHelper.onDestroy();
        // Drops the background so the view no longer holds the drawable after destruction.
        View view = mBusinessView != null ? mBusinessView : getWindow().getDecorView();
        setViewBackgroundDrawable(view, null);
        mBusinessView = null;

    }

    private View mBusinessView;

    public void setBackgroundDrawable(Drawable background) {
        View view = mBusinessView != null ? mBusinessView : getWindow().getDecorView();
        setViewBackgroundDrawable(view, background);
    }

    @TargetApi(16)
    private void setViewBackgroundDrawable(View view, Drawable background) {
        if (view == null) {
            return;
        }

        // setBackground exists from API 16; older releases use setBackgroundDrawable with the same
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Hook that runs after finish has been requested; the base version does nothing.
        finishAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void finishAnimation() {

    }

    public void updateAlibabaProperty(String key, String value) {
        mProperties.put(key, value);
    }

    public String getAlibabaProperty(String key) {
        return mProperties.get(key);
    }

    public HashMap<String, String> getPageProperties() {
        return mProperties;
    }

    public void updateSPM(String spm) {

    }

    public String getAliModuleId() {
        // For example, a subclass named HomeActivity gets ModuleId_HomeActivity.
        return "ModuleId_" + getClass().getSimpleName();
    }

    private void doPageAppearAnalytics() {
        // With the default needAnalytics of false both calls are skipped, but
        // onPageDisappearAnalytics still resets mParams.
        if (needAnalytics()) {
            AnalyticsApi.pageAppearDonotSkip(this);
            AnalyticsApi.startPageSession(this, getAliPage(), getPageSpm(), mParams);
        }
    }

    private void onPageDisappearAnalytics() {
        // Reset even when analytics is off, so the next session started in onResume carries only
        // this page's spm-url instead of the intent parameters.
        mParams = new HashMap<>();
        mParams.put("spm-url", getPageSpm());
        if (needAnalytics()) {
            AnalyticsApi.pageDisAppear(this);
        }
    }

    public boolean needAnalytics() {
        return false;
    }

    public String getAliPage() {
        return "Error_Page_" + getClass().getSimpleName();
    }

    public String getPageSpm() {
        // With the default parts this yields a2h3t.fakeSpmB.0.0.
        return getSpmA() + "." + getSpmB() +".0.0";
    }

    public String getSpmA() {
        return "a2h3t";
    }

    public String getSpmB() {
        return "fakeSpmB";
    }

    public static final long DEFAULT_FAST_CLICK_THRESHOLD = 500;

    public void setFastClickThreshold(long milliseconds) {
        // 300 gives 300,000,000 ns; 0 lets every tap through, because the gap measured in
        // isClickTooFast is never below zero.
        mFastClickThreshold = TimeUnit.MILLISECONDS.toNanos(milliseconds);
    }

    private boolean mMoveAction;
    private boolean mAllowFastClickTemporarily;
    private long mLastClickTime;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer events carry other values and fall to
        // default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mMoveAction = false;

                break;
            }
            case MotionEvent.ACTION_UP: {
                // A tap that is not a move and arrives within the threshold of the last accepted
                // tap becomes ACTION_CANCEL, so views drop the click; acquireFastClickSupport lets
                // one UP through unchecked.
                if (!mAllowFastClickTemporarily) {
                    if (!mMoveAction && isClickTooFast()) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }

                // The allowance lasts for one gesture only.
                mAllowFastClickTemporarily = false;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mMoveAction) {
                    // Once a gesture passes the move distance it stays a move until the next DOWN;
                    // this case falls through to default, which only breaks.
                    mMoveAction = isMoveAction(ev);
                }
            }
            default: {
                break;
            }
        }

        // Exceptions from the view hierarchy's dispatch are swallowed and the event is reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {}

        return false;
    }

    // ONLY for abnormal cases, use it cautiously
    public void acquireFastClickSupport() {
        mAllowFastClickTemporarily = true;
    }

    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * True when the pointer has moved more than ACTION_MOVE_GAP_PX on either axis from the DOWN
     * point; with 24 px, a 30 px drift in x counts.
     */
    private boolean isMoveAction(MotionEvent ev) {
        return Math.abs(ev.getX() - mTouchDownX) > ACTION_MOVE_GAP_PX
                || Math.abs(ev.getY() - mTouchDownY) > ACTION_MOVE_GAP_PX;
    }

    private boolean isClickTooFast() {
        long time = System.nanoTime();

        // With 500 ms, a tap 300 ms after the last accepted one is rejected and mLastClickTime
        // stays put; a tap 250 ms later, 550 ms in all, passes and becomes the new reference.
        if (time - mLastClickTime < mFastClickThreshold) {
            return true;
        }

        mLastClickTime = time;

        return false;
    }

    /**
     * @return STATUS_BAR_ICON_NONE_MODE    无文字，无图标的颜色
     *     STATUS_BAR_ICON_LIGHT_MODE      有文字，图标为白色
     *     STATUS_BAR_ICON_DARK_MODE       默认，有文字，图标为黑色
     */
    protected int getStatusBarIconMode() {
        return STATUS_BAR_ICON_DARK_MODE;
    }

    public Params getIntentParams() {
        // Overridable source of the parameters that onPostCreate normalizes into mParams.
        return IntentParams.fromIntent(getIntent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void superOnBackPressed() {
        // Runs FragmentActivity's back handling directly, bypassing any subclass override of
        // onBackPressed.
        super.onBackPressed();
    }

}
