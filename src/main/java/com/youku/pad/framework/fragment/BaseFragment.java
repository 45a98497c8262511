/*
 * Base fragment that forwards its lifecycle to a group of page lifecycle listeners, paints a
 * background on its root view, reports page appear and disappear analytics, and signals when a
 * fragment has finished loading. onCreate builds the listener group, and subclasses add listeners
 * in registerPageLifecycles, which onViewCreated runs just before the group's onCreate. The
 * load-finished signal starts either after an enter animation ends or on resume, and runs through
 * checkLoadFinished and loadFinish. A nested BaseFragment whose parent has not finished waits in
 * WAITING_PARENT until the parent's loadFinish notifies it.
 */
package com.youku.pad.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.framework.paging.PageLifecycleGroup;
import com.youku.pad.framework.params.BundleParams;
import com.youku.pad.framework.params.Params;
import com.youku.pad.framework.params.ParamsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    public static final String KEY_INTENT_DATA = "intent_data";

    /**
     * Normalized fragment arguments sent with the page session on resume; each pause replaces them
     * with a map holding only spm-url.
     */
    private Map<String, String> mParams = new HashMap<>();

    /**
     * Milliseconds to wait after the enter animation ends before checking whether loading can
     * finish.
     */
    private static final int ANIMATION_END_DELAY = 100;

    /**
     * -1 means no explicit color has been set.
     */
    @ColorInt
    private int colorInt = -1;
    @ColorRes
    private int colorRes = R.color.global_background_color;

    protected PageLifecycleGroup mPageLifecycleHelper;

    /**
     * Needs mPageLifecycleHelper, which exists only once onCreate has run, so calling this earlier
     * throws a NullPointerException.
     */
    public final void registerPageLifecycle(IPageLifecycle pageLifecycle) {
        mPageLifecycleHelper.addLifecycle(pageLifecycle);
    }

    /**
     * Hook run from onViewCreated before the group's onCreate, so listeners added here receive
     * that onCreate call.
     */
    protected void registerPageLifecycles() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read and normalized once here and are not re-read when they change later.
        mParams = getParameters();
        mPageLifecycleHelper = new PageLifecycleGroup();
    }

    private Map<String, String> getParameters() {
        return ParamsUtils.normalizeParameters(getParams());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the view is not attached here and the fragment manager
        // attaches it.
        return inflater.inflate(getLayoutId(), null);
    }

    protected int getLayoutId() {
        return R.layout.default_fragment_layout;
    }

    /**
     * NONE until a check is triggered, DOING_ANIM during an enter animation, WAITING_PARENT while
     * a parent BaseFragment has not finished, and FINISHED after loadFinish.
     */
    private enum LoadState {
        NONE, DOING_ANIM, WAITING_PARENT, FINISHED
    }

    private BaseFragment.LoadState mLoadState = BaseFragment.LoadState.NONE;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // An enter transition with nextAnim 0 returns null and leaves the state at NONE, so
        // onResume triggers the load check instead.
        if (enter) {
            if (nextAnim != 0) {
                try {
                    anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            // The state is re-checked after the delay because a resume or parent
                            // notification may already have moved it on.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLoadState == BaseFragment.LoadState.DOING_ANIM) {
                                        checkLoadFinished();
                                    }
                                }
                            }, ANIMATION_END_DELAY);


                        }
                    });
                    // If loading the animation throws, this line is skipped and the state stays
                    // NONE, so onResume still triggers the check.
                    mLoadState = BaseFragment.LoadState.DOING_ANIM;
                } catch (Exception e) {
                    e.printStackTrace();
                    anim = null;
                }
            }
        } else {
            onExitAnimationStart();
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return anim;
    }

    public Params getParams() {

        // Missing arguments become an empty Bundle, so callers get a Params object even with no
        // arguments.
        return getArguments() == null ? BundleParams.fromBundle(new Bundle()) : BundleParams.fromBundle(getArguments());

    }

    protected void onExitAnimationStart() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerPageLifecycles();
        mPageLifecycleHelper.onCreate();

        // Both colors may be applied; the resource goes second and wins, which is why
        // setBackgroundColor clears colorRes to -1.
        if (colorInt != -1) {
            view.setBackgroundColor(colorInt);
        }

        if (colorRes != -1) {
            view.setBackgroundResource(colorRes);
        }
    }

    /**
     * Stores the resource for onViewCreated and also applies it at once if the view already
     * exists.
     */
    public void setBackgroundResource(@ColorRes int color) {
        colorRes = color;
        if (getView() != null) {
            getView().setBackgroundResource(color);
        }
    }

    public void setBackgroundColor(@ColorInt int color) {
        colorInt = color;
        colorRes = -1;
        if (getView() != null) {
            getView().setBackgroundColor(color);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPageLifecycleHelper.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mPageLifecycleHelper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        doPageAppearAnalytics();
        // Resume triggers the check only if no enter animation has claimed it (state NONE) and the
        // subclass allows loading on resume.
        if (mLoadState == BaseFragment.LoadState.NONE && canLoadDataWhenResume()) {
            checkLoadFinished();
        }
        mPageLifecycleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        doPageDisappearAnalytics();
        mPageLifecycleHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPageLifecycleHelper.onStop();
    }

    protected boolean canLoadDataWhenResume() {
        return true;
    }

    /**
     * Does nothing unless the fragment is resumed and visible, leaving the state unchanged for a
     * later trigger. For example, if a child checks while its parent is still in DOING_ANIM, the
     * child moves to WAITING_PARENT; once the parent finishes, its loadFinish calls the child,
     * which checks again.
     */
    protected void checkLoadFinished() {
        if (isResumed() && getUserVisibleHint()) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) parentFragment;
                if (baseFragment.isLoadFinished()) {
                    loadFinish();
                } else {
                    mLoadState = BaseFragment.LoadState.WAITING_PARENT;
                }
            } else {
                loadFinish();
            }
        }

    }

    public boolean isLoadFinished() {
        return mLoadState == BaseFragment.LoadState.FINISHED;
    }

    protected void onLoadFinished() {
    }


    /**
     * Marks this fragment finished and runs the hook before notifying direct BaseFragment
     * children, so children that check see isLoadFinished as true.
     */
    private void loadFinish() {
        mLoadState = BaseFragment.LoadState.FINISHED;
        onLoadFinished();
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // The child list is null-checked before iterating.
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onParentFragmentLaunchFinished();
                }
            }
        }
    }


    /**
     * Only children parked in WAITING_PARENT react; children in any other state keep it.
     */
    private void onParentFragmentLaunchFinished() {
        if (mLoadState == BaseFragment.LoadState.WAITING_PARENT) {
            checkLoadFinished();
        }
    }

    /**
     * The session is sent with mParams, which after the first pause holds only spm-url rather than
     * the fragment arguments.
     */
    private void doPageAppearAnalytics() {
        if (needAnalytics()) {

            AnalyticsApi.pageAppearDonotSkip(getActivity());
            AnalyticsApi.startPageSession(getActivity(), getAliPage(),
                    getPageSpm(), mParams);
        }

    }

    private void doPageDisappearAnalytics() {

        // The map is replaced even when analytics are disabled.
        mParams = new HashMap<>();
        mParams.put("spm-url", getPageSpm());
        if (needAnalytics()) {

            AnalyticsApi.pageDisAppear(getActivity());
        }
    }

    // For subclass to override
    public boolean needAnalytics() {
        return false;
    }

    public String getPageSpm() {
        // With the default parts this gives "a2h3t.fakeSpmB.0.0".
        return getSpmA() + "." + getSpmB() + ".0.0";
    }

    public String getSpmA() {
        return "a2h3t";
    }

    public String getSpmB() {
        return "fakeSpmB";
    }

    public String getAliPage() {
        // A plain BaseFragment yields "Error_Page_BaseFragment".
        return "Error_Page_" + getClass().getSimpleName();
    }
}
