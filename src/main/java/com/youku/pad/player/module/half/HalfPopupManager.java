/*
 * Opens a fragment in a tinted full-screen overlay above the activity's content.
 * ensureHalfContainer must run first: it adds an invisible blank view and a FrameLayout with the
 * half or dialog id, padded by HalfLayoutHelper, once per type. showFragment then adds the
 * fragment to that FrameLayout and stores it as the FrameLayout's tag, which HalfLayoutHelper
 * later reads to remove it. The FrameLayout shows the blank view only while it has children. A tap
 * on its padded area starts the animated removal.
 */
package com.youku.pad.player.module.half;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.pad.R;
import com.youku.pad.util.DisplayScaler;
import com.youku.phone.AppEnvironment;
import com.youku.ui.fragment.OnWebViewCloseListener;
import com.youku.ui.fragment.UCWebViewFragment;

import java.util.concurrent.atomic.AtomicInteger;

public class HalfPopupManager {

    public static int CONTAINER_TYPE = 1;

    public static int DIALOG_TYPE = 2;

    /**
     * Gives each popup a distinct tag and back-stack name, such as PlayerPopupFragment#1, then #2,
     * and so on.
     */
    private static AtomicInteger popupCounter = new AtomicInteger(0);

    public static Fragment showFragment(Uri uri, String fragmentClassName,
                                        final FragmentActivity activity, int type) {
        Fragment fragment = Fragment.instantiate(activity, fragmentClassName, buildArguments(uri));
        attachCloseListener(fragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        String tag = "PlayerPopupFragment#" + popupCounter.incrementAndGet();
        transaction.addToBackStack(tag);
        int layerId = containerIdFor(type);
        // Only the half container animates. It enters from the left in landscape or from the top
        // in portrait and leaves the opposite way, using the same exit resources as
        // removeHalfView.
        if (layerId == R.id.player_half_container) {
            int[] animRes = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    new int[]{R.anim.player_fragmen_left_in, R.anim.player_fragmen_right_out} :
                    new int[]{R.anim.player_fragmen_top_in, R.anim.player_fragmen_bottom_out};
            transaction.setCustomAnimations(animRes[0], animRes[1]);
        }
        transaction.add(layerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        // Requires ensureHalfContainer to have added this layer, since findViewById would
        // otherwise return null here.
        activity.findViewById(layerId).setTag(fragment);
        return fragment;
    }

    private static void attachCloseListener(final Fragment fragment) {
        if (fragment instanceof UCWebViewFragment) {
            ((UCWebViewFragment) fragment).setONUCWebViewCloseListener(new OnWebViewCloseListener() {
                @Override
                public void onCloseWebView() {
                    // Closing a web fragment removes the half container, whichever layer the
                    // fragment was shown in.
                    HalfLayoutHelper.removeHalfFragment(fragment.getActivity());

                }
            });
        }
    }

    private static Bundle buildArguments(Uri uri) {
        Bundle bundle = new Bundle();
        // Each parameter name is visited once and getQueryParameter returns its first value, so a
        // repeated key keeps only its first value. A URI with no query gives an empty bundle.
        for (String param : uri.getQueryParameterNames()) {
            bundle.putString(param, uri.getQueryParameter(param));
        }
        return bundle;
    }

    public static void ensureHalfContainer(Uri uri, FragmentActivity activity, int type) {

        if (activity == null) {
            return;
        }
        View bottom = null;
        uri = appendSizeParams(uri);
        String containerId = uri.getQueryParameter("halfContainerId");
        // A caller can name an existing view id in halfContainerId, and if it is found nothing is
        // created. A non-numeric id, or a view that is not a ViewGroup, throws inside the try and
        // counts as not found.
        if (!TextUtils.isEmpty(containerId)) {
            try {
                bottom = (ViewGroup) activity.findViewById(Integer.valueOf(containerId));
            } catch (Exception e) {
                e.printStackTrace();
                bottom = null;
            }
        }

        if (bottom != null) {
            return;
        }
        // One layer per type: a second call while the container exists leaves it as it is.
        if (activity.findViewById(containerIdFor(type)) != null) {
            return;
        }
        bottom = createBlankView(uri, activity);
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The blank view is added first so the container, added next, lies above it.
        activity.addContentView(bottom, lps);
        View container = createContainer(activity, bottom, type);

        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static View createContainer(final FragmentActivity activity,
                                        final View bottom, int type) {

        final FrameLayout container = new FrameLayout(activity);
        final int layerId = containerIdFor(type);
        container.setId(layerId);
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Adding a fragment's view shows the blank view. It is hidden again when the last
                // child leaves or the container is detached.
                if (bottom != null) {
                    bottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                ViewGroup vg = (ViewGroup) parent;
                if (vg.getChildCount() == 0 && bottom != null) {
                    bottom.setVisibility(View.GONE);
                }
            }
        });
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (bottom != null) {
                    bottom.setVisibility(View.GONE);
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the listener first keeps a second tap during the 400 ms delay from
                // starting another removal.
                container.setOnClickListener(null);
                HalfLayoutHelper.removeHalfView(activity, layerId, container);
            }
        });
        container.setBackgroundColor(0x33000000);

        if (CONTAINER_TYPE == type) {
            HalfLayoutHelper.applyHalfPadding(container);
        } else if (DIALOG_TYPE == type) {
            HalfLayoutHelper.applyDialogPadding(container);
        }
        return container;
    }


    private static View createBlankView(Uri uri, final FragmentActivity activity) {
        View bottom = new View(activity);
        bottom.setId(R.id.planet_half_weex_blank);
        bottom.setVisibility(View.GONE);

        String blankViewStr = uri.getQueryParameter("blankView");

        // clickable unless "blankView" is given with a value other than "1" or "true"
        boolean clickDis = TextUtils.isEmpty(blankViewStr) ||
                "1".equals(blankViewStr) || Boolean.parseBoolean(blankViewStr);

        if (clickDis) {
            // setOnClickListener makes this full-screen view clickable, so it takes taps that
            // would otherwise reach the views below. Without the listener they pass through.
            bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    canDismiss(activity);
                }
            });
        }
        return bottom;
    }

    private static boolean canDismiss(FragmentActivity activity) {
        return false;
    }

    private static Uri appendSizeParams(Uri uri) {
        DisplayMetrics displayMetrics = AppEnvironment.context.getResources().getDisplayMetrics();
        // The width is the complement of the landscape left padding: 1920 * 0.38461536 gives 738
        // px. DisplayScaler then converts it to dp, along with the full screen height.
        int width = (int) (displayMetrics.widthPixels * 0.38461536f);
        int height = displayMetrics.heightPixels;
        width = DisplayScaler.px2dp(width);
        height = DisplayScaler.px2dp(height);
        return uri.buildUpon().appendQueryParameter("width", String.valueOf(width)).appendQueryParameter("height", String.valueOf(height)).build();
    }

    private static int containerIdFor(int type) {
        // Any type other than CONTAINER_TYPE maps to the dialog id.
        return CONTAINER_TYPE == type ? R.id.player_half_container : R.id.player_half_dialog_container;
    }
}
